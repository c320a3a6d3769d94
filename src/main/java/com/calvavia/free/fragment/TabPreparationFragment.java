/*
 * Fills a recipe's preparation tab: onCreateView inflates its layout, and onActivityCreated, which
 * runs afterwards, writes the inherited recipe's preparation into lblPreparation through
 * printText, passing true.
 */
package com.calvavia.free.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calvavia.free.R;

public class TabPreparationFragment extends RecipeDetailsBaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.tab_preparation, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		printText(R.id.lblPreparation, mRecipe.getPreparation(), true);
	}
}
