/*
 * Counts app launches in the "count_open" preference that RecipeActivity's review prompt reads. It
 * then waits on a background AsyncTask before opening NagScreenActivity with extra nag set to 1
 * and finishing itself. A touch ends the wait early by clearing _active.
 */
package com.calvavia.free.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;

import com.calvavia.free.R;

public class SplashActivity extends BaseActivity {

	private static final int SPLASH_TIME = 300;
	/**
	 * Cleared by a touch and read by the background wait loop.
	 */
	protected boolean _active = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initViews();
		final SharedPreferences sp = getSharedPreferences("my_pref", MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		int count = sp.getInt("count_open", 0);
		// Incremented on every creation, recreations included.
		count++;
		editor.putInt("count_open", count);
		editor.commit();

		Log.d("Count", String.valueOf(count));

		AsyncTask<Void, Void, Void> splashTask = new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				int waited = 0;
				try {
					// Each pass sleeps one second and adds 100, so with SPLASH_TIME at 300 the
					// wait is three passes, about three seconds. After a touch, the loop ends once
					// the current sleep finishes.
					while (_active && (waited < SPLASH_TIME)) {
						Thread.sleep(1000);
						if (_active) {

							waited += 100;
						}
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				return null;
			}

			@Override
			protected void onPostExecute(Void result) {

				super.onPostExecute(result);
				startActivity(new Intent(getApplicationContext(), NagScreenActivity.class).putExtra("nag", 1));
				// Finishing removes the splash screen from the back stack.
				SplashActivity.this.finish();
			}

		};

		splashTask.execute((Void[]) null);
	}

	public void initViews() {
		setContentView(R.layout.actv_splash);

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			_active = false;

		}
		// Returns true for every touch, so all touch events are consumed here.
		return true;
	}

}
