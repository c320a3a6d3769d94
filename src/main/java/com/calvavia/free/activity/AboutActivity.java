/*
 * Shows the about screen under a custom action-bar title, with a menu whose about icon is marked
 * active. Pausing the screen clears RecipeActivity.showNag.
 */
package com.calvavia.free.activity;

import android.os.Bundle;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.calvavia.free.R;

/**
 * About Page. Contains about app information.
 */
public class AboutActivity extends BaseActivity {

	/**
	 * Public static flag shared by every instance; MoreAppsActivity sets it to false in its
	 * onPause.
	 */
	public static boolean showNag = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This call needs the support action bar, so it must run after super.onCreate.
		setUpgradeButton(R.string.title_about);
		setContentView(R.layout.actv_about);

	}

	/**
	 * Create menu and add to ActionBar.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The item ids are the MNU_ constants that BaseActivity.onOptionsItemSelected switches on.
		menu.add(0, MNU_RECIPE, 0, R.string.mnu_home).setIcon(R.drawable.ic_recipe_inactive)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		menu.add(0, MNU_ABOUT, 0, R.string.mnu_about).setIcon(R.drawable.ic_about_active)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		menu.add(0, MNU_MORE_APPS, 0, R.string.mnu_more_apps).setIcon(R.drawable.ic_more_inactive)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onPause() {
		super.onPause();
		RecipeActivity.showNag = false;
	}

}
