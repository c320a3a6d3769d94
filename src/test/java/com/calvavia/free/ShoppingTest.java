/*
 * Robolectric tests of the shopping list: adding a recipe's ingredients from the tabbed and the
 * large-screen detail pages, then showing, swiping open, deleting and clearing items, both in
 * ShoppingActivity and in the large-screen dialog, plus RecipeBL's splitting and removal rules.
 * Items are written with save and read back with saved, both going straight through RecipeBL, so
 * saved reflects stored state while rows reads what the list view shows after a forced 480x800
 * layout. Swipes are built from down, move and up touch events across a row's vertical centre.
 * Most tests store items with save before starting the activity that shows them.
 */
package com.calvavia.free;

import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTabHost;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.calvavia.free.activity.RecipeActivity;
import com.calvavia.free.activity.RecipeDetailsLargeActivity;
import com.calvavia.free.activity.RecipeDetailsTabActivity;
import com.calvavia.free.activity.ShoppingActivity;
import com.calvavia.free.bl.RecipeBL;
import com.calvavia.free.helper.SwipeListView;
import com.calvavia.free.model.ShoppingModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

public class ShoppingTest extends AppTestCase {

	/**
	 * Three lines expected back as three items in this order; tests that delete index 1 expect the
	 * spinach line to go.
	 */
	private static final List<String> OMELETTE = asList("4 egg whites", "1 cup spinach", "1 tbsp chopped herbs");

	@Test
	public void ingredientsTabAddsEachLineAndShowsTheAddedDialog() {
		// Opens the first recipe from RecipeBL.getRecipes; the assertions assume its ingredient
		// lines equal OMELETTE.
		Activity activity = details(RecipeDetailsTabActivity.class);
		showTab(activity, "Ingredients");
		View add = activity.findViewById(R.id.button_add_shopping);
		assertEquals(View.VISIBLE, add.getVisibility());
		add.performClick();
		// One click stores one item per ingredient line, in the order of the lines.
		assertEquals(OMELETTE, saved());
		// The latest dialog is the one the click just showed; its close button must dismiss it.
		Dialog added = ShadowDialog.getLatestDialog();
		assertTrue(added.isShowing());
		added.findViewById(R.id.close_dialog).performClick();
		assertFalse(added.isShowing());
	}

	@Test
	public void otherTabsKeepTheButtonHidden() {
		Activity activity = details(RecipeDetailsTabActivity.class);
		for (String tab : new String[] { "Details", "Nutritionals", "Preparation" }) {
			showTab(activity, tab);
			View add = activity.findViewById(R.id.button_add_shopping);
			// A tab whose layout has no such button at all counts as hidden, hence the null check;
			// the tab name labels the failure.
			assertFalse(tab, add != null && add.getVisibility() == View.VISIBLE);
		}
	}

	@Test
	@Config(qualifiers = "xlarge-land")
	public void largeRecipePageAddsItsIngredients() {
		Activity activity = details(RecipeDetailsLargeActivity.class);
		View add = activity.findViewById(R.id.button_add_shopping);
		assertEquals(View.VISIBLE, add.getVisibility());
		add.performClick();
		assertEquals(OMELETTE, saved());
	}

	@Test
	public void shoppingActivityShowsItsHintAndTheItemsOrTheEmptyText() {
		// Nothing is saved yet, so the list has no items and the empty text is visible.
		ShoppingActivity none = start(ShoppingActivity.class, null);
		assertEquals(0, list(none).getCount());
		assertEquals(View.VISIBLE, none.findViewById(R.id.empty_shop_list).getVisibility());

		save("4 egg whites\n1 cup spinach");
		// With items saved, a hint dialog shows first; it is dismissed through its cancel button
		// before the rows are read.
		ShoppingActivity activity = start(ShoppingActivity.class, null);
		Dialog hint = ShadowDialog.getLatestDialog();
		assertTrue(hint.isShowing());
		hint.findViewById(R.id.cancel_dialog).performClick();
		assertFalse(hint.isShowing());
		assertEquals(asList("4 egg whites", "1 cup spinach"), rows(list(activity)));
		// The empty text is made INVISIBLE, not GONE, when items exist.
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.empty_shop_list).getVisibility());
	}

	@Test
	public void leavingWithinASecondShowsNoHintPopup() {
		save(OMELETTE);
		// The whole lifecycle runs to destroy at once, then a second of main-looper time passes;
		// no popup window may have been shown by then.
		Robolectric.buildActivity(ShoppingActivity.class).setup().pause().stop().destroy();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
	}

	@Test
	public void swipeOpensARowAndItsDeleteRemovesTheItem() {
		save(OMELETTE);
		SwipeListView list = list(start(ShoppingActivity.class, null));
		// Swipes the middle row, position 1, open.
		swipe(list, 1);
		assertTrue(list.isOpen(1));
		View row = list.getChildAt(1);
		// An open row's front view is shifted sideways by the full row width; abs accepts either
		// direction.
		assertEquals(row.getWidth(), Math.abs(front(list, 1).getTranslationX()), 0);

		row.findViewById(R.id.delete).performClick();
		List<String> left = asList("4 egg whites", "1 tbsp chopped herbs");
		assertEquals(left, saved());
		assertEquals(left, rows(list));
		// After the delete no row is open, and position 1, now the herbs line, sits back at
		// translation 0.
		assertFalse(list.isOpen(1));
		assertEquals(0, front(list, 1).getTranslationX(), 0);
	}

	@Test
	public void openingAnotherRowClosesTheOpenOne() {
		save(OMELETTE);
		SwipeListView list = list(start(ShoppingActivity.class, null));
		swipe(list, 0);
		// Opening row 2 while row 0 is open must close row 0 and reset its front view.
		swipe(list, 2);
		assertTrue(list.isOpen(2));
		assertFalse(list.isOpen(0));
		assertEquals(0, front(list, 0).getTranslationX(), 0);
		swipe(list, 0);
		assertTrue(list.isOpen(0));
		assertFalse(list.isOpen(2));
	}

	@Test
	public void phoneMenuOpensTheShoppingListWhoseClearEmptiesIt() {
		save(OMELETTE);
		RecipeActivity recipes = start(RecipeActivity.class, null);
		Menu menu = new RoboMenu(recipes);
		recipes.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		// The fourth options item (index 3) opens the shopping list on a phone, so this depends on
		// the menu's item order.
		recipes.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.getItem(3));
		// The intent taken with next must name ShoppingActivity; it is then used to start that
		// activity.
		Intent intent = next(recipes);
		assertEquals(ShoppingActivity.class.getName(), intent.getComponent().getClassName());
		ShoppingActivity activity = start(ShoppingActivity.class, intent);
		assertEquals(OMELETTE, rows(list(activity)));
		assertEquals("Shopping list", text(activity, R.id.txtTitle));

		activity.findViewById(R.id.clear).performClick();
		assertEquals(Collections.emptyList(), saved());
		assertEquals(0, list(activity).getCount());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_shop_list).getVisibility());
	}

	@Test
	@Config(qualifiers = "xlarge-land")
	public void largeScreenDialogListsDeletesAndClears() {
		save(OMELETTE);
		RecipeActivity recipes = start(RecipeActivity.class, null);
		// On extra-large screens the same item shows a DialogFragment tagged
		// DELETE_DIALOG_FRAGMENT; idling the looper lets its fragment transaction run before the
		// lookup.
		recipes.onOptionsItemSelected(RecipeActivity.menu_recipe.getItem(3));
		ShadowLooper.idleMainLooper();
		View view = ((DialogFragment) recipes.getSupportFragmentManager()
				.findFragmentByTag("DELETE_DIALOG_FRAGMENT")).getView();
		// The dialog's list must be laid out before its rows exist.
		SwipeListView list = laidOut(view);
		assertEquals(OMELETTE, rows(list));
		assertEquals(View.INVISIBLE, view.findViewById(R.id.empty_shop_list).getVisibility());

		swipe(list, 0);
		assertTrue(list.isOpen(0));
		list.getChildAt(0).findViewById(R.id.delete).performClick();
		// subList(1, 3) holds the spinach and herbs lines, the two left after deleting row 0.
		assertEquals(OMELETTE.subList(1, 3), saved());
		assertEquals(OMELETTE.subList(1, 3), rows(list));
		assertFalse(list.isOpen(0));

		view.findViewById(R.id.clear_shop).performClick();
		assertEquals(Collections.emptyList(), saved());
		assertEquals(0, list.getCount());
		assertEquals(View.VISIBLE, view.findViewById(R.id.empty_shop_list).getVisibility());
	}

	@Test
	@Config(qualifiers = "xlarge-land")
	public void rotatingWithTheLargeScreenDialogOpenClosesIt() {
		save(OMELETTE);
		ActivityController<RecipeActivity> controller = Robolectric.buildActivity(RecipeActivity.class).setup();
		controller.get().onOptionsItemSelected(RecipeActivity.menu_recipe.getItem(3));
		ShadowLooper.idleMainLooper();
		// recreate stands for a rotation; after it the tagged dialog fragment must be gone.
		controller.recreate();
		ShadowLooper.idleMainLooper();
		assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("DELETE_DIALOG_FRAGMENT"));
	}

	@Test
	public void eachNonBlankLineIsItsOwnItem() {
		// Of the pieces milk, an empty line, a line of spaces and a tab, and eggs, only milk and
		// eggs become items.
		save("milk\n\n  \t\neggs\n");
		assertEquals(asList("milk", "eggs"), saved());
	}

	@Test
	public void deleteRemovesOneItemAndClearRemovesAll() {
		RecipeBL bl = new RecipeBL(RuntimeEnvironment.getApplication());
		save(OMELETTE);
		// Deletes the model at index 1 of the stored list, the spinach line.
		bl.deleteShoppingItem(bl.getShoppingList().get(1));
		assertEquals(asList("4 egg whites", "1 tbsp chopped herbs"), saved());
		bl.clearShoppingItem();
		assertEquals(Collections.emptyList(), saved());
	}

	private static <T extends Activity> T details(Class<T> type) {
		// The selected recipe model travels in the KEY_SELECTED_VALUE extra.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("KEY_SELECTED_VALUE",
				new RecipeBL(RuntimeEnvironment.getApplication()).getRecipes().get(0));
		return start(type, intent);
	}

	private static void showTab(Activity activity, String tag) {
		((FragmentTabHost) activity.findViewById(android.R.id.tabhost)).setCurrentTabByTag(tag);
		// A tab change commits a fragment transaction, which runs only when the main looper is
		// idled, so the tab's views exist only after this.
		ShadowLooper.idleMainLooper();
	}

	private static void save(List<String> lines) {
		// Joined with newlines, so the whole list is saved as one ShoppingModel text.
		save(android.text.TextUtils.join("\n", lines));
	}

	private static void save(String text) {
		// All lines go into a single ShoppingModel; the tests expect RecipeBL to store one item
		// per non-blank line.
		ShoppingModel item = new ShoppingModel();
		item.setIngredients(text);
		new RecipeBL(RuntimeEnvironment.getApplication()).setShoppingItem(item);
	}

	private static List<String> saved() {
		List<String> names = new ArrayList<String>();
		for (ShoppingModel item : new RecipeBL(RuntimeEnvironment.getApplication()).getShoppingList()) {
			names.add(item.getIngredients());
		}
		return names;
	}

	private static SwipeListView list(Activity activity) {
		// Searches for the list under the activity's content view.
		return laidOut(activity.findViewById(android.R.id.content));
	}

	/** The shopping list in the given view, laid out at 480x800 so that its rows exist. */
	private static SwipeListView laidOut(View root) {
		SwipeListView list = (SwipeListView) root.findViewById(R.id.list_ingredients);
		// A ListView creates its child rows only during layout, so without measure and layout
		// getChildCount would stay 0.
		list.measure(makeMeasureSpec(480, EXACTLY), makeMeasureSpec(800, EXACTLY));
		list.layout(0, 0, 480, 800);
		return list;
	}

	/** The texts of the rows shown, after a new layout pass. */
	private static List<String> rows(SwipeListView list) {
		// Lays the list out again so the rows reflect adapter changes such as a delete or a clear.
		laidOut(list);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			// Only rows created by the layout are read, each through its front TextView.
			rows.add(((TextView) list.getChildAt(i).findViewById(R.id.front)).getText().toString());
		}
		return rows;
	}

	private static View front(SwipeListView list, int position) {
		// getChildAt counts only visible rows, so the adapter position is offset by the first
		// visible position.
		return list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(R.id.front);
	}

	/** A finger drawn sideways across the row at position. */
	private static void swipe(SwipeListView list, int position) {
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		// Vertical centre of the row, e.g. top 100 and height 60 give y 130.
		float y = row.getTop() + row.getHeight() / 2f;
		touch(list, MotionEvent.ACTION_DOWN, 10, y);
		// The finger moves from x 10 to x 300, 290 pixels to the right, at the same height.
		touch(list, MotionEvent.ACTION_MOVE, 300, y);
		touch(list, MotionEvent.ACTION_UP, 300, y);
	}

	private static void touch(View view, int action, float x, float y) {
		// Down time, event time and meta state are all 0; recycle returns the event to the pool
		// once dispatched.
		MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}
}
