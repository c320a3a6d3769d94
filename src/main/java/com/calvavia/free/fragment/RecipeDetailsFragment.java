/*
 * Concrete recipe detail screen: after the base class loads the recipe, it fills in the summary,
 * preparation, nutrition and ingredients, then logs an analytics event carrying the dish name.
 */
package com.calvavia.free.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calvavia.free.R;
import com.calvavia.free.util.CommonHelper;

public class RecipeDetailsFragment extends RecipeDetailsBaseFragment {

	private View mView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragm_recipe, container, false);
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		printDetails(mRecipe);
		printText(R.id.lblPreparation, mRecipe.getPreparation(), true);
		printText(R.id.lblNutritionals, mRecipe.getNutritionals(), true);
		// Ingredients go last with hide false, so the shared add-to-shopping button ends up
		// visible and adds the ingredients text.
		printText(R.id.lblIngredients, mRecipe.getIngredients(), false);

		CommonHelper
				.trackEvents("Recipe opened.", "Recipe Name", mRecipe.getDishName());
	}
}
