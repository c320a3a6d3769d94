/*
 * Entry screen. On large screens it allows full sensor rotation, starts RecipeActivity and
 * finishes, so the back key won't return here; on other sizes it shows the intro layout. Its menu
 * shows every tab as inactive, and pausing the screen clears RecipeActivity.showNag.
 */
package com.calvavia.free.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.calvavia.free.R;
import com.calvavia.free.bl.DateBL;

/**
 * Intro Page. Contains application introduction
 */
public class IntroActivity extends BaseActivity {
	/**
	 * Set back to true in onRestart whenever it is false when the activity restarts.
	 */
	public static boolean showNag = true;
	private DateBL dateBl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setUpgradeButton(R.string.title_intro);
		dateBl = new DateBL(this);

		// Large screens skip the intro and go straight to the recipes
		if (isLarge()) {
			// Rotation is allowed from every sensor orientation before handing over to the recipe
			// screen.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
			Intent intent = new Intent(this, RecipeActivity.class);
			startActivity(intent);
			finish();
		} else {
			setContentView(R.layout.actv_intro);
		}
	}

	/**
	 * Performs the same swap into the recipeList container as BaseActivity.showFragment.
	 */
	public void showIntroFragment(SherlockFragment s) {
		getSupportFragmentManager().beginTransaction().replace(R.id.recipeList, s).commit();
	}

	/**
	 * Create menu and add to ActionBar.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, MNU_RECIPE, 0, R.string.mnu_home).setIcon(R.drawable.ic_recipe_inactive)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		menu.add(0, MNU_ABOUT, 0, R.string.mnu_about).setIcon(R.drawable.ic_about_inactive)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		menu.add(0, MNU_MORE_APPS, 0, R.string.mnu_more_apps).setIcon(R.drawable.ic_more_inactive)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onPause() {
		super.onPause();
		RecipeActivity.showNag = false;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// After a restart the flag is always true, whatever it was before.
		if (!showNag) {
			showNag = true;
		}
	}

}
