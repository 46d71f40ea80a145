/*
 * Only inflates the activity_ad layout on top of what ActivityBaseCommonTitle sets up in onCreate.
 */
package com.brivezo.ui;

import android.os.Bundle;

import com.brivezo.app.ActivityBaseCommonTitle;
import com.brivezo.yinhe.R;

/**
 * 首页横幅的活动页
 */
public class ActivityAd extends ActivityBaseCommonTitle {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ad);
	}
}
