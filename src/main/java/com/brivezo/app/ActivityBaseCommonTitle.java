/*
 * Wraps every layout given by resource id in a vertical column with a title bar on top. The bar's
 * title comes from getTitle, and its back button finishes the activity with RESULT_CANCELED.
 */
package com.brivezo.app;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * 带通用标题栏的Activity，标题为Manifest中的label，返回键关闭页面
 */
public class ActivityBaseCommonTitle extends ActivityBase {

	protected TitleLayout mTitleLayout;

	@Override
	public void setContentView(int layoutResID) {
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);

		mTitleLayout = new TitleLayout(this);
		mTitleLayout.setTitle(getTitle());
		mTitleLayout.setBackClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				performBack(RESULT_CANCELED, null);
			}
		});
		root.addView(mTitleLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2px(48)));

		// Inflating against root without attaching lets the layout's own root attributes be read.
		// Height 0 with weight 1 then makes the content fill whatever the 48dp bar leaves.
		View content = getLayoutInflater().inflate(layoutResID, root, false);
		root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

		super.setContentView(root);
	}
}
