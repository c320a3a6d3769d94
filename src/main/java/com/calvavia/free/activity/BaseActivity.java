/*
 * Shared base for the app's screens. It routes action-bar menu picks in one of two ways: on large
 * screens it swaps fragments inside the current activity, and on other sizes it starts separate
 * activities. It also sets a custom action-bar title and opens and closes an analytics session in
 * onStart and onStop. On large screens the shopping list opens as a dialog fragment, and its list,
 * adapter and data are kept in this activity's fields. Static positions track the swiped-open row
 * so that opening another row closes the previous one. When the list has items, a hint popup fades
 * in over it after one second.
 */
package com.calvavia.free.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.calvavia.free.R;
import com.calvavia.free.adapter.ShoppingAdapter;
import com.calvavia.free.bl.RecipeBL;
import com.calvavia.free.fragment.AboutFragment;
import com.calvavia.free.fragment.MoreAppsFragment;
import com.calvavia.free.fragment.RecipeFragment;
import com.calvavia.free.helper.BaseSwipeListViewListener;
import com.calvavia.free.helper.SwipeListView;
import com.calvavia.free.model.Recipe;
import com.calvavia.free.model.ShoppingModel;
import com.flurry.android.FlurryAgent;

import java.io.File;
import java.util.Date;
import java.util.List;

public abstract class BaseActivity extends SherlockFragmentActivity {

	public static final int MNU_RAWFOOD = 0;
	public static final int MNU_RECIPE = 1;
	public static final int MNU_SHOP = 2;
	public static final int MNU_ABOUT = 3;
	public static final int MNU_MORE_APPS = 4;
	/**
	 * Set to true each time a menu item is picked on a large screen.
	 */
	public static boolean isLargeButton = false;
	/**
	 * Static so that the static closeAnimation can reach the list of the most recently built
	 * dialog.
	 */
	static SwipeListView mListView;
	/**
	 * Position of the row currently swiped open, or -1 when no row is open.
	 */
	private static int openItem = -1;
	// needed to keep track of the last item that was opened
	private static int lastOpenedItem = -1;
	private Handler mHandler = new Handler();
	/**
	 * Shows the hint popup over the shopping list. The dialog posts it with a one-second delay,
	 * and onDestroyView removes it so it can't fire after the list is gone.
	 */
	private Runnable dialogRunnable = new Runnable() {
		@Override
		public void run() {
			onShowPopupWindow(mListView);
		}
	};
	// needed to keep track of the last item that was closed
	private int lastClosedItem = -1;
	/**
	 * These four fields are filled by the shopping dialog's onCreateView and reused by its clear
	 * button and swipe callbacks.
	 */
	private TextView empty;
	private RecipeBL db;
	private List<ShoppingModel> list;
	private ShoppingAdapter adapter;

	/**
	 * ActionBar event handler.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Stays null on large screens, where no activity is started.
		Intent intent = null;
		if (isLarge()) {
			isLargeButton = true;
			switch (item.getItemId()) {
			case MNU_RECIPE:
				RecipeBL bl = new RecipeBL(this);
				// Recipes are reloaded from RecipeBL each time this tab is picked.
				List<Recipe> list = bl.getRecipes();
				SherlockFragment recipes = RecipeFragment.newInstance(list);
				// clearMenuIcon resets all tabs to inactive before the chosen item gets its active
				// icon, so only one tab looks selected.
				clearMenuIcon();
				item.setIcon(R.drawable.ic_recipe_active);
				showFragment(recipes);
				setUpgradeButton(R.string.mnu_home);
				break;

			case MNU_MORE_APPS:
				clearMenuIcon();
				item.setIcon(R.drawable.ic_more_active);
				setUpgradeButton(R.string.mnu_more_apps);
				SherlockFragment moreApps = new MoreAppsFragment();
				showFragment(moreApps);
				break;

			case MNU_ABOUT:
				SherlockFragment about = new AboutFragment();
				showFragment(about);
				setUpgradeButton(R.string.mnu_about);
				clearMenuIcon();
				item.setIcon(R.drawable.ic_about_active);
				break;

			case MNU_SHOP:
				// Large screens have no separate shopping screen; the list opens as a dialog over
				// the current fragment.
				showDialogFragment();
				break;

			default:
				break;

			}
		} else {
			switch (item.getItemId()) {

			case MNU_RECIPE:
				intent = new Intent(this, RecipeActivity.class);
				break;

			case MNU_MORE_APPS:
				intent = new Intent(this, MoreAppsActivity.class);
				break;

			case MNU_SHOP:
				intent = new Intent(this, ShoppingActivity.class);
				break;

			case MNU_ABOUT:
				intent = new Intent(this, AboutActivity.class);
				break;

			default:
				break;
			}
			// Together with overridePendingTransition(0, 0) in onResume and onStop, this flag
			// makes screen switches instant.
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(intent);
		}
		return super.onOptionsItemSelected(item);
	}

	public boolean isLarge() {
		// The size bits of screenLayout run small < normal < large < xlarge, so the >= LARGE test
		// is true for both large and xlarge screens.
		return (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/**
	 * Returns the whole days since the APK file was last modified, or 0 if the package info can't
	 * be read. For example, 129,600,000 ms (36 hours) gives 1.5, which is truncated to 1.
	 */
	public int getDay() {
		int days = 0;
		PackageManager pm = getPackageManager();
		ApplicationInfo appInfo = null;
		try {
			appInfo = pm.getApplicationInfo(getPackageName(), 0);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		if (appInfo != null) {
			String appFile = appInfo.sourceDir;
			long installed = new File(appFile).lastModified(); // Epoch Time
			installed = new Date().getTime() - installed;
			Log.d("milisec", String.valueOf(installed));
			Log.d("min", String.valueOf(installed / (60.0f * 1000)));
			Log.d("Day", String.valueOf(installed / (24 * 60 * 60 * 1000)));
			// Dividing by a float and then casting to int truncates toward zero.
			days = (int) (installed / (24 * 60 * 60 * 1000.0f));
		}
		return days;
	}

	public void setUpgradeButton(int title) {

		// txtTitle is looked up only after setCustomView, so the newly inflated custom layout is
		// the one searched.
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		View customBar = View.inflate(getApplicationContext(), R.layout.custom_actionbar, null);
		actionBar.setCustomView(customBar);
		TextView textTitle = ((TextView) findViewById(R.id.txtTitle));
		textTitle.setText(title);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Starts the analytics session that onEndSession closes in onStop.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
		// Zero animation resources suppress the transition when this screen leaves.
		overridePendingTransition(0, 0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilds the options menu on return, so onCreateOptionsMenu sets this screen's icons
		// again.
		this.supportInvalidateOptionsMenu();

		overridePendingTransition(0, 0);

	}

	/**
	 * The shopping dialog is an anonymous fragment that can't be restored, so it is closed before
	 * the state is saved.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The tag matches the one given in showDialogFragment.
		Fragment shopping = getSupportFragmentManager().findFragmentByTag("DELETE_DIALOG_FRAGMENT");
		if (shopping != null)
			getSupportFragmentManager().beginTransaction().remove(shopping).commitAllowingStateLoss();
		super.onSaveInstanceState(outState);
	}

	public void showFragment(SherlockFragment s) {
		// Replaces whatever is in the recipeList container; the current layout must contain that
		// id.
		getSupportFragmentManager().beginTransaction().replace(R.id.recipeList, s).commit();
	}

	public void clearMenuIcon() {
		// Requires RecipeActivity.menu_recipe to be set, holding the recipe, about and more-apps
		// items at indices 0 to 2 in that order.
		RecipeActivity.menu_recipe.getItem(0).setIcon(R.drawable.ic_recipe_inactive);
		RecipeActivity.menu_recipe.getItem(1).setIcon(R.drawable.ic_about_inactive);
		RecipeActivity.menu_recipe.getItem(2).setIcon(R.drawable.ic_more_inactive);

	}

	public void showDialogFragment() {

		FragmentManager fm = getSupportFragmentManager();

		// Each call builds and shows a new anonymous dialog whose views, data and adapter are
		// written to this activity's fields.
		DialogFragment dialog = new DialogFragment() {

			@Override
			public Dialog onCreateDialog(Bundle savedInstanceState) {
				return super.onCreateDialog(savedInstanceState);
			}

			@Override
			public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
				View view = inflater.inflate(R.layout.fragm_dialog_shopping, container, true);
				getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
				getDialog().setCancelable(false);
				empty = (TextView) view.findViewById(R.id.empty_shop_list);
				mListView = (SwipeListView) view.findViewById(R.id.list_ingredients);
				db = new RecipeBL(getActivity());
				list = db.getShoppingList();
				adapter = new ShoppingAdapter(getActivity(), R.layout.listview_custom, list);
				// Static, so it is set on the ShoppingAdapter class rather than on this one
				// adapter.
				ShoppingAdapter.flag_large = true;
				Button clear = (Button) view.findViewById(R.id.clear_shop);
				mListView.setSwipeListViewListener(new BaseSwipeListViewListener() {
					@Override
					public void onOpened(int position, boolean toRight) {
						// Example: row 2 is open and the user opens row 5, so 5 differs from the
						// last closing row and row 2 is closed. If the user instead reopens row 2
						// just after closing it, lastClosedItem is also 2 and nothing is closed.
						lastOpenedItem = position;
						if (openItem > -1 && lastOpenedItem != lastClosedItem) {
							// open a different item so we close the previous
							// open item
							mListView.closeAnimate(openItem);
						}
						openItem = position;
					}

					@Override
					public void onClosed(int position, boolean fromRight) {
					}

					@Override
					public void onListChanged() {
					}

					@Override
					public void onMove(int position, float x) {
					}

					@Override
					public void onStartOpen(int position, int action, boolean right) {
					}

					@Override
					public void onStartClose(int position, boolean right) {
						// Recorded so onOpened can tell a row being reopened apart from a
						// different row being opened.
						lastClosedItem = position;
					}

					@Override
					public void onClickFrontView(int position) {
						// Tapping any row's front closes the open row, using the same test as
						// onOpened.
						if (openItem > -1 && lastOpenedItem != lastClosedItem) {
							// open a different item so we close the previous
							// open item
							mListView.closeAnimate(openItem);
						}
					}

					@Override
					public void onClickBackView(int position) {
					}

					@Override
					public void onDismiss(int[] reverseSortedPositions) {
						// Positions arrive in descending order so each removal leaves lower
						// indices unchanged; for [4, 1], index 4 goes first and index 1 still
						// points at the right item.
						for (int position : reverseSortedPositions) {
							list.remove(position);
						}
						adapter.notifyDataSetChanged();

					}
				});
				mListView.setAdapter(adapter);
				// The empty-list text is hidden, and the hint popup scheduled, only when there are
				// items.
				if (adapter.getCount() != 0) {
					empty.setVisibility(View.INVISIBLE);
					mHandler.postDelayed(dialogRunnable, 1000);
				}
				clear.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Clears the stored items, reloads the now-empty list and installs a new
						// adapter, so the list and adapter fields refer to the same data again.
						db.clearShoppingItem();
						list = db.getShoppingList();
						adapter = new ShoppingAdapter(getActivity(), R.layout.listview_custom, list);
						mListView.setAdapter(adapter);
						empty.setVisibility(View.VISIBLE);

					}
				});
				return view;
			}

			@Override
			public void onDestroyView() {
				// Cancels a popup that is still pending, so it can't appear after the dialog's
				// view is gone.
				mHandler.removeCallbacks(dialogRunnable);
				super.onDestroyView();
			}

		};
		dialog.setCancelable(true);
		// The tag lets onSaveInstanceState find and remove this dialog.
		dialog.show(fm, "DELETE_DIALOG_FRAGMENT");

	}

	public static void closeAnimation(int pos) {
		// Resets both tracked positions to -1 so the next opened row won't try to close this one
		// again. It works only after the dialog has been built once, since mListView is set there.
		mListView.closeAnimate(pos);
		lastOpenedItem = -1;
		openItem = -1;
	}

	public void onShowPopupWindow(View v) {
		// The popup's close icon dismisses it; it is focusable and outside-touchable so a tap
		// elsewhere can also close it.
		final PopupWindow popup = new PopupWindow(this);
		View layout = getLayoutInflater().inflate(R.layout.custom_dialog, null);
		ImageView close = (ImageView) layout.findViewById(R.id.cancel_dialog);
		close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popup.dismiss();

			}
		});
		popup.setContentView(layout);

		popup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		popup.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
		popup.setOutsideTouchable(true);
		popup.setFocusable(true);
		// A background drawable is set so the outside-touch dismissal takes effect.
		popup.setBackgroundDrawable(new BitmapDrawable());
		// Anchored at the top, offset by half the anchor view's width and height.
		popup.showAtLocation(v, Gravity.TOP, v.getWidth() / 2, v.getHeight() / 2);
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);

		// fillAfter keeps the content fully opaque once the 500 ms fade from 0 to 1 ends.
		alphaAnimation.setFillAfter(true);
		alphaAnimation.setDuration(500);
		popup.getContentView().startAnimation(alphaAnimation);

	}

}
