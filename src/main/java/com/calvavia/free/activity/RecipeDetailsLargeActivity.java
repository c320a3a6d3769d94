package com.calvavia.free.activity;

import android.os.Bundle;

import com.calvavia.free.R;

/**
 * The whole recipe on one page, for large screens. The recipe comes under "KEY_SELECTED_VALUE".
 */
public class RecipeDetailsLargeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.actv_recipe_details_large);
		// This passes the app name, not a screen title as the terms screen does.
		setUpgradeButton(R.string.app_name);
	}
}
