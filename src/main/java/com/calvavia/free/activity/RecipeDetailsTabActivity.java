/*
 * Shows one recipe in four tabs (details, nutritionals, ingredients and preparation) hosted by a
 * FragmentTabHost. The Recipe arrives as a serializable extra under KEY_SELECTED_VALUE, and each
 * tab spec gets an intent carrying that same recipe. prepareTabView builds the tab indicators as
 * buttons with a left, middle or right background. Opening and resuming the screen send tracking
 * events, and pausing it clears RecipeActivity.showNag.
 */
package com.calvavia.free.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.calvavia.free.R;
import com.calvavia.free.fragment.TabDetailsFragment;
import com.calvavia.free.fragment.TabIngredientsFragment;
import com.calvavia.free.fragment.TabNutritionalsFragment;
import com.calvavia.free.fragment.TabPreparationFragment;
import com.calvavia.free.model.Recipe;
import com.calvavia.free.util.CommonHelper;

public class RecipeDetailsTabActivity extends BaseActivity {


	private FragmentTabHost mTabHost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tabs_recipe_details);
		setUpgradeButton(R.string.app_name);

		// The same key is reused on every tab's intent below.
		Recipe recipe = (Recipe) getIntent().getSerializableExtra("KEY_SELECTED_VALUE");

		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		// setup must run before any addTab call; the tabs appear in the order they are added.
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);

		mTabHost.addTab(
				mTabHost.newTabSpec("Details").setIndicator(prepareTabView(R.drawable.tab_button_left, getString(R.string.lbl_details)))
						.setContent(new Intent().putExtra("KEY_SELECTED_VALUE", recipe)),
				TabDetailsFragment.class, null);

		mTabHost.addTab(
				mTabHost.newTabSpec("Nutritionals").setIndicator(prepareTabView(R.drawable.tab_button_middle, getString(R.string.lbl_nutritional)))
						.setContent(new Intent().putExtra("KEY_SELECTED_VALUE", recipe)),
				TabNutritionalsFragment.class, null);

		mTabHost.addTab(
				mTabHost.newTabSpec("Ingredients").setIndicator(prepareTabView(R.drawable.tab_button_middle, getString(R.string.lbl_ingredients)))
						.setContent(new Intent().putExtra("KEY_SELECTED_VALUE", recipe)),
				TabIngredientsFragment.class, null);

		mTabHost.addTab(
				mTabHost.newTabSpec("Preparation").setIndicator(prepareTabView(R.drawable.tab_button_right, getString(R.string.lbl_preparation)))
						.setContent(new Intent().putExtra("KEY_SELECTED_VALUE", recipe)),
				TabPreparationFragment.class, null);
		mTabHost.getTabWidget().setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		mTabHost.getTabWidget().setBackgroundDrawable(getResources().getDrawable(R.drawable.grey_gradient_background));

		CommonHelper.trackEvents("Recipe opened.", "Recipe Name", recipe.getDishName());

	}

	/**
	 * Large screens get wrap-content width and 14 sp text; other screens get a fixed width from
	 * size_tab and 10 sp text. setTextSize without a unit uses scaled pixels.
	 */
	private View prepareTabView(final int drawable, final String text) {
		Button button = new Button(getApplicationContext());
		button.setBackgroundResource(drawable);

		if (isLarge()) {
			button.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			button.setText(text);
			button.setTextSize(14);
			button.setTypeface(Typeface.DEFAULT_BOLD);
		} else {
			button.setLayoutParams(new ViewGroup.LayoutParams((int) getResources().getDimension(R.dimen.size_tab), ViewGroup.LayoutParams.WRAP_CONTENT));
			button.setText(text);
			button.setTextSize(10);
			button.setTypeface(Typeface.DEFAULT_BOLD);
		}

		return button;
	}

	@Override
	protected void onResume() {
		super.onResume();
		CommonHelper.trackEvents("Button clicked.");
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Runs whenever this screen leaves the foreground and clears the shared static flag in
		// RecipeActivity.
		RecipeActivity.showNag = false;
	}

}
