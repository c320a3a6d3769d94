/*
 * Drives the launch path through Start.run (splash, nag screen closed, recipe list) and checks
 * that the list shows seven recipes, Green Omelette first and Apple Almond Snack last.
 */
package com.calvavia.free;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.calvavia.free.activity.RecipeActivity;
import com.calvavia.free.model.Recipe;

import org.junit.Test;

public class StartTest extends AppTestCase {

	@Test
	public void splashThenNagScreenThenTheShippedRecipes() throws Exception {
		RecipeActivity recipes = Start.run();
		ListView list = (ListView) recipes.findViewById(android.R.id.list);
		assertEquals(7, list.getCount());
		assertEquals("Green Omelette", ((Recipe) list.getItemAtPosition(0)).getDishName());
		assertEquals("Apple Almond Snack", ((Recipe) list.getItemAtPosition(6)).getDishName());
	}
}
