/*
 * Phone-layout tests of the recipe list: the search box, the filter panel opened from the action
 * bar image, favourite checkboxes stored in the database, and the four-tab details activity. The
 * names and row helpers read the ListView's adapter directly, and row inflates a fresh view for
 * one position. Unlike the large-screen tests, most assertions here come straight after a click or
 * setText without idling the looper. Favourites are set through RecipeBL or the row checkbox, and
 * another activity start must read them back.
 */
package com.calvavia.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calvavia.free.activity.RecipeActivity;
import com.calvavia.free.activity.RecipeDetailsTabActivity;
import com.calvavia.free.bl.RecipeBL;
import com.calvavia.free.model.Recipe;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * The recipe list on phones: search, the sliding filter panel, favourites and the detail tabs.
 */
public class RecipeTest extends AppTestCase {

	/**
	 * Assumes list mode; the large-screen helper also accepts the grid.
	 */
	private static List<String> names(RecipeActivity activity) {
		ListView list = (ListView) activity.findViewById(android.R.id.list);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(((Recipe) list.getAdapter().getItem(i)).getDishName());
		}
		return names;
	}

	private static View row(RecipeActivity activity, int position) {
		ListView list = (ListView) activity.findViewById(android.R.id.list);
		// A null convertView gives a new row on each call, so each call reflects the current
		// stored state.
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void listRowsShowNameDescriptionAndFavouriteBox() {
		RecipeActivity activity = start(RecipeActivity.class, null);
		assertEquals(7, names(activity).size());
		// Position 2 is the salad; its box is unchecked because no favourites exist at the start.
		View row = row(activity, 2);
		assertEquals("Grilled Chicken Salad", ((TextView) row.findViewById(R.id.lblName)).getText().toString());
		assertEquals("Grilled chicken breast on crisp greens.",
				((TextView) row.findViewById(R.id.lblDescription)).getText().toString());
		assertFalse(((CheckBox) row.findViewById(R.id.chkFav)).isChecked());
	}

	@Test
	public void searchNarrowsByNameOnEachChangeAndCancelShowsAll() {
		RecipeActivity activity = start(RecipeActivity.class, null);
		EditText search = (EditText) activity.findViewById(R.id.txtSearch);
		// Each setText refilters. "sal" gives two dishes, an apostrophe matches as text, and an
		// unknown word empties the list and shows the emptyList view.
		search.setText("sal");
		assertEquals(List.of("Grilled Chicken Salad", "Baked Salmon"), names(activity));
		search.setText("chef's");
		assertEquals(List.of("Chef's Lentil Soup"), names(activity));
		search.setText("pizza");
		assertTrue(names(activity).isEmpty());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.emptyList).getVisibility());
		// Cancel empties the box and restores all seven.
		activity.findViewById(R.id.btnCancelSearch).performClick();
		assertEquals("", search.getText().toString());
		assertEquals(7, names(activity).size());
	}

	@Test
	public void filterPanelOpensFromTheActionBarAndCombinesItsFilters() {
		RecipeActivity activity = start(RecipeActivity.class, null);
		// Keeps a reference to the panel's All button. After the second tap on the action bar
		// image, that same view must no longer be shown.
		View panel = activity.findViewById(R.id.btnAll).getRootView().findViewById(R.id.btnAll);
		View image = activity.findViewById(R.id.image_actionbar);
		image.performClick();
		assertTrue(activity.findViewById(R.id.btnAll).isShown());
		image.performClick();
		assertFalse(panel.isShown());

		// Selecting Breakfast deselects All, so only one meal type is active.
		activity.findViewById(R.id.btnBreakfast).performClick();
		assertEquals(List.of("Green Omelette", "Berry Yogurt Bowl"), names(activity));
		assertTrue(activity.findViewById(R.id.btnBreakfast).isSelected());
		assertFalse(activity.findViewById(R.id.btnAll).isSelected());

		SeekBar seek = (SeekBar) activity.findViewById(R.id.seekPreparationTimeRight);
		TextView counter = (TextView) activity.findViewById(R.id.lblPreparationCounter);
		// Progress 10 shows as "10 mins" and limits Breakfast to one dish. Progress 0 later shows
		// "All" and lifts the limit.
		seek.setProgress(10);
		assertEquals("10 mins", counter.getText().toString());
		assertEquals(List.of("Berry Yogurt Bowl"), names(activity));

		// All with the 10-minute limit keeps the two quick dishes from every meal type.
		activity.findViewById(R.id.btnAll).performClick();
		assertEquals(List.of("Berry Yogurt Bowl", "Apple Almond Snack"), names(activity));
		seek.setProgress(0);
		assertEquals("All", counter.getText().toString());
		assertEquals(7, names(activity).size());

		// With only recipe 5 stored as favourite, the starred toggle leaves that dish. A search
		// that matches no favourite then empties the list, so both filters apply together.
		new RecipeBL(activity).changeState(5);
		activity.findViewById(R.id.tglStarred).performClick();
		assertEquals(List.of("Baked Salmon"), names(activity));
		((EditText) activity.findViewById(R.id.txtSearch)).setText("omelette");
		assertTrue(names(activity).isEmpty());
	}

	@Test
	public void favouriteBoxTogglesTheRecipeInTheDatabase() {
		RecipeActivity activity = start(RecipeActivity.class, null);
		// Row 0 is recipe 1; the click stores it as favourite.
		row(activity, 0).findViewById(R.id.chkFav).performClick();
		assertTrue(new RecipeBL(activity).getRecipe(1).isFavorite());

		// A new activity reads the stored state, so the box starts checked, and clicking again
		// clears it in the database.
		RecipeActivity again = start(RecipeActivity.class, null);
		assertTrue(((CheckBox) row(again, 0).findViewById(R.id.chkFav)).isChecked());
		row(again, 0).findViewById(R.id.chkFav).performClick();
		assertFalse(new RecipeBL(activity).getRecipe(1).isFavorite());
	}

	@Test
	public void panelButtonsAndSwitchSurviveARotation() {
		ActivityController<RecipeActivity> controller = Robolectric.buildActivity(RecipeActivity.class).setup();
		controller.get().findViewById(R.id.btnDinner).performClick();
		controller.get().findViewById(R.id.tglStarred).performClick();
		// recreate must restore the selected meal button and the starred switch, not reset them.
		controller.recreate();
		ShadowLooper.idleMainLooper();
		RecipeActivity activity = controller.get();
		assertTrue(activity.findViewById(R.id.btnDinner).isSelected());
		assertFalse(activity.findViewById(R.id.btnAll).isSelected());
		assertTrue(((CompoundButton) activity.findViewById(R.id.tglStarred)).isChecked());
	}

	@Test
	public void aNewStartShowsEveryMealTypeAgain() {
		// The meal choice made in one activity does not carry over to a fresh start.
		start(RecipeActivity.class, null).findViewById(R.id.btnLunch).performClick();
		RecipeActivity again = start(RecipeActivity.class, null);
		assertTrue(again.findViewById(R.id.btnAll).isSelected());
		assertEquals(7, names(again).size());
	}

	@Test
	public void rowOpensTheRecipeInFourTabs() {
		RecipeActivity list = start(RecipeActivity.class, null);
		row(list, 0).performClick();
		Intent intent = next(list);
		// On phones the details open in the tab activity.
		assertEquals(RecipeDetailsTabActivity.class.getName(), intent.getComponent().getClassName());

		RecipeDetailsTabActivity details = start(RecipeDetailsTabActivity.class, intent);
		assertEquals("Green Omelette", text(details, R.id.lblName));
		assertEquals("Breakfast", text(details, R.id.lblCategory));
		assertEquals("Fluffy egg whites with spinach and herbs.", text(details, R.id.lblDetails));
		assertEquals("15 mins", text(details, R.id.lblTime));
		assertEquals("2", text(details, R.id.lblServings));
		// The image comes from a real resource rather than the placeholder.
		assertNotEquals(R.drawable.no_image, shadowOf(
				((ImageView) details.findViewById(R.id.lblRecipeImage)).getDrawable()).getCreatedFromResId());

		FragmentTabHost tabs = (FragmentTabHost) details.findViewById(android.R.id.tabhost);
		// Tab 1 holds nutrition, 2 ingredients and 3 preparation; idling lets each tab switch take
		// effect before its text is read.
		tabs.getTabWidget().getChildTabViewAt(1).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("Calories: 180\nProtein: 20 g", text(details, R.id.lblNutritionals));
		tabs.getTabWidget().getChildTabViewAt(2).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("4 egg whites\n1 cup spinach\n1 tbsp chopped herbs", text(details, R.id.lblIngredients));
		tabs.getTabWidget().getChildTabViewAt(3).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(text(details, R.id.lblPreparation).startsWith("Whisk the egg whites."));
		// lblName is gone from the hierarchy once another tab is shown, so it belongs to the first
		// tab's content only.
		assertEquals(null, details.findViewById(R.id.lblName));
	}
}
