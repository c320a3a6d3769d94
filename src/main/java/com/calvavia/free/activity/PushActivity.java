package com.calvavia.free.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.calvavia.free.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the alert text of a received push message.
 */
public class PushActivity extends BaseActivity {

	private TextView mPush;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.actv_push);
		mPush = (TextView) findViewById(R.id.txtPush);
		mPush.setText(parsePush());
	}

	/**
	 * Read the alert text from the push data JSON passed in the Intent.
	 * 
	 * @return msg alert text, or null if the data can't be parsed
	 */
	private String parsePush() {
		String msg = null;
		try {
			// The push payload is the JSON string in the "com.parse.Data" extra. Invalid JSON
			// leaves msg null, and a missing "alert" gives an empty string; either way the view
			// shows no text.
			JSONObject json = new JSONObject(getIntent().getStringExtra("com.parse.Data"));
			msg = json.optString("alert");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return msg;
	}
}
