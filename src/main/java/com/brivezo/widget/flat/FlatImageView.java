/*
 * An ImageView whose background comes from a FlatWidgetProxy: the proxy reads the flat attributes
 * at construction, and each setter forwards to it, which rebuilds and reapplies the whole
 * state-list background.
 */
package com.brivezo.widget.flat;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class FlatImageView extends ImageView {

	private FlatWidgetProxy mFlatProxy;

	public FlatImageView(Context context) {
		this(context, null);
	}

	public FlatImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FlatImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// False makes pressed draw like normal unless XML sets flatSelectorEnabled to true.
		mFlatProxy = new FlatWidgetProxy(this, context, attrs, false);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Android calls this only after XML inflation, so an instance built in code shows no flat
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
