package com.calvavia.free;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.calvavia.free.activity.NagScreenActivity;
import com.calvavia.free.activity.RecipeActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Plays the host's part: launches the launcher activity and follows the activities it starts,
 * printing each screen's name and texts. Run by the README's start command, not by the tests.
 */
public class Start extends AppTestCase {

	@Test
	public void start() throws Exception {
		run();
	}

	/** The launcher activity (the splash), then the nag screen (its Close pressed), then the recipe list, which it returns. */
	public static RecipeActivity run() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// The launcher activity comes from the manifest, so the splash is followed whatever class
		// it is.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity splash = start(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch);
		print(splash);
		Intent intent = null;
		// Polls up to 100 times every 100 ms, about ten seconds in all. The sleeps are real, so
		// work off the main thread can finish. The intent stays null if the splash starts nothing.
		for (int i = 0; i < 100 && intent == null; i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
			intent = next(splash);
		}
		NagScreenActivity nag = start(NagScreenActivity.class, intent);
		print(nag);
		nag.findViewById(R.id.btnClose).performClick();
		RecipeActivity recipes = start(RecipeActivity.class, next(nag));
		print(recipes);
		return recipes;
	}

	private static void print(Activity activity) {
		System.out.println("== " + activity.getClass().getSimpleName());
		printTexts(activity.getWindow().getDecorView());
	}

	private static void printTexts(View view) {
		// Hidden views and everything inside them are skipped.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("   " + ((TextView) view).getText());
		}
		// Checked before ViewGroup: every adapter item is built and printed, not only the rows on
		// screen.
		if (view instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) view;
			for (int i = 0; i < list.getCount(); i++) {
				printTexts(list.getAdapter().getView(i, null, list));
			}
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}
}
