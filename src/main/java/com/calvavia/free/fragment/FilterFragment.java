/*
 * Hosts the recipe filter panel: a search box, meal-type buttons, a preparation-time seek bar and
 * a favourites switch, each of whose listeners calls search(). search() passes the current text,
 * meal type, minute limit and favourite flag to RecipeBL.getRecipesBy, keeps the result in
 * mRecipes and forwards it to the static OnFilterClickListener when one is set. On big layouts,
 * grid and list icons replace the recipeList container with a RecipeFragment built from the latest
 * results, and record the choice in static flags. Views are found in onCreateView and wired in
 * onActivityCreated; the starred switch, the button selection and the grid choice are saved in
 * onSaveInstanceState and restored on recreation.
 */
package com.calvavia.free.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.calvavia.free.R;
import com.calvavia.free.activity.RecipeActivity;
import com.calvavia.free.bl.RecipeBL;
import com.calvavia.free.model.Recipe;
import com.calvavia.free.util.CommonHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jraf.android.backport.switchwidget.Switch;

public class FilterFragment extends SherlockFragment {

	/**
	 * Root view inflated in onCreateView; initViews later looks up most filter controls from it.
	 */
	private View mView;

	private EditText mSearchText;

	private Button mCancelSearch;

	private SeekBar mPreparationSeekBar;

	private TextView mPreparationCounter;

	/**
	 * Assigned in onActivityCreated before any listener that calls search() is attached.
	 */
	private RecipeBL mBL;

	/**
	 * Preparation-time limit taken from the seek bar; 0 is shown with the "all" label.
	 */
	private int mMinutes = 0;
	private boolean mShowOnlyFav = false;

	/**
	 * Static, so the chosen meal type carries over to a recreated instance; a new one clears it.
	 * null means no meal-type restriction.
	 */
	private static String mMealType;
	/**
	 * Latest search() result, or null until the first search, in which case the grid/list toggles
	 * fall back to bl.getRecipes().
	 */
	public List<Recipe> mRecipes;

	/**
	 * Shared by every instance; set through setListener, and AboutFragment clears it with null.
	 */
	static OnFilterClickListener listener;

	private Switch mStarred;

	/**
	 * Ids of the five meal-type buttons, with btnAll at index 0.
	 */
	List<Integer> mMealTypeFilter;

	/**
	 * Static view-mode flags that are always set as an opposite pair; onSaveInstanceState writes
	 * grid_fragment under the "grid" key.
	 */
	public static boolean grid_fragment = false, list_fragment = true;
	
	private ImageView grid_view, list_view;
	
	public FilterFragment(){

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		mView = inflater.inflate(R.layout.fragm_filter, container, false);
		
		LinearLayout linear = (LinearLayout) mView.findViewById(R.id.layout_button);
		final RecipeBL bl = new RecipeBL(getSherlockActivity());
		
		// When big is false, grid_view and list_view are never assigned, which is why the restore
		// block below also checks big.
		if(RecipeActivity.big){
			linear.setVisibility(LinearLayout.VISIBLE);
			list_view = (ImageView)mView.findViewById(R.id.list_button);
			grid_view = (ImageView)mView.findViewById(R.id.grid_button);
			grid_view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					grid_fragment = true;
					list_fragment = false;
					grid_view.setImageDrawable(getSherlockActivity().getResources().getDrawable(R.drawable.ic_icon_table_filter_active));
					list_view.setImageDrawable(getSherlockActivity().getResources().getDrawable(R.drawable.ic_icon_list_filter));
					// Each toggle builds a new RecipeFragment from the current filter results, or
					// from the full recipe list before any filter ran.
					RecipeFragment s= new RecipeFragment(true,false,mRecipes != null ? mRecipes : bl.getRecipes());
					getSherlockActivity().getSupportFragmentManager().beginTransaction().replace(R.id.recipeList, s).commit();
				}
			});
			
			list_view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					grid_fragment = false;
					list_fragment = true;
					grid_view.setImageDrawable(getSherlockActivity().getResources().getDrawable(R.drawable.ic_icon_table_filter));
					list_view.setImageDrawable(getSherlockActivity().getResources().getDrawable(R.drawable.ic_icon_list_filter_active));
					RecipeFragment s= new RecipeFragment(false,true,mRecipes != null ? mRecipes : bl.getRecipes());
					getSherlockActivity().getSupportFragmentManager().beginTransaction().replace(R.id.recipeList, s).commit();

				}
			});
		}else{
			// INVISIBLE hides the toggle bar but keeps its space in the layout.
			linear.setVisibility(LinearLayout.INVISIBLE);
		}
		
		// the grid/list toggle only exists on big layouts
		if(savedInstanceState!=null && RecipeActivity.big){
			// Only the flags and icons are restored here; no RecipeFragment is rebuilt.
			boolean flag_grid = savedInstanceState.getBoolean("grid");
			if(flag_grid){
				grid_fragment = true;
				list_fragment = false;
				grid_view.setImageDrawable(getSherlockActivity().getResources().getDrawable(R.drawable.ic_icon_table_filter_active));
				list_view.setImageDrawable(getSherlockActivity().getResources().getDrawable(R.drawable.ic_icon_list_filter));
			}
			else{
				grid_fragment = false;
				list_fragment = true;
				grid_view.setImageDrawable(getSherlockActivity().getResources().getDrawable(R.drawable.ic_icon_table_filter));
				list_view.setImageDrawable(getSherlockActivity().getResources().getDrawable(R.drawable.ic_icon_list_filter_active));
			}
		}
		
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Configures the shared ImageLoader singleton with default settings before the filter
		// views are set up.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getActivity().getApplicationContext()).build();
		ImageLoader.getInstance().init(config);
		super.onActivityCreated(savedInstanceState);
		mBL = new RecipeBL(getActivity());
		// initViews must run first, because initSearch and initFilterPanel attach listeners to the
		// controls it finds.
		initViews();
		initSearch();
		initFilterPanel();
		
		if (savedInstanceState != null) {

			// If the value changes, setChecked fires onCheckedChanged, which updates mShowOnlyFav
			// and runs search().
			mStarred.setChecked(savedInstanceState.getBoolean("starredChecked"));
			for (int i : mMealTypeFilter) {
				Button filter = (Button) getActivity().findViewById(i);
				// Keys are the button ids written as strings, matching onSaveInstanceState.
				boolean isSelected = savedInstanceState.getBoolean(String.valueOf(i));
				filter.setSelected(isSelected);
			}
			// mMealType is static, so it still holds the last chosen type, and this search
			// combines it with the restored switch.
			search();
		} else {
			// On a fresh start "all" is selected, so the static meal type is cleared to match.
			mMealType = null;
		}
	}

	private void initViews() {
		mSearchText = (EditText) mView.findViewById(R.id.txtSearch);
		mCancelSearch = (Button) mView.findViewById(R.id.btnCancelSearch);
		mPreparationCounter = (TextView) mView.findViewById(R.id.lblPreparationCounter);
		// Unlike the other controls, the seek bar is found through the activity rather than
		// through mView.
		mPreparationSeekBar = (SeekBar) getActivity().findViewById(R.id.seekPreparationTime);
		mStarred = (Switch) mView.findViewById(R.id.tglStarred);
		// btnAll must stay first, because initFilterPanel selects the button at index 0.
		mMealTypeFilter = new ArrayList<Integer>(Arrays.asList(new Integer[] { R.id.btnAll, R.id.btnBreakfast, R.id.btnLunch, R.id.btnDinner, R.id.btnSnack }));
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

	}

	private void initSearch() {

		// Used by the cancel button to dismiss the soft keyboard.
		final InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);

		mSearchText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Every edit triggers a new search, including the setText("") done by the cancel
				// button.
				search();
			}
		});

		mCancelSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mSearchText.setText("");
				imm.hideSoftInputFromWindow(mSearchText.getWindowToken(), 0);
				search();
			}
		});
	}

	private View.OnClickListener filterClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Only meal-type buttons change the selection and mMealType; any other view using this
			// listener just reruns the search.
			if (mMealTypeFilter.contains(v.getId())) {
				setSelectable(v, mMealTypeFilter);
				// The button's label becomes the meal type; for example, tapping Lunch stores its
				// label, while the "all" label (compared case-insensitively) maps back to null.
				mMealType = ((Button) v).getText().toString();
				if (mMealType.equalsIgnoreCase(getString(R.string.lbl_all))) {
					mMealType = null;
				}
			}
			search();
			CommonHelper.trackEvents("Meal type filter button clicked.");
		}
	};

	private void setSelectable(View v, List<Integer> filterType) {

		// Deselects every button in the group, then selects v, leaving exactly one selected.
		for (int i : filterType) {
			getActivity().findViewById(i).setSelected(false);
		}
		v.setSelected(true);
	}

	private void initFilterPanel() {

		// Starting with "all" selected matches mMealType being null.
		getActivity().findViewById(R.id.btnAll).setSelected(true);

		for (int i : mMealTypeFilter) {
			getActivity().findViewById(i).setOnClickListener(filterClickListener);
		}

		getActivity().findViewById(mMealTypeFilter.get(0)).setSelected(true);

		mPreparationSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				search();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Progress 0 shows the "all" label; otherwise, for example, progress 25 shows "25
				// mins" and sets mMinutes to 25.
				if (progress == 0)
					mPreparationCounter.setText(R.string.lbl_all);
				else
					mPreparationCounter.setText(String.valueOf(progress) + " mins");

				mMinutes = progress;
				// Results refresh on every progress step while dragging, and onStopTrackingTouch
				// searches once more on release.
				search();
			}
		});
		mStarred.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			// This is called when the checked property changes
			// (ie. user interaction or updating the state from the activity)
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mShowOnlyFav = isChecked;
				search();
			}
		});
	}

	private void search() {

		String searchText = null;
		// An empty box is passed to getRecipesBy as null rather than as an empty string.
		if (mSearchText.length() > 0)
			searchText = mSearchText.getText().toString();

		mRecipes = mBL.getRecipesBy(searchText, mMealType, mMinutes, mShowOnlyFav);

		// mRecipes is updated even with no listener, so the grid/list toggles can still use the
		// latest results.
		if (listener != null) {
			listener.onFilterClick(mRecipes);
		}

	}

	public static void setListener(Activity act) {
		// The cast throws ClassCastException if the activity does not implement
		// OnFilterClickListener; passing null stops delivery.
		listener = (OnFilterClickListener) act;
	}

	public interface OnFilterClickListener {
		public void onFilterClick(List<Recipe> recipes);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		
		// Stores the static view mode so that onCreateView can restore the matching icons on
		// recreation.
		if(grid_fragment){
			outState.putBoolean("grid", true);
		}else{
			outState.putBoolean("grid", false);
		}
		super.onSaveInstanceState(outState);
		outState.putBoolean("starredChecked", mStarred.isChecked());
		// Saves each meal-type button's selected state under its id as a string, which
		// onActivityCreated reads back.
		for (int i : mMealTypeFilter) {
			Button filter = (Button) getActivity().findViewById(i);
			outState.putBoolean(String.valueOf(i), filter.isSelected());
		}

	}
}
