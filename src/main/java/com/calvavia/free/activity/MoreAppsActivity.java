/*
 * Shows a more-apps page and a menu with the more-apps tab active. Its web client opens each link
 * the page tries to load in an external viewer and records an analytics event, instead of
 * navigating inside the view. It shows an indeterminate spinner from page start to page finish.
 * Pausing the screen clears the nag flags of RecipeActivity and AboutActivity.
 */
package com.calvavia.free.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.calvavia.free.R;
import com.calvavia.free.util.CommonHelper;

public class MoreAppsActivity extends BaseActivity {

	private WebView mWeb;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so these calls come before
		// super.onCreate and setContentView.
		requestWindowFeature((long) Window.FEATURE_PROGRESS);
		requestWindowFeature((long) Window.FEATURE_INDETERMINATE_PROGRESS);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.actv_more_apps);
		setUpgradeButton(R.string.mnu_more_apps);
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
		menu.add(0, MNU_MORE_APPS, 0, R.string.mnu_more_apps).setIcon(R.drawable.ic_more_active)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onPause() {
		super.onPause();
		RecipeActivity.showNag = false;
		AboutActivity.showNag = false;
	}

	private class MoreAppsWebClient extends WebViewClient {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// Setting progress to PROGRESS_END hides the horizontal bar, leaving only the spinner
			// while the page loads.
			MoreAppsActivity.this.setSupportProgress(Window.PROGRESS_END);
			setSupportProgressBarIndeterminateVisibility(true);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url)));
			CommonHelper.trackEvents("MoreApps banner clicked.");
			// Returning true stops the WebView from loading the URL itself.
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Hides the spinner that onPageStarted turned on.
			setSupportProgressBarIndeterminateVisibility(false);
		}

	}

}
