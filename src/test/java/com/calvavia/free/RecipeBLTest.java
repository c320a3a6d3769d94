/*
 * Checks RecipeBL's query rules against the seeded database of seven recipes, together with
 * changeState and getRecipe for favourites. The by helper turns each query into dish names, so
 * result order is compared as well as content. A fresh RecipeBL on the Robolectric application is
 * built before each test.
 */
package com.calvavia.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calvavia.free.bl.RecipeBL;
import com.calvavia.free.model.Recipe;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The query rules under the recipe list and the filter panel.
 */
public class RecipeBLTest extends AppTestCase {

	private RecipeBL bl;

	@Before
	public void setUp() {
		bl = new RecipeBL(RuntimeEnvironment.getApplication());
	}

	/**
	 * A null name or type, 0 minutes and onlyFav false each mean no limit for that criterion, as
	 * the first test shows.
	 */
	private List<String> by(String name, String type, int minutes, boolean onlyFav) {
		List<String> names = new ArrayList<String>();
		for (Recipe recipe : bl.getRecipesBy(name, type, minutes, onlyFav)) {
			names.add(recipe.getDishName());
		}
		return names;
	}

	@Test
	public void eachCriterionAloneAndNoneAtAll() {
		assertEquals(7, by(null, null, 0, false).size());
		// Name matching ignores case and matches substrings: "SAL" finds both Salad and Salmon.
		assertEquals(List.of("Grilled Chicken Salad", "Baked Salmon"), by("SAL", null, 0, false));
		assertEquals(List.of("Baked Salmon", "Turkey Chili"), by(null, "Dinner", 0, false));
		// Minutes act as an upper limit: 30 keeps five of the seven recipes.
		assertEquals(List.of("Green Omelette", "Berry Yogurt Bowl", "Grilled Chicken Salad",
				"Baked Salmon", "Apple Almond Snack"), by(null, null, 30, false));
		// No favourites are stored at the start.
		assertTrue(by(null, null, 0, true).isEmpty());
	}

	@Test
	public void criteriaCombineWithAnd() {
		// Marks recipes 3 and 5 as favourites. With "a" and favourites only, 25 minutes keeps just
		// the salad and 30 adds the salmon.
		bl.changeState(3);
		bl.changeState(5);
		assertEquals(List.of("Grilled Chicken Salad"), by("chicken", "Lunch", 0, false));
		assertTrue(by("chicken", "Dinner", 0, false).isEmpty());
		assertEquals(List.of("Baked Salmon"), by(null, "Dinner", 0, true));
		assertEquals(List.of("Grilled Chicken Salad"), by("a", null, 25, true));
		assertEquals(List.of("Grilled Chicken Salad", "Baked Salmon"), by("a", null, 30, true));
	}

	@Test
	public void aQuoteInTheSearchIsText() {
		assertEquals(List.of("Chef's Lentil Soup"), by("Chef's", null, 0, false));
		// A search containing quotes is matched as literal text: nothing matches, and the table
		// still holds seven rows afterwards.
		assertTrue(by("'; DROP TABLE Recipe; --", null, 0, false).isEmpty());
		assertEquals(7, bl.getRecipes().size());
	}

	@Test
	public void changeStateTogglesTheStoredFavourite() {
		// changeState returns the new state, true on the first call and false on the second; only
		// the given id changes and its other fields stay.
		assertTrue(bl.changeState(4));
		assertTrue(bl.getRecipe(4).isFavorite());
		assertFalse(bl.getRecipe(3).isFavorite());
		assertFalse(bl.changeState(4));
		assertFalse(bl.getRecipe(4).isFavorite());
		assertEquals("Chef's Lentil Soup", bl.getRecipe(4).getDishName());
	}
}
