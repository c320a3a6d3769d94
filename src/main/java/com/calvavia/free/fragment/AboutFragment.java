/*
 * Shows an about screen whose HTML text has tappable links, plus five buttons that onClick routes
 * by view id. The review button opens a store page through ACTION_VIEW. The tell-a-friend and
 * contact buttons build an email through send(), which wraps an ACTION_SEND intent in a chooser.
 * The terms button starts a separate activity, and sign-up either swaps a fragment into the recipe
 * list container on large screens or starts an activity otherwise. Every click except sign-up is
 * also reported through CommonHelper.trackEvents.
 */
package com.calvavia.free.fragment;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.calvavia.free.R;
import com.calvavia.free.activity.DisclaimerActivity;
import com.calvavia.free.activity.MailChimpActivity;
import com.calvavia.free.util.Advertisement;
import com.calvavia.free.util.CommonHelper;

public class AboutFragment extends SherlockFragment implements View.OnClickListener {

	private Button mReview, mTell, mTerms, mContact, mSignUp;
    private Advertisement adm;
    private static boolean show_advert = false;

	public AboutFragment() {

	}

	public AboutFragment(boolean advert) {
		show_advert = advert;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Clears FilterFragment's static listener, so search() in any FilterFragment stops
		// forwarding results while this screen is shown.
		FilterFragment.setListener(null);
		View v = inflater.inflate(R.layout.fragm_about, container, false);
		TextView text = ((TextView) v.findViewById(R.id.lblAboutText));
		// Without LinkMovementMethod, the anchors from Html.fromHtml would render but would not
		// respond to taps.
		text.setMovementMethod(LinkMovementMethod.getInstance());
		text.setText(Html.fromHtml(getString(R.string.about_text)));

		mReview = (Button) v.findViewById(R.id.review);
		mReview.setOnClickListener(this);

		mTell = (Button) v.findViewById(R.id.tell);
		mTell.setOnClickListener(this);

		mTerms = (Button) v.findViewById(R.id.terms);
		mTerms.setOnClickListener(this);

		mContact = (Button) v.findViewById(R.id.contact);
		mContact.setOnClickListener(this);
		
		mSignUp = (Button) v.findViewById(R.id.sign_up_button);
		mSignUp.setOnClickListener(this);

		return v;
	}

	@Override
	public void onClick(View v) {

		Intent intent;

		switch (v.getId()) {
		case R.id.review:
			// ACTION_VIEW hands the store URI to whichever installed app handles it, so it can
			// open a store app or a browser.
			startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://play.google.com/store/apps/details?id=com.calvavia.free&write_review=true")));		
			CommonHelper.trackEvents("Write review link clicked.");
			break;
		case R.id.tell:
			// The recipient and subject are left empty for the user to fill in, and the body is
			// the localized message followed by a link.
			send("", "", getResources().getString(R.string.message_friend)+" http://www.dietapp.example/17daydietandroid");
			CommonHelper.trackEvents("Tell a friend clicked");
			break;
		case R.id.terms:
			intent = new Intent(getActivity(), DisclaimerActivity.class);
			startActivity(intent);
			CommonHelper.trackEvents("Terms and conditions clicked");
			break;
		case R.id.sign_up_button:
			// On large or xlarge screens, the sign-up form replaces whatever is in the recipeList
			// container instead of opening a new activity.
			if(isLarge()){
				
				getSherlockActivity().getSupportFragmentManager().beginTransaction().replace(R.id.recipeList, new MailChimpFragment()).commit();
			}else{
			intent = new Intent(getSherlockActivity(), MailChimpActivity.class);
			startActivity(intent);
			}
			break;
		case R.id.contact:
			try {
				// The body starts with blank lines for the user's own text, followed by a block
				// with the app's versionName, the Android release and the device model.
				send("support@dietapp.example", "17 Day Diet (Android) - Comments and Suggestions","\n\n\n\n\n--------------\nApp version: "+getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName+"\nOS version: "+Build.VERSION.RELEASE+"\nDevice type: "+Build.MODEL+"\n--------------");
			} catch (PackageManager.NameNotFoundException e) {
				// If the package lookup fails, no email is sent and only the stack trace is
				// printed, but the event below is still tracked.
				e.printStackTrace();
			}
			CommonHelper.trackEvents("Contact us clicked");
			break;
		}

	}

	private void send(String to, String subject, String message) {
		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		emailIntent.setType("plain/text");
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { to });
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, message);

		// The chooser lets the user pick a mail app each time rather than using a default.
		startActivity(Intent.createChooser(emailIntent, "Send Email"));
	}
	
	 public boolean isLarge() {
	        // Masks out the size bits of screenLayout; because the size constants ascend (small 1,
	        // normal 2, large 3, xlarge 4), xlarge screens also count as large.
	        return (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= 
	                Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

}
