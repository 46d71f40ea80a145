/*
 * A LinearLayout whose background comes from a FlatWidgetProxy, which reads the flat attributes at
 * construction and rebuilds the state-list background on each forwarded setter call.
 */
package com.brivezo.widget.flat;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class FlatLinearLayout extends LinearLayout {

	private FlatWidgetProxy mFlatProxy;

	public FlatLinearLayout(Context context) {
		this(context, null);
	}

	public FlatLinearLayout(Context context, AttributeSet attrs) {
		// There is no defStyle constructor here, so only attributes from the XML and theme apply.
		super(context, attrs);
		// True gives the pressed state its own color unless XML sets flatSelectorEnabled.
		mFlatProxy = new FlatWidgetProxy(this, context, attrs, true);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Runs only after XML inflation; a layout built in code gets its background from the first
		// setter call.
		mFlatProxy.refresh();
	}

	public void setSelectorColors(int... colors) {
		mFlatProxy.setSelectorColors(colors);
	}

	public void setStrokeColors(int... strokeColors) {
		mFlatProxy.setStrokeColors(strokeColors);
	}

	public void setStroke(int strokeWidth, int... strokeColors) {
		mFlatProxy.setStroke(strokeWidth, strokeColors);
	}

	public void setStrokeEnabled(boolean enabled) {
		mFlatProxy.setStrokeEnabled(enabled);
	}

	public void setCornerRadius(int cornerRadius) {
		mFlatProxy.setCornerRadius(cornerRadius);
	}
}
