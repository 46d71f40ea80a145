/*
 * A Button whose background comes from a FlatWidgetProxy: the proxy reads the flat attributes at
 * construction, and each setter forwards to it, which rebuilds and reapplies the whole state-list
 * background.
 */
package com.brivezo.widget.flat;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class FlatButton extends Button {

	private FlatWidgetProxy mFlatProxy;

	public FlatButton(Context context) {
		this(context, null);
	}

	public FlatButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FlatButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// True gives the pressed state its own color unless XML sets flatSelectorEnabled.
		mFlatProxy = new FlatWidgetProxy(this, context, attrs, true);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Android calls this only after XML inflation, so a button built in code shows no flat
		// background until a setter is called.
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
