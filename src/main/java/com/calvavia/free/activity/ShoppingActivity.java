/*
 * Shows the shopping screen and, each time the activity is created, a translucent untitled dialog
 * over it that the user can close with its cancel image or the back key. Before inflating the
 * layout it sets the static ShoppingFragment.show_advert flag to true.
 */
package com.calvavia.free.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.calvavia.free.R;
import com.calvavia.free.adapter.ShoppingAdapter;
import com.calvavia.free.bl.RecipeBL;
import com.calvavia.free.fragment.ShoppingFragment;
import com.calvavia.free.helper.SwipeListView;
import com.calvavia.free.model.ShoppingModel;
import com.calvavia.free.util.Advertisement;

import java.util.List;

public class ShoppingActivity extends BaseActivity {

	private static SwipeListView mListView;
	private ShoppingAdapter adapter;
	private RecipeBL db;
	private Context mContext;

	private List<ShoppingModel> list;
	private Button delete;
	private Dialog dialog;

	// advertisement
	private Advertisement adm;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		ShoppingFragment.show_advert = true;
		setContentView(R.layout.actv_shopping);

		dialog = new Dialog(this, android.R.style.Theme_Translucent);
		// requestWindowFeature must come before setContentView on the dialog, as Android requires.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(true);
		dialog.setContentView(R.layout.custom_dialog);
		dialog.show();

		ImageView cancel = (ImageView) dialog.findViewById(R.id.cancel_dialog);

		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				dialog.dismiss();
			}
		});

	}

	@Override
	protected void onDestroy() {
		// Dismissing here keeps the dialog window from outliving the activity; dismissing a dialog
		// that is already closed has no effect.
		dialog.dismiss();
		super.onDestroy();
	}

}
