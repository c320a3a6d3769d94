/*
 * Loads a remote promotions page into a JavaScript-enabled WebView and hands every link the page
 * tries to follow to an external app through ACTION_VIEW, so the WebView does not navigate by
 * itself. Page start and finish switch the host activity's indeterminate progress spinner on and
 * off. Fragments get no key callbacks, so onKeyDown only runs if the hosting activity forwards
 * back presses to it.
 */
package com.calvavia.free.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.actionbarsherlock.app.SherlockFragment;
import com.calvavia.free.R;
import com.calvavia.free.util.CommonHelper;

public class MoreAppsFragment extends SherlockFragment {

	private WebView mWeb;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragm_more_appilication, container, false);
		FilterFragment.setListener(null);
		mWeb = (WebView) v.findViewById(R.id.moreView);
		mWeb.getSettings().setJavaScriptEnabled(true);
		mWeb.setWebViewClient(new MoreAppsWebClient());
		mWeb.loadUrl("http://promotions.example/services/getPromotion/YOUR_PROMOTION_ID");
		return v;
	}
	
	/**
	 * Returns true only when the back press was used to step back in web history; false leaves the
	 * press to the caller.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
        if (keyCode == KeyEvent.KEYCODE_BACK && mWeb.canGoBack()) {   
        	mWeb.goBack();   
        	return true;   
        }   
        return false;   
    }   
	
	private class MoreAppsWebClient extends WebViewClient {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// The callback can arrive after the fragment is detached, when there is no activity to
			// update.
			if (getSherlockActivity() != null) {
				// The determinate bar is shown as finished while the spinner runs.
				getSherlockActivity().setSupportProgress(Window.PROGRESS_END);
				getSherlockActivity().setSupportProgressBarIndeterminateVisibility(true);
			}
		}
				
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			try {
				// Returning true below stops the WebView from loading the URL itself; the click is
				// tracked even when no app could open the link.
				startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url)));
			} catch (ActivityNotFoundException e) {
				// no app opens this link: the page stays as it is
			}
			CommonHelper.trackEvents("MoreApps banner clicked.");
			return (true);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			if (getSherlockActivity() != null) {
			getSherlockActivity().setSupportProgressBarIndeterminateVisibility(false);
			}
		}
		
	}
	
}
