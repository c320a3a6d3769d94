package com.calvavia.free;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.calvavia.free.db.DatabaseHelper;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * Runs each test on a fresh app: the app's static state outlives a Robolectric test, so it is
 * put back as a new start of the app finds it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	@After
	public void resetStatics() throws Exception {
		// With the singleton cleared, the next getInstance builds a helper for the new test's
		// application.
		setStatic(DatabaseHelper.class, "instance", null);
		setStatic(com.calvavia.free.activity.RecipeActivity.class, "mMealType", null);
		setStatic(com.calvavia.free.fragment.FilterFragment.class, "mMealType", null);
		// These are the values a new start of the app begins with.
		com.calvavia.free.fragment.FilterFragment.list_fragment = true;
		com.calvavia.free.fragment.FilterFragment.grid_fragment = false;
		com.calvavia.free.adapter.ShoppingAdapter.flag_large = false;
		((java.util.Map<?, ?>) getStatic(com.calvavia.free.fragment.IntroFragment.class, "calendarMap")).clear();
	}

	public static void setStatic(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		// setAccessible is needed because the fields are private.
		field.setAccessible(true);
		field.set(null, value);
	}

	public static Object getStatic(Class<?> type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(null);
	}

	/** Starts an activity as the system would and lets its posted work run. */
	public static <T extends Activity> T start(Class<T> type, Intent intent) {
		// setup drives create, start, resume and visible, like a normal launch.
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		// Work posted to the main looper during start-up runs before the test looks.
		ShadowLooper.idleMainLooper();
		return controller.get();
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The activity that the given one started last, or null. */
	public static Intent next(Activity activity) {
		// Each call takes the intent off the queue, so a second call gives an earlier one or null.
		return Shadows.shadowOf(activity).getNextStartedActivity();
	}
}
