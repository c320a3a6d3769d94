/*
 * Shows a banner fetched from a web service as HTML and, when closed, returns to a screen chosen
 * by the launching Intent. onCreate picks a URL path suffix by screen size and starts BannerTask,
 * which runs the GET off the main thread, reads the JSON body and passes its text field to
 * onPostExecute. That method unescapes HTML entities and loads the result into the WebView. The
 * back key does nothing, so closeClick is the only way out, and it finishes this screen after
 * starting the chosen one.
 */
package com.calvavia.free.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import com.calvavia.free.R;
import com.calvavia.free.util.CommonHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Nag Screen. Contains the HTML data banner that will be displayed to user.
 */
public class NagScreenActivity extends BaseActivity {

	private WebView mWeb;
	/**
	 * Path suffix appended to the banner URL; onCreate switches it to the large-screen variant.
	 */
	private String mAndroid = "/android";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		if (isLarge()) {
			mAndroid = "/android-big";
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
		}
		try {
			URL url = new URL("http://admin.fitkit.example/services/getBanner/YOUR_BANNER_ID" + mAndroid);
			// The network call runs in BannerTask because onCreate runs on the main thread.
			new BannerTask().execute(url);
		} catch (MalformedURLException e) {
			Log.d("17 Day Diet", "NagScreen: " + e);
		}

	}

	/**
	 * Initialize the views
	 */
	public void initViews() {
		setContentView(R.layout.actv_nagscreen);
		mWeb = (WebView) findViewById(R.id.nagView);
		// Logs the analytics event each time the views are set up, that is, on each creation.
		CommonHelper.trackEvents("Nag Screen clicked.");
	}

	/**
	 * @param v
	 *            Intent is sent to target page when user click the close button
	 */
	public void closeClick(View v) {

		// Values 1 to 4 open the recipe, about, disclaimer or intro screen. A missing extra reads
		// as 0 and, like any other value, only finishes this screen.
		switch (getIntent().getIntExtra("nag", 0)) {
		case 1:
			startActivity(new Intent(getApplicationContext(), RecipeActivity.class));
			break;
		case 2:
			startActivity(new Intent(getApplicationContext(), AboutActivity.class));
			break;
		case 3:
			startActivity(new Intent(getApplicationContext(), DisclaimerActivity.class));
			break;
		case 4:
			startActivity(new Intent(getApplicationContext(), IntroActivity.class));
			break;

		default:
			break;
		}
		finish();
	}

	/**
	 * Read the whole stream into a string, one line at a time.
	 * 
	 * @param is
	 *            stream from the web service
	 * @return the stream content
	 */
	private String convertStreamToString(InputStream is) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();

		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				// readLine strips line endings, so each line gets a newline appended; the result
				// is empty only if nothing was read.
				sb.append(line).append("\n");
			}
		} catch (IOException e) {
			// On a read error, the text read so far is returned.
			Log.d("17 Day Diet", "NagScreen: " + e);
		} finally {
			try {
				// The stream is closed here whether or not reading succeeded.
				is.close();
			} catch (IOException e) {
				Log.d("17 Day Diet", "NagScreen: " + e);
			}
		}
		return sb.toString();
	}

	/**
	 * Returns the banner text, an empty string when the response has no body, or null after a
	 * caught failure.
	 */
	class BannerTask extends AsyncTask<URL, Void, String> {

		@Override
		protected String doInBackground(URL... params) {

			HttpClient httpclient = new DefaultHttpClient();
			HttpGet httpget = new HttpGet(params[0].toString());
			String data = "";
			try {

				HttpResponse response = httpclient.execute(httpget);
				HttpEntity entity = response.getEntity();

				if (entity != null) {
					InputStream inputStream = entity.getContent();
					String result = convertStreamToString(inputStream);
					JSONObject json = new JSONObject(result);
					inputStream.close();

					// optString returns an empty string instead of throwing when text is absent.
					data = json.optString("text");

				}

				return data;
			} catch (ClientProtocolException e) {
				Log.d("17 Day Diet", "NagScreen: " + e);
			} catch (IOException e) {
				Log.d("17 Day Diet", "NagScreen: " + e);
			} catch (JSONException e) {
				Log.d("17 Day Diet", "NagScreen: " + e);
			} finally {
				// Shuts down the client's connections on every path, including success.
				httpclient.getConnectionManager().shutdown();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String s) {
			super.onPostExecute(s);
			// A null result means the fetch failed, so the WebView is left as it is.
			if (s != null) {
				// &amp; is replaced last so an entity is unescaped only once: "&amp;lt;" becomes
				// "&lt;", not "<".
				String nag = s.replace("&lt;", "<").replace("&gt;", ">")
						.replace("&quot;", "\"").replace("&amp;", "&");
				// With a null base URL, the markup is loaded as about:blank.
				mWeb.loadDataWithBaseURL(null, nag, "text/html", "UTF-8", null);
			}
		}

	}

	/**
	 * Overriding without calling super makes the back key do nothing.
	 */
	@Override
	public void onBackPressed() {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		finish();
	}
}
