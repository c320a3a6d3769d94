/*
 * Drives the recipe screens under an extra-large landscape configuration, where the filter panel
 * and the recipe list share one activity. The helpers recipes, names and content read the current
 * list view (plain list or grid), its dish names in order, and the fragment in the recipeList
 * container. Tests click panel controls, menu items and rows, then idle the main looper so posted
 * work runs before comparing. Favourites are sometimes stored through RecipeBL before the starred
 * toggle is pressed, so the screen must read the database rather than cached state. Rotation is
 * simulated by recreating the ActivityController, in one case after adding the portrait qualifier.
 */
package com.calvavia.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.MenuItem;
import com.calvavia.free.activity.RecipeActivity;
import com.calvavia.free.activity.RecipeDetailsLargeActivity;
import com.calvavia.free.bl.RecipeBL;
import com.calvavia.free.fragment.AboutFragment;
import com.calvavia.free.fragment.MailChimpFragment;
import com.calvavia.free.fragment.MoreAppsFragment;
import com.calvavia.free.fragment.RecipeFragment;
import com.calvavia.free.model.Recipe;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * Large screens: FilterFragment beside RecipeFragment, the grid, the menu in place, rotation.
 */
@Config(qualifiers = "xlarge-land")
public class LargeScreenTest extends AppTestCase {

	/**
	 * Returns whichever adapter view is present: the list if its id is found, otherwise the grid.
	 * Callers therefore work in either display mode through the shared AdapterView type.
	 */
	private static AdapterView<?> recipes(RecipeActivity activity) {
		View list = activity.findViewById(android.R.id.list);
		return (AdapterView<?>) (list != null ? list : activity.findViewById(R.id.grid_list));
	}

	private static List<String> names(RecipeActivity activity) {
		AdapterView<?> view = recipes(activity);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < view.getAdapter().getCount(); i++) {
			// Every adapter item is cast to Recipe, so the adapter must hold Recipe objects; names
			// come out in adapter position order.
			names.add(((Recipe) view.getAdapter().getItem(i)).getDishName());
		}
		return names;
	}

	/**
	 * The recipeList container is where menu items swap fragments in place, so this shows which
	 * screen is current.
	 */
	private static Fragment content(RecipeActivity activity) {
		return activity.getSupportFragmentManager().findFragmentById(R.id.recipeList);
	}

	@Test
	public void filterFragmentFiltersTheRecipeList() {
		RecipeActivity activity = start(RecipeActivity.class, null);
		// A positive width narrower than the list means both panes are laid out side by side.
		int panel = activity.findViewById(R.id.filterFragment).getWidth();
		assertTrue(panel > 0 && panel < activity.findViewById(R.id.recipeList).getWidth());
		// Seven is the full seeded recipe count with no filter applied.
		assertEquals(7, names(activity).size());
		((EditText) activity.findViewById(R.id.txtSearch)).setText("o");
		// Idling after setText lets any posted filtering finish before the next click.
		ShadowLooper.idleMainLooper();
		activity.findViewById(R.id.btnLunch).performClick();
		ShadowLooper.idleMainLooper();
		// Search "o" combined with Lunch leaves one dish, so the filters combine rather than
		// replace each other.
		assertEquals(List.of("Chef's Lentil Soup"), names(activity));
		// Cancel clears only the search text. The single result at 30 minutes, against five for 30
		// minutes alone in RecipeBLTest, shows the Lunch choice still applies.
		activity.findViewById(R.id.btnCancelSearch).performClick();
		((SeekBar) activity.findViewById(R.id.seekPreparationTime)).setProgress(30);
		ShadowLooper.idleMainLooper();
		assertEquals("30 mins", text(activity, R.id.lblPreparationCounter));
		assertEquals(List.of("Grilled Chicken Salad"), names(activity));
		// Recipe 4 is marked favourite in the database directly. All and a slider of 0 then lift
		// the other filters, so only the starred filter can narrow the list to that dish.
		new RecipeBL(activity).changeState(4);
		activity.findViewById(R.id.btnAll).performClick();
		((SeekBar) activity.findViewById(R.id.seekPreparationTime)).setProgress(0);
		activity.findViewById(R.id.tglStarred).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(List.of("Chef's Lentil Soup"), names(activity));
	}

	@Test
	public void aNewStartFiltersByEveryMealTypeAgain() {
		start(RecipeActivity.class, null).findViewById(R.id.btnLunch).performClick();
		ShadowLooper.idleMainLooper();
		// A second start must not inherit the first activity's Lunch choice: All is selected again
		// and all seven show.
		RecipeActivity again = start(RecipeActivity.class, null);
		// Cancel clears any search text, so only the meal type could still narrow the list.
		again.findViewById(R.id.btnCancelSearch).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(again.findViewById(R.id.btnAll).isSelected());
		assertEquals(7, names(again).size());
	}

	@Test
	public void aGridRecreatedByTheSystemStaysAGrid() {
		RecipeActivity activity = start(RecipeActivity.class, null);
		// Builds the arguments the grid-mode constructor stores, then recreates the fragment the
		// way the system does. Fragment.instantiate uses the no-argument constructor plus these
		// arguments, so grid mode must be recoverable from the arguments alone.
		Bundle args = new RecipeFragment(true, false, new RecipeBL(activity).getRecipes()).getArguments();
		activity.showFragment((SherlockFragment) Fragment.instantiate(activity, RecipeFragment.class.getName(), args));
		ShadowLooper.idleMainLooper();
		assertTrue(recipes(activity) instanceof GridView);
	}

	@Test
	public void gridShowsImagesAndFavouritesAndKeepsItsModeOnRotation() {
		// The controller is kept so the same activity can be recreated later.
		ActivityController<RecipeActivity> controller = Robolectric.buildActivity(RecipeActivity.class).setup();
		RecipeActivity activity = controller.get();
		activity.findViewById(R.id.grid_button).performClick();
		ShadowLooper.idleMainLooper();
		GridView grid = (GridView) activity.findViewById(R.id.grid_list);
		// Two columns in extra-large landscape; after the rotation below, portrait must give one.
		assertEquals(2, grid.getNumColumns());
		// A null convertView inflates a fresh cell each time. Position 0 has a real image and
		// position 1 falls back to the no_image placeholder.
		View withImage = grid.getAdapter().getView(0, null, grid);
		View withoutImage = grid.getAdapter().getView(1, null, grid);
		assertEquals("Green Omelette", ((TextView) withImage.findViewById(R.id.name_recipe)).getText().toString());
		assertNotEquals(R.drawable.no_image, drawableRes(withImage));
		assertEquals(R.drawable.no_image, drawableRes(withoutImage));
		withoutImage.findViewById(R.id.chkFav).performClick();
		// The checkbox in the cell at position 1 writes straight to the database, for recipe 2.
		assertTrue(new RecipeBL(activity).getRecipe(2).isFavorite());

		activity.findViewById(R.id.list_button).performClick();
		ShadowLooper.idleMainLooper();
		// List mode replaces the grid with the plain list, which still holds all seven.
		assertEquals(7, ((AdapterView<?>) activity.findViewById(android.R.id.list)).getCount());
		activity.findViewById(R.id.grid_button).performClick();
		// "+port" adds portrait to the current qualifiers and keeps xlarge. After recreate the
		// activity must come back in grid mode, now with one column.
		RuntimeEnvironment.setQualifiers("+port");
		controller.recreate();
		ShadowLooper.idleMainLooper();
		assertEquals(1, ((GridView) controller.get().findViewById(R.id.grid_list)).getNumColumns());
	}

	private static int drawableRes(View cell) {
		// Reads, through the Robolectric shadow, which drawable resource the cell's image was
		// created from, so it can be compared against no_image.
		return shadowOf(((ImageView) cell.findViewById(R.id.recipe_icon)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void rowOpensTheWholeRecipeOnOnePage() {
		RecipeActivity activity = start(RecipeActivity.class, null);
		AdapterView<?> list = recipes(activity);
		// Position 4 is Baked Salmon; clicking the row starts the details activity, which next
		// returns.
		list.getAdapter().getView(4, null, list).performClick();
		Intent intent = next(activity);
		assertEquals(RecipeDetailsLargeActivity.class.getName(), intent.getComponent().getClassName());
		// On large screens every section sits on one page of one activity, unlike the phone tabs.
		RecipeDetailsLargeActivity details = start(RecipeDetailsLargeActivity.class, intent);
		assertEquals("Baked Salmon", text(details, R.id.lblName));
		assertEquals("Dinner", text(details, R.id.lblCategory));
		assertEquals("2 salmon fillets\n1 lemon\n1 tbsp fresh dill", text(details, R.id.lblIngredients));
		assertTrue(text(details, R.id.lblPreparation).startsWith("Season the salmon"));
		assertEquals("Calories: 400\nProtein: 38 g", text(details, R.id.lblNutritionals));
	}

	@Test
	public void menuItemsReplaceTheContentInPlace() {
		RecipeActivity activity = start(RecipeActivity.class, null);
		// menu_recipe is a static field on RecipeActivity. Item 0 is the recipes, 1 About and 2
		// More apps.
		MenuItem about = RecipeActivity.menu_recipe.getItem(1);
		activity.onOptionsItemSelected(about);
		ShadowLooper.idleMainLooper();
		assertTrue(content(activity) instanceof AboutFragment);
		assertEquals("About", text(activity, R.id.txtTitle));
		// The chosen item switches to its active icon and the others to their inactive ones.
		assertEquals(R.drawable.ic_about_active, shadowOf(about.getIcon()).getCreatedFromResId());
		assertEquals(R.drawable.ic_recipe_inactive,
				shadowOf(RecipeActivity.menu_recipe.getItem(0).getIcon()).getCreatedFromResId());

		// The sign-up button inside the About content swaps in the mailing-list fragment in the
		// same container.
		activity.findViewById(R.id.sign_up_button).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(content(activity) instanceof MailChimpFragment);

		activity.onOptionsItemSelected(RecipeActivity.menu_recipe.getItem(2));
		ShadowLooper.idleMainLooper();
		assertTrue(content(activity) instanceof MoreAppsFragment);

		activity.onOptionsItemSelected(RecipeActivity.menu_recipe.getItem(0));
		ShadowLooper.idleMainLooper();
		// Item 0 brings back the full recipe list and resets the More apps icon to inactive.
		assertTrue(content(activity) instanceof RecipeFragment);
		assertEquals(7, names(activity).size());
		assertEquals(R.drawable.ic_more_inactive,
				shadowOf(RecipeActivity.menu_recipe.getItem(2).getIcon()).getCreatedFromResId());
	}

	@Test
	public void rotationKeepsTheFilteredRecipes() {
		ActivityController<RecipeActivity> controller = Robolectric.buildActivity(RecipeActivity.class).setup();
		// The Breakfast choice must survive recreate, leaving the two breakfast dishes.
		controller.get().findViewById(R.id.btnBreakfast).performClick();
		ShadowLooper.idleMainLooper();
		controller.recreate();
		ShadowLooper.idleMainLooper();
		assertEquals(List.of("Green Omelette", "Berry Yogurt Bowl"), names(controller.get()));
	}
}
