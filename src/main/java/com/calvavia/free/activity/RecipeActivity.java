/*
 * Shows the recipe list with search and filters, and sets it up one of two ways depending on
 * screen size. On large screens the list is a RecipeFragment rebuilt from the list FilterFragment
 * hands back through onFilterClick, and that list is saved across recreation. On other screens a
 * right-hand SlidingMenu holds meal-type buttons, a preparation-time seek bar and a favourites
 * switch. Each of those controls, and every edit of the search box, updates shared fields and
 * calls search(), which asks RecipeBL for matching recipes and prints them into the ListView.
 * onCreate may also show a review prompt driven by the launch counter SplashActivity stores,
 * subscribes to push notifications and sets up the action bar.
 */
package com.calvavia.free.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.calvavia.free.R;
import com.calvavia.free.bl.RecipeBL;
import com.calvavia.free.fragment.FilterFragment;
import com.calvavia.free.fragment.RecipeFragment;
import com.calvavia.free.model.Recipe;
import com.calvavia.free.util.Advertisement;
import com.calvavia.free.util.CommonHelper;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.parse.PushService;
import com.sileria.android.Kit;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jraf.android.backport.switchwidget.Switch;

public class RecipeActivity extends BaseActivity implements FilterFragment.OnFilterClickListener {

	public List<Recipe> mRecipes;
	private ListView mListView;
	private RecipeBL mBL;
	private View customBar;
	private RelativeLayout mLayout;

	private ImageView mArrowImage;
	// Search
	private EditText mSearchText;

	// Filter Panel
	private SlidingMenu menu;
	private TextView mPreparationCounter;
	private SeekBar mPreparationSeekBar;
	private Switch mStarred;

	/**
	 * Maximum preparation time taken from the seek bar; a value of 0 is shown to the user as the
	 * "All" label.
	 */
	private int mMinutes = 0;
	private boolean mShowOnlyFav = false;
	/**
	 * View ids of the five meal-type buttons, with "All" first; only initFilterPanel fills this,
	 * so it stays null on large screens.
	 */
	List<Integer> mMealTypeFilter;
	private int[] mFilterButtons;
	/**
	 * Static, so the chosen meal type survives a recreation of this activity; a new start clears it.
	 * null means no meal-type filter.
	 */
	private static String mMealType;
	private static boolean shownDialog = true;
	/**
	 * Cleared by RecipeDetailsTabActivity.onPause; it is static so that screen can reach it.
	 */
	public static boolean showNag = true;

	// advertisement
	private Advertisement mAd;

	private String mCategory;

	/**
	 * Set in onCreate from isLarge() and read by setUpgradeButton to pick the action bar layout;
	 * being static, it holds the value from the most recently created instance.
	 */
	public static boolean big = false;
	private List<Recipe> mFilteredRecipes;

	/**
	 * Handles a tap on a meal-type button: it selects only that button, stores its label as the
	 * meal type, then searches again.
	 */
	private View.OnClickListener filterClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (mMealTypeFilter.contains(v.getId())) {

				setSelectable(v, mMealTypeFilter);

				mMealType = ((Button) v).getText().toString();
				// The "All" button is turned back into null, the no-filter value.
				if (mMealType.equalsIgnoreCase(getString(R.string.lbl_all))) {
					mMealType = null;
				}
			}
			search();
			CommonHelper.trackEvents("Meal type filter button clicked.");
		}

	};

	/**
	 * Inflates the large or regular custom action bar according to big and puts the given string
	 * resource in its title. The title is found through the activity, so setCustomView must run
	 * first. initFilterPanel later reads customBar, so this call must come before it.
	 */
	@Override
	public void setUpgradeButton(int title) {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		if (big) {
			customBar = View.inflate(getApplicationContext(),
					R.layout.custom_action_bar_large, null);
			View actionView = customBar.findViewById(R.id.image_actionbar);
			// The filter-panel toggle is hidden on large screens, where no SlidingMenu is built.
			if (actionView != null && actionView.getVisibility() == View.VISIBLE)
				actionView.setVisibility(View.GONE);
		} else {
			customBar = View.inflate(getApplicationContext(),
					R.layout.custom_actionbar_recipe, null);
		}
		actionBar.setCustomView(customBar);
		TextView textTitle = (TextView) findViewById(R.id.txtTitle);
		textTitle.setText(title);

	}

	/**
	 * Clears the selected state of every button listed in filterType and then selects v, so
	 * exactly one meal type shows as chosen.
	 */
	private void setSelectable(View v, List<Integer> filterType) {
		for (int id : filterType) {
			findViewById(id).setSelected(false);
		}
		v.setSelected(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Initialised before super.onCreate and released again in onDestroy.
		Kit.init(this);
		super.onCreate(savedInstanceState);

		mBL = new RecipeBL(this);
		// On large screens, FilterFragment reports its results back through onFilterClick, and
		// RecipeFragment shows them.
		if (isLarge()) {
			big = true;
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
				setContentView(R.layout.actv_recipe_portrait_large);
			else
				setContentView(R.layout.actv_recipe_large);

			FilterFragment.setListener(this);
			setUpgradeButton(R.string.title_home);
			mFilteredRecipes = mBL.getRecipes();
			// On recreation, the list saved in onSaveInstanceState replaces the full recipe list,
			// so a filtered view survives rotation.
			if (savedInstanceState != null) {
				mFilteredRecipes = (List<Recipe>) savedInstanceState
						.getSerializable("KEY_SELECTED_RECIPES");
			}
			showRecipes(mFilteredRecipes);
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
		} else {
			big = false;
			if (savedInstanceState == null)
				mMealType = null;
			setContentView(R.layout.actv_recipe);
			// initViews must run before initSearch and search, because both use mSearchText and
			// mListView.
			initViews();
			menu = new SlidingMenu(this);
			menu.setMode(SlidingMenu.RIGHT);
			menu.setMenu(R.layout.right_filter);
			menu.setBehindOffsetRes(R.dimen.filter_menu_offset);
			menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);

			// This builds customBar, which initFilterPanel needs for the panel toggle.
			setUpgradeButton(R.string.title_home);

			initSearch();
			initFilterPanel();
			// Prints every recipe first; the search() call right after applies the current filters
			// on top.
			mBL.printRecipes(mBL.getRecipes(), mListView, isLarge());
			search();
		}
		writeFeedback();
		// Push setup runs only on API level 8 and above.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			initPushNotification();
		}

		initAdvertisement();
	}

	private void initViews() {
		mLayout = (RelativeLayout) findViewById(R.id.actv_main);
		mBL = new RecipeBL(this);
		mSearchText = (EditText) findViewById(R.id.txtSearch);
		mListView = (ListView) findViewById(android.R.id.list);
		mListView.setEmptyView(findViewById(R.id.emptyList));
	}

	public static Menu menu_recipe;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Keeps a static reference to the menu, then adds four items using ids from BaseActivity.
		menu_recipe = menu;
		menu.add(0, MNU_RECIPE, 0, R.string.mnu_home).setIcon(R.drawable.ic_recipe_active)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

		menu.add(0, MNU_ABOUT, 0, R.string.mnu_about)
				.setIcon(R.drawable.ic_about_inactive)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

		menu.add(0, MNU_MORE_APPS, 0, R.string.mnu_more_apps)
				.setIcon(R.drawable.ic_more_inactive)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

		menu.add(0, MNU_SHOP, 0, R.string.mnu_shopping)
				.setIcon(R.drawable.ic_shopping)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onFilterClick(List<Recipe> recipes) {
		// Keeping the list here lets onSaveInstanceState store it for the large-screen path.
		mFilteredRecipes = recipes;
		showRecipes(recipes);

	}

	private void showRecipes(final List<Recipe> pRecipes) {
		// Each call swaps a new RecipeFragment into the recipeList container, replacing whatever
		// was there.
		RecipeFragment recipes = RecipeFragment.newInstance(pRecipes);
		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.recipeList,recipes).commit();

	}

	private void initPushNotification() {
		PushService.subscribe(this, "", PushActivity.class);
		PushService.setDefaultPushCallback(this, PushActivity.class);
	}

	private void initAdvertisement() {
	}

	/**
	 * Every text change reruns search, and so does the clear button, which also hides the soft
	 * keyboard.
	 */
	private void initSearch() {
		final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		mSearchText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				search();
			}
		});

		findViewById(R.id.btnCancelSearch).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						// setText also fires the watcher's afterTextChanged, so search runs from
						// there as well as from the call below.
						mSearchText.setText("");
						imm.hideSoftInputFromWindow(mSearchText.getWindowToken(),
								0);
						search();
					}
				});
	}

	/**
	 * Wires up the sliding filter panel; it needs menu from onCreate and customBar from
	 * setUpgradeButton to already exist.
	 */
	private void initFilterPanel() {
		mPreparationCounter = (TextView) menu
				.findViewById(R.id.lblPreparationCounter);
		mPreparationSeekBar = (SeekBar) menu
				.findViewById(R.id.seekPreparationTimeRight);
		mStarred = (Switch) menu.findViewById(R.id.tglStarred);

		mMealTypeFilter = new ArrayList<Integer>(Arrays.asList(new Integer[] {
				R.id.btnAll, R.id.btnBreakfast, R.id.btnLunch, R.id.btnDinner,
				R.id.btnSnack }));

		// Tapping the action bar image opens the panel when it is closed and closes it when it is
		// open.
		View view = customBar.findViewById(R.id.image_actionbar);
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (menu.isMenuShowing())
					menu.showContent();
				else
					menu.showMenu();
			}
		});

		for (int id : mMealTypeFilter) {
			menu.findViewById(id).setOnClickListener(filterClickListener);
		}

		// Starts with "All" selected, which matches a null mMealType.
		findViewById(mMealTypeFilter.get(0)).setSelected(true);

		mPreparationSeekBar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					// When progress changes!
					@Override
					public void onProgressChanged(SeekBar seekBar, int progress,
							boolean fromUser) {
						// Example: progress 0 shows the "All" label and sets mMinutes to 0;
						// progress 25 shows "25 mins" and passes 25 to the next search.
						if (progress == 0) {
							mPreparationCounter.setText(R.string.lbl_all);
						} else {
							mPreparationCounter.setText(String
									.valueOf(progress) + " mins");
						}
						mMinutes = progress;

						search();

					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
						// Do nothing!!!
					}

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						// Searches once more on release, after the per-step searches in
						// onProgressChanged.
						search();
					}
				});

		mStarred.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				mShowOnlyFav = isChecked;
				search();
			}
		});
	}

	// call to search
	public void search() {
		// An empty box passes null, not an empty string, as the search text.
		String searchText = null;
		if (mSearchText.length() > 0) {
			searchText = mSearchText.getText().toString();
		}

		// Combines all four filter fields; each listener updates one of them and then calls this
		// method.
		List<Recipe> recipes = mBL.getRecipesBy(searchText, mMealType,
				mMinutes, mShowOnlyFav);
		mBL.printRecipes(recipes, mListView, isLarge());

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Large devices keep the filtered recipes instead; FilterFragment saves its own controls.
		if (!isLarge()) {
			// Each meal button's selected flag is saved under its view id turned into a string.
			outState.putBoolean("starredChecked", mStarred.isChecked());

			for (int i : mMealTypeFilter) {
				Button filter = (Button) findViewById(i);
				outState.putBoolean(String.valueOf(i), filter.isSelected());
			}
		} else {
			// Read back under the same key in onCreate's large-screen path.
			outState.putSerializable("KEY_SELECTED_RECIPES", (Serializable) mFilteredRecipes);
		}
	}

	/**
	 * This runs after onCreate has built the panel, so the views used here exist. The final search
	 * applies the restored filters, with mMealType carried over by its static field.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		// don't need to recover the state on large devices
		if (!isLarge()) {
			mStarred.setChecked(savedInstanceState.getBoolean("starredChecked"));

			for (int i : mMealTypeFilter) {
				Button filter = (Button) findViewById(i);
				boolean isSelected = savedInstanceState.getBoolean(String
						.valueOf(i));
				filter.setSelected(isSelected);
			}

			search();
		}
	}

	/**
	 * Shows the review prompt when getDay() is at least 10 or count_open is at least 7, unless
	 * "feedback" is already true. SplashActivity increments count_open each time it is created.
	 * Example: count_open of 7 with feedback unset brings up the dialog.
	 */
	private void writeFeedback() {

		SharedPreferences settings = getSharedPreferences("my_pref", MODE_PRIVATE);
		int count = settings.getInt("count_open", 0);
		boolean flag = settings.getBoolean("feedback", false);

		if ((getDay() >= 10 || count >= 7) && !flag) {
			createDialog();

		}
	}

	// dialog box
	private void createDialog() {

		// Offers three choices: review opens the store page, later only closes the dialog so the
		// prompt can return on a later onCreate, and never stores feedback as true.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.lbl_feedback));
		builder.setIcon(R.drawable.icon);
		builder.setMessage(getResources().getString(R.string.lbl_feedback_text));
		builder.setPositiveButton(
				getResources().getString(R.string.lbl_alert_ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {

						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri
								.parse("https://play.google.com/store/apps/details?id=com.calvavia.free&write_review=true"));
						// Request code 1 is the value onActivityResult checks for.
						startActivityForResult(intent, 1);
					}
				});

		builder.setNeutralButton(
				getResources().getString(R.string.lbl_alert_later),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {

						dialog.cancel();
					}
				});

		builder.setNegativeButton(
				getResources().getString(R.string.lbl_alert_never),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						SharedPreferences sp = getSharedPreferences("my_pref", MODE_PRIVATE);
						SharedPreferences.Editor editor = sp.edit();
						editor.putBoolean("feedback", true);
						editor.commit();
					}
				});

		builder.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Any result for request 1 sets the feedback flag, whatever resultCode says, so opening
		// the review page stops future prompts.
		if (requestCode == 1) {
			SharedPreferences sp = getSharedPreferences("my_pref", MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean("feedback", true);
			editor.commit();

			Toast.makeText(this, "Thank you for your feedback", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onBackPressed() {
		// Sends the task to the background before the default back handling runs.
		moveTaskToBack(true);
		super.onBackPressed();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onDestroy() {
		Kit.destroy();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

}
