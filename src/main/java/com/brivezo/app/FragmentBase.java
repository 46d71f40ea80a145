/*
 * Base fragment that reports page start and page end to UMeng on resume and pause. It keeps the
 * attached activity as mContext.
 */
package com.brivezo.app;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.brivezo.core.UMeng;

/**
 * Fragment基类
 */
public class FragmentBase extends Fragment {

	protected Context mContext;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// mContext stays null until the fragment is attached.
		mContext = activity;
	}

	@Override
	public void onResume() {
		super.onResume();
		UMeng.pageStart(this);
	}

	@Override
	public void onPause() {
		UMeng.pageEnd(this);
		super.onPause();
	}
}
