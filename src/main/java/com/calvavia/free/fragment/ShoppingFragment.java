/*
 * Shows stored shopping items in a swipeable list where rows can be slid open or dismissed, adds a
 * Clear action to a custom action bar, and a second after a non-empty list appears shows a fading
 * popup. The list view and the open-row indexes are static, so closeAnimation can close a row from
 * outside and every instance shares them, pointing at the most recently created view. onCreateView
 * must have run before closeAnimation is called, and onDestroyView cancels a popup that is still
 * pending.
 */
package com.calvavia.free.fragment;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;
import com.calvavia.free.R;
import com.calvavia.free.adapter.ShoppingAdapter;
import com.calvavia.free.bl.RecipeBL;
import com.calvavia.free.helper.BaseSwipeListViewListener;
import com.calvavia.free.helper.SwipeListView;
import com.calvavia.free.model.ShoppingModel;
import com.calvavia.free.util.Advertisement;
import com.calvavia.free.util.CommonHelper;

import java.util.List;

public class ShoppingFragment extends SherlockFragment {

	private RecipeBL db;
	private ShoppingAdapter adapter;
	private List<ShoppingModel> list;
	private Context mContext;
	private Button delete;
	private static SwipeListView mListView;
	private TextView empty;
	private Advertisement adm;
	/**
	 * Static, so the constructor that sets it changes the value seen by every instance.
	 */
	public static boolean show_advert = false;
	/**
	 * -1 means no row; openItem is the row currently open, lastOpenedItem the one most recently
	 * opened.
	 */
	private static int openItem = -1;
	private static int lastOpenedItem = -1;
	/**
	 * The row that most recently started closing, or -1 when none has yet.
	 */
	private int lastClosedItem = -1;
	private int pos = 0;

	// shows the popup shortly after a non-empty list appears
	private Handler mHandler = new Handler();
	private Runnable dialogRunnable = new Runnable() {
		@Override
		public void run() {
			onShowPopupWindow(mListView);
		}
	};

	private static final int SWIPE_MAX_OFF_PATH = 250;
	private static final int SWIPE_MIN_DISTANCE = 120;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;

	public ShoppingFragment() {
	}

	/**
	 * @param b
	 *            whether the advertisement is shown
	 */
	public ShoppingFragment(boolean b) {
		show_advert = b;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		FilterFragment.setListener(null);
		View v = inflater.inflate(R.layout.fragm_shopping, container, false);
		mListView = (SwipeListView) v.findViewById(R.id.list_ingredients);
		empty = (TextView) v.findViewById(R.id.empty_shop_list);
		db = new RecipeBL(getActivity());
		mContext = getActivity();
		list = db.getShoppingList();
		adapter = new ShoppingAdapter(getActivity(), R.layout.listview_custom, list);
		adapter.notifyDataSetChanged();
		CommonHelper.resizeBannerViewContext(adm, mContext);

		mListView
				.setSwipeListViewListener(new BaseSwipeListViewListener() {
					@Override
					public void onOpened(int position, boolean toRight) {
					
						// Keeps at most one row open: if row 2 is open and row 5 opens, row 2 is
						// closed and openItem becomes 5. If row 2 itself started closing and is
						// reopened, lastOpenedItem equals lastClosedItem, so nothing is closed.
						lastOpenedItem = position;
						if (openItem > -1
								&& lastOpenedItem != lastClosedItem) {
							mListView.closeAnimate(openItem);
						}

						openItem = position;
					}

					@Override
					public void onClosed(int position, boolean fromRight) {						}

					@Override
					public void onListChanged() {
					}

					@Override
					public void onMove(int position, float x) {
					}

					@Override
					public void onStartOpen(int position, int action,
							boolean right) {
					}

					@Override
					public void onStartClose(int position, boolean right) {
						lastClosedItem = position;

					}

					@Override
					public void onClickFrontView(int position) {
										
						// Tapping any row's front closes the open row under the same condition,
						// whichever row was tapped.
						if (openItem > -1
								&& lastOpenedItem != lastClosedItem) {
							mListView.closeAnimate(openItem);
						}
					}

					@Override
					public void onClickBackView(int position) {
					}

					@Override
					public void onDismiss(int[] reverseSortedPositions) {
						// Positions come highest first, so each removal leaves the lower indexes
						// valid; for [4, 1], 4 goes before 1, whereas removing 1 first would shift
						// the old row 4 to index 3. Rows leave only this in-memory list here.
						for (int position : reverseSortedPositions) {
							list.remove(position);
						}
						adapter.notifyDataSetChanged();
					}
				});
		mListView.setAdapter(adapter);
		setUpgradeButton(R.string.mnu_shopping);
		// With items present the empty text is hidden and the popup is scheduled; an empty list
		// keeps the layout's empty view and gets no popup.
		if (adapter.getCount() != 0) {
			empty.setVisibility(View.INVISIBLE);
			mHandler.postDelayed(dialogRunnable, 1000);
		}

		return v;
	}

	@Override
	public void onDestroyView() {
		// Stops a pending popup from being shown over a view that is gone.
		mHandler.removeCallbacks(dialogRunnable);
		super.onDestroyView();
	}

	/**
	 * Resets both indexes to -1 so the next onOpened has no row to close.
	 */
	public static void closeAnimation(int pos) {
		mListView.closeAnimate(pos);
		lastOpenedItem = -1;
		openItem = -1;
	}

	/**
	 * set customize actionbar when open activity
	 */

	public void setUpgradeButton(int title) {
		ActionBar actionBar = getSherlockActivity().getSupportActionBar();
		// Setting display options this way replaces all of them, so only the custom view is shown.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		View customBar = View.inflate(getSherlockActivity()
				.getApplicationContext(), R.layout.custom_actionbar, null);
		actionBar.setCustomView(customBar);
		TextView textTitle = (TextView) customBar.findViewById(R.id.txtTitle);
		textTitle.setText(title);
		Button clear = (Button) customBar.findViewById(R.id.clear);
		clear.setBackgroundColor(getResources().getColor(R.color.black));
		clear.setText("Clear");
		clear.setVisibility(View.VISIBLE);
		clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The swipe listener reads the list and adapter fields, so after this reassignment
				// dismissals act on the reloaded list. The empty text is shown without checking
				// the new count.
				db.clearShoppingItem();
				list = db.getShoppingList();
				adapter = new ShoppingAdapter(mContext, R.layout.listview_custom,
						list);
				empty.setVisibility(View.VISIBLE);
				mListView.setAdapter(adapter);
			}
		});
	}

	/**
	 * Shows the popup dialog over the given view.
	 * 
	 * @param v
	 */
	public void onShowPopupWindow(View v) {
		final PopupWindow popup = new PopupWindow(getSherlockActivity());
		View layout = getSherlockActivity().getLayoutInflater().inflate(
				R.layout.custom_dialog, null);
		ImageView close = (ImageView) layout.findViewById(R.id.cancel_dialog);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popup.dismiss();

			}
		});
		popup.setContentView(layout);
		popup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		popup.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);

		// Closes the popup window when touch outside.
		popup.setOutsideTouchable(true);
		popup.setFocusable(true);
		// Removes default black background.
		popup.setBackgroundDrawable(new BitmapDrawable());
		// Anchored to the top of v and offset by half its width and half its height; for a 480 by
		// 800 list the offsets are 240 and 400.
		popup.showAtLocation(v, Gravity.TOP, v.getWidth() / 2, v.getHeight() / 2);
		// Fades from transparent to opaque over 500 ms; fillAfter keeps it opaque once done.
		AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
		alphaAnimation.setFillAfter(true);
		alphaAnimation.setDuration(500);
		popup.getContentView().startAnimation(alphaAnimation);
	}

}
