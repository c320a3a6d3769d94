/*
 * Shows the sign-up layout with the sign_up string as the custom action-bar title.
 */
package com.calvavia.free.activity;

import android.os.Bundle;

import com.calvavia.free.R;

public class MailChimpActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.actv_mail_chump);
		setUpgradeButton(R.string.sign_up);
	}
}
