package com.calvavia.free.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.calvavia.free.R;
import com.calvavia.free.activity.BaseActivity;
import com.calvavia.free.bl.RecipeBL;
import com.calvavia.free.fragment.ShoppingFragment;
import com.calvavia.free.model.ShoppingModel;

import java.util.List;

/**
 * Shopping list rows: the ingredient in front, a delete control behind, shown by a swipe.
 */
public class ShoppingAdapter extends ArrayAdapter<ShoppingModel> {

	/**
	 * Set while the list shows in BaseActivity's dialog (large screens), so deleting closes the
	 * dialog's row instead of ShoppingFragment's.
	 */
	public static boolean flag_large = false;
	private int mLayoutRes;

	public ShoppingAdapter(Context context, int layoutRes, List<ShoppingModel> items) {
		super(context, layoutRes, items);
		mLayoutRes = layoutRes;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			// Rows handed back by the list are reused; inflating only happens when none is
			// offered.
			v = LayoutInflater.from(getContext()).inflate(mLayoutRes, parent, false);
		}
		final ShoppingModel item = getItem(position);
		((TextView) v.findViewById(R.id.front)).setText(item.getIngredients());
		// The listener is set again on every bind, so a reused row deletes the item it now shows.
		v.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The item leaves the database first, then the adapter, which refreshes the list.
				new RecipeBL(getContext()).deleteShoppingItem(item);
				remove(item);
				// position is the one captured at bind time; the matching screen closes that
				// swiped row.
				if (flag_large) {
					BaseActivity.closeAnimation(position);
				} else {
					ShoppingFragment.closeAnimation(position);
				}
			}
		});
		return v;
	}
}
