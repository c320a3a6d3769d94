/*
 * Shows recipes handed in through the arguments bundle as either a ListView or a GridView and lets
 * RecipeBL fill it. newInstance picks the mode from FilterFragment.list_fragment; onCreateView
 * reads it back from the arguments and also registers the host activity as FilterFragment's
 * listener.
 */
package com.calvavia.free.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragment;
import com.calvavia.free.R;
import com.calvavia.free.bl.RecipeBL;
import com.calvavia.free.model.Recipe;

import java.io.Serializable;
import java.util.List;

/**
 * Fragment that shows the handed recipes as a list or a grid.
 */
public class RecipeFragment extends SherlockFragment {

	private RecipeBL mBL;
	private ListView mListView;
	private View mView;
	private boolean list = true;
	private boolean grid;

	public RecipeFragment() {
		// for default init list
	}

	/**
	 * The list flag is kept in the arguments too, so a fragment recreated through the default
	 * constructor keeps its mode.
	 */
	public RecipeFragment(boolean grid_flag, boolean list_flag,
			List<Recipe> pRecipes) {
		grid = grid_flag;
		list = list_flag;
		Bundle args = new Bundle();
		args.putSerializable("KEY_SELECTED_RECIPES", (Serializable) pRecipes);
		args.putBoolean("KEY_LIST", list_flag);
		setArguments(args);
	}

	/**
	 * With list_fragment set, no KEY_LIST is stored and the default true gives a list; otherwise
	 * KEY_LIST is false and a grid is shown.
	 */
	public static RecipeFragment newInstance(List<Recipe> pRecipes) {
		RecipeFragment recipes;
		if (FilterFragment.list_fragment) {
			recipes = new RecipeFragment();
			Bundle args = new Bundle();
			args.putSerializable("KEY_SELECTED_RECIPES",(Serializable) pRecipes);
			recipes.setArguments(args);
		} else {
			recipes = new RecipeFragment(true, false, pRecipes);
		}
		return recipes;
	}

	@SuppressWarnings("unchecked")
	List<Recipe> getRecipes() {
		return (List<Recipe>) getArguments().getSerializable(
				"KEY_SELECTED_RECIPES");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		FilterFragment.setListener(getSherlockActivity());
		// A missing KEY_LIST falls back to the field, which starts as true, so such a fragment
		// shows a list.
		list = getArguments().getBoolean("KEY_LIST", list);
		if (list) {
			mView = inflater.inflate(R.layout.fragm_recipe_list, container,
					false);
			mListView = (ListView) mView.findViewById(android.R.id.list);
			// The empty view is looked up in the activity's layout, not in mView.
			mListView.setEmptyView(getActivity().findViewById(R.id.emptyList));
			mBL = new RecipeBL(getActivity());
			mBL.printRecipes(getRecipes(), mListView, true);
		} else {
			mView = inflater.inflate(R.layout.fragm_recipe_grid, container,
					false);

			GridView gridView = (GridView) mView.findViewById(R.id.grid_list);
			// Portrait gets one column; landscape and any other orientation get two.
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				gridView.setNumColumns(1);
			} else {
				gridView.setNumColumns(2);
			}
			mBL = new RecipeBL(getActivity());
			mBL.printRecipesGrid(getRecipes(), gridView);
		}
		return mView;
	}

	/**
	 * Whether the screen is large.
	 * 
	 * @return true if the screen is large or bigger
	 */
	public boolean isLarge() {
		// The size class is masked out of screenLayout; large and extra-large pass.
		return (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;

	}

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
}
