/*
 * Shows the terms screen: after base setup it inflates the disclaimer layout and passes the terms
 * title to setUpgradeButton.
 */
package com.calvavia.free.activity;

import android.os.Bundle;

import com.calvavia.free.R;

/**
 * Terms and conditions.
 */
public class DisclaimerActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.actv_disclaimer);
		setUpgradeButton(R.string.title_terms);
	}
}
