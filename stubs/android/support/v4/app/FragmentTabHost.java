/*
 * Small working replacement of the support library's FragmentTabHost (support-v4 r7 lacks it):
 * each tab is a fragment class, and the current tab's fragment shows in the container.
 */
package android.support.v4.app;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TabHost;

import java.util.HashMap;
import java.util.Map;

public class FragmentTabHost extends TabHost implements TabHost.OnTabChangeListener {

	private final Map<String, Class<?>> mClasses = new HashMap<String, Class<?>>();
	private final Map<String, Bundle> mArgs = new HashMap<String, Bundle>();
	private Context mContext;
	private FragmentManager mManager;
	private int mContainerId;
	private Fragment mCurrent;

	public FragmentTabHost(Context context) {
		super(context);
	}

	public FragmentTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setup(Context context, FragmentManager manager, int containerId) {
		setup();
		mContext = context;
		mManager = manager;
		mContainerId = containerId;
		// A later setOnTabChangedListener replaces this one and stops fragment switching. The
		// support library's class forwards to the app's listener instead.
		setOnTabChangedListener(this);
	}

	public void addTab(TabSpec tabSpec, Class<?> clss, Bundle args) {
		final Context context = mContext;
		tabSpec.setContent(new TabContentFactory() {
			@Override
			public View createTabContent(String tag) {
				return new View(context);
			}
		});
		mClasses.put(tabSpec.getTag(), clss);
		mArgs.put(tabSpec.getTag(), args);
		int children = getChildCount();
		addTab(tabSpec);
		// A host that puts the indicator beside the tabs instead of in them gets it moved there,
		// and one that doesn't report the first tab as a change still shows it.
		if (getChildCount() > children) {
			View indicator = getChildAt(children);
			removeView(indicator);
			getTabWidget().addView(indicator);
		}
		if (mCurrent == null) {
			onTabChanged(getCurrentTabTag());
		}
	}

	@Override
	public void onTabChanged(String tabId) {
		FragmentTransaction ft = mManager.beginTransaction();
		if (mCurrent != null) {
			ft.detach(mCurrent);
		}
		Fragment fragment = mManager.findFragmentByTag(tabId);
		if (fragment == null) {
			fragment = Fragment.instantiate(mContext, mClasses.get(tabId).getName(), mArgs.get(tabId));
			ft.add(mContainerId, fragment, tabId);
		} else {
			ft.attach(fragment);
		}
		mCurrent = fragment;
		ft.commit();
	}
}
