/*
 * Inflates a layout with no parent, so the root's layout_ attributes have no parent to apply to
 * until the view is added somewhere.
 */
package com.brivezo.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public final class ViewUtil {

	/** 加载布局，不指定父布局 */
	public static View inflate(Context context, int layoutId) {
		return LayoutInflater.from(context).inflate(layoutId, null);
	}
}
