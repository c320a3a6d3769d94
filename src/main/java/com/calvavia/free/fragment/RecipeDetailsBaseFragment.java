/*
 * Shared base for recipe detail screens: onActivityCreated reads the selected Recipe from the host
 * activity's intent, and subclasses then call printDetails and printText to fill views found in
 * the activity's layout rather than in the fragment's own view. Both print methods need
 * onActivityCreated to have run first, since they rely on mRecipe and mImageHelper. printText also
 * drives one shared add-to-shopping button, so whichever call comes last decides whether it is
 * shown.
 */
package com.calvavia.free.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.calvavia.free.R;
import com.calvavia.free.bl.RecipeBL;
import com.calvavia.free.model.Recipe;
import com.calvavia.free.model.ShoppingModel;
import com.calvavia.free.util.ImageHelper;

/**
 * Fragment show details of a recipe.
 */
public abstract class RecipeDetailsBaseFragment extends SherlockFragment {

	protected RecipeBL mDB;
	protected Recipe mRecipe;
	protected ImageHelper mImageHelper;
	protected ImageView mRecipeImage;
	private Button btn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept across configuration changes, though onActivityCreated still reads the recipe and
		// rebuilds the image helper each time.
		setRetainInstance(true);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mRecipe = (Recipe) getActivity().getIntent().getSerializableExtra(
				"KEY_SELECTED_VALUE");
		mImageHelper = new ImageHelper(getActivity());
	}

	/**
	 * Show main parts of recipe details
	 * 
	 * @param recipe
	 */
	protected void printDetails(Recipe recipe) {
		((TextView) getActivity().findViewById(R.id.lblName)).setText(recipe
				.getDishName());

		((TextView) getActivity().findViewById(R.id.lblCategory))
				.setText(recipe.getMealType().trim());

		((TextView) getActivity().findViewById(R.id.lblDetails))
				.setText(recipe.getDetailDescription());

		((TextView) getActivity().findViewById(R.id.lblTime))
				.setText(recipe.getPreparationTimeInMins());

		((TextView) getActivity().findViewById(R.id.lblServings))
				.setText(recipe.getServingsCount());

		mRecipeImage = (ImageView) getActivity().findViewById(
				R.id.lblRecipeImage);

		String src = recipe.getImage();
		// When the file is missing the image view is left unchanged.
		if (mImageHelper.existsFile(src)) {
			ImageHelper.printImage(src, mRecipeImage);
		}

	}

	/**
	 * Show detailed descriptions of a recipe
	 * 
	 * @param view
	 * @param text
	 * @param hide
	 */
	protected void printText(int view, String text, Boolean hide) {
		TextView textView = (TextView) getActivity().findViewById(view);
		textView.setText(text);
		final String text_input = text;
		// The same button is fetched on every call, so each call overwrites the visibility and
		// listener set by the previous one.
		btn = (Button) getActivity().findViewById(R.id.button_add_shopping);
		// hide is a Boolean and is unboxed here, so a null value throws.
		if (!hide) {
			btn.setVisibility(View.VISIBLE);
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final Dialog dia = new Dialog(getActivity(),
							android.R.style.Theme_Translucent);
					dia.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dia.setCancelable(true);
					dia.setContentView(R.layout.dialog_custom_add_shopping);
					// Each click stores the whole text as one shopping item right away, before the
					// confirmation dialog appears; repeated clicks call setShoppingItem again with
					// the same text.
					mDB = new RecipeBL(getActivity());
					ShoppingModel shop = new ShoppingModel();
					shop.setIngredients(text_input);
					mDB.setShoppingItem(shop);
					Button close_button = (Button) dia
							.findViewById(R.id.close_dialog);
					close_button.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dia.dismiss();
						}
					});
					dia.show();
				}
			});
		} else {
			// INVISIBLE keeps the button's space in the layout, unlike GONE.
			btn.setVisibility(View.INVISIBLE);
		}
	}
}
