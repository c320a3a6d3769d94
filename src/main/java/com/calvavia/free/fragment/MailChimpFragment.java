/*
 * Validates an email address typed into a sign-up form and subscribes it, with first and last
 * name, to a mailing list on a background thread, then reports the outcome in a dialog on the main
 * thread. onAttach has to run before a subscription finishes, because it sets the context and
 * handler that addToList and showResult use. The worker thread writes the message field and
 * resultRunnable reads it after the post, so the result text passes between the two threads
 * through that field.
 */
package com.calvavia.free.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.actionbarsherlock.app.SherlockFragment;
import com.calvavia.free.R;

import rsg.mailchimp.api.MailChimpApiException;
import rsg.mailchimp.api.lists.ListMethods;
import rsg.mailchimp.api.lists.MergeFieldListUtil;

public class MailChimpFragment extends SherlockFragment implements
		View.OnClickListener {

	private EditText mFirstNameEdit;
	private EditText mSecondNameEdit;
	private EditText mEmailEdit;
	private String message;
	private Handler mainHandler;
	private Context mContext;
	private static final String API_KEY = "YOUR_MAILCHIMP_API_KEY";
	private static final String LIST_ID = "YOUR_MAILCHIMP_LIST_ID";
	private ImageView close;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragm_mail_chump, null);
		// The other screens shown here pass null as well; RecipeFragment is the one that passes
		// its activity.
		FilterFragment.setListener(null);
		mFirstNameEdit = (EditText) v
				.findViewById(R.id.sign_mail_first_name_et);
		mSecondNameEdit = (EditText) v
				.findViewById(R.id.sign_mail_last_name_et);
		mEmailEdit = (EditText) v.findViewById(R.id.sign_mail_email_et);
		v.findViewById(R.id.sign_up_for_mail_button).setOnClickListener(this);
		v.findViewById(R.id.close_sign_dialog_button).setOnClickListener(this);
		// The button is still bound above, but on large and extra-large screens it is hidden.
		if (isLarge()) {
			v.findViewById(R.id.close_sign_dialog_button)
					.setVisibility(View.GONE);
		}

		return v;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close_sign_dialog_button:
			getSherlockActivity().finish();
			break;
		case R.id.sign_up_for_mail_button:
			String email = mEmailEdit.getText().toString();
			// An empty field does not match the pattern, so it gets the warning dialog and no
			// network call is made.
			if (Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
				tryToSubscribe();
			} else {
				Dialog dialog = createWarning(getActivity(),
						getString(R.string.sign_mail_error_text));
				dialog.show();
			}
		}

	}

	private void tryToSubscribe() {
		// The field values are read here on the main thread and captured as finals, so the worker
		// thread never touches the views.
		final String email = mEmailEdit.getText().toString();
		final String firstName = mFirstNameEdit.getText().toString();
		final String lastName = mSecondNameEdit.getText().toString();
		// Indeterminate and not cancelable, so it stays up until addToList dismisses it.
		final ProgressDialog progressDialog = ProgressDialog.show(
				getActivity(), "Sending...", "Signing up", true, false);
		Runnable run = new Runnable() {
			@Override
			public void run() {
				addToList(email, firstName, lastName, progressDialog);
			}
		};
		new Thread(run).start();

	}

	/**
	 * Static so any context can build it; the title is always the subscription-failure string and
	 * the OK button only dismisses.
	 */
	public static Dialog createWarning(Context context, String message) {
		AlertDialog.Builder adb = new AlertDialog.Builder(context);
		adb.setTitle(context.getString(R.string.subscr_fail));
		adb.setMessage(message);
		adb.setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		return adb.create();
	}

	/**
	 * The return in the catch does not skip the finally block, so after both success and a
	 * MailChimpApiException the progress dialog is dismissed and a result is posted; only the
	 * message text differs.
	 */
	private void addToList(String emailAddy, String fName, String lName,
			ProgressDialog progressDialog) {
		MergeFieldListUtil member = new MergeFieldListUtil();
		member.addField("FNAME", fName);
		member.addField("LNAME", lName);
		ListMethods listMethods = new ListMethods(API_KEY);
		// The success text is set before the call and is replaced only by the catch below.
		message = mContext.getString(R.string.subscribe_accept);
		try {
			listMethods.listSubscribe(LIST_ID, emailAddy, member);
		} catch (MailChimpApiException e) {
			message = mContext.getString(R.string.subscribe_error);
			return;
		} finally {
			progressDialog.dismiss();
			showResult();
		}

	}

	private void showResult() {
		// The handler is bound to the main looper in onAttach, so the dialog is built on the UI
		// thread.
		mainHandler.post(resultRunnable);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
		mainHandler = new Handler(activity.getMainLooper());
	}

	/**
	 * Shows whatever text addToList left in the message field, unless the screen is gone.
	 */
	Runnable resultRunnable = new Runnable() {
		@Override
		public void run() {
			if (!isAdded())
				return;
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setMessage(message)
					.setPositiveButton(getString(android.R.string.ok),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
			AlertDialog dialog = builder.create();
			dialog.show();
		}
	};
	
 /**
  * To decide that the screen is large.
  * @return true if the screen is large.
  */
	public boolean isLarge() {
		// Masking with SCREENLAYOUT_SIZE_MASK leaves only the size class; large (3) and xlarge (4)
		// pass the >= test, normal (2) and small (1) do not.
		return (getResources().getConfiguration().screenLayout &
	             Configuration.SCREENLAYOUT_SIZE_MASK)>=
	                 Configuration.SCREENLAYOUT_SIZE_LARGE; 
	                           
	}
	

}
