/*
 * Builds a view's background as a StateListDrawable of rounded GradientDrawables. The constructor
 * reads XML attributes into fields; refresh derives any pressed colors not given explicitly and
 * installs a new background; every setter changes fields and then calls refresh. Derived pressed
 * colors are recomputed from the current normal color on each refresh, and nothing is drawn until
 * refresh first runs.
 */
package com.brivezo.widget.flat;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.brivezo.lib.special.movie.R;

public class FlatWidgetProxy {

	private View mProxyView;

	private boolean isSelectorEnabled = true;
	/**
	 * True when a pressed fill was given in XML or as a second setter argument; otherwise refresh
	 * derives it.
	 */
	private boolean isShadowColorDefined = false;
	private boolean isShadowStrokeColorDefined = false;
	private boolean mStrokeEnabled = true;

	private int mColor;
	private int mShadowColor;
	private int mCornerRadius;

	private int mStrokeWidth;
	private int mStrokeColor;
	private int mStrokeShadowColor;

	/**
	 * Disabled-state colors; while both stay transparent the disabled state gets no separate
	 * drawable.
	 */
	private int mUnableColor;
	private int mUnableStrokeColor;

	private static final int DEFAULT_COLOR = Color.TRANSPARENT;
	private static final int DEFAULT_SHADOW_COLOR = Color.TRANSPARENT;
	private static final int DEFAULT_CONNER_RADIUS = 0;

	FlatWidgetProxy(View view, Context context, AttributeSet attrs, boolean isSelectorEnabled) {
		this.mProxyView = view;
		this.isSelectorEnabled = isSelectorEnabled;
		this.mColor = DEFAULT_COLOR;
		this.mShadowColor = DEFAULT_SHADOW_COLOR;
		this.mCornerRadius = DEFAULT_CONNER_RADIUS;
		parseAttrs(context, attrs);
	}

	private void parseAttrs(Context context, AttributeSet attrs) {
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.FlatWidget);
		if (array != null) {
			if (array.hasValue(R.styleable.FlatWidget_flatSelectorEnabled)) {
				isSelectorEnabled = array.getBoolean(R.styleable.FlatWidget_flatSelectorEnabled, isSelectorEnabled);
			}
			mCornerRadius = array.getDimensionPixelSize(R.styleable.FlatWidget_flatCornerRadius,
			    DEFAULT_CONNER_RADIUS);
			mColor = array.getColor(R.styleable.FlatWidget_flatColor, DEFAULT_COLOR);
			mShadowColor = array.getColor(R.styleable.FlatWidget_flatShadowColor, DEFAULT_SHADOW_COLOR);
			isShadowColorDefined = array.hasValue(R.styleable.FlatWidget_flatShadowColor);
			mStrokeWidth = array.getDimensionPixelSize(R.styleable.FlatWidget_flatBorderWidth, 0);
			// Border colors fall back to the fill colors just read, so an unset border matches the
			// fill.
			mStrokeColor = array.getColor(R.styleable.FlatWidget_flatBorderColor, mColor);
			mStrokeShadowColor = array.getColor(R.styleable.FlatWidget_flatBorderShadowColor, mShadowColor);
			isShadowStrokeColorDefined = array.hasValue(R.styleable.FlatWidget_flatBorderShadowColor);
			mUnableColor = array.getColor(R.styleable.FlatWidget_flatUnableColor, DEFAULT_COLOR);
			mUnableStrokeColor = array.getColor(R.styleable.FlatWidget_flatUnableBorderColor, DEFAULT_COLOR);
			array.recycle();
		}
	}

	void refresh() {
		if (this.isSelectorEnabled) {
			if (!isShadowColorDefined) {
				// derive a darker, more opaque pressed color from the normal one
				float[] hsv = new float[3];
				Color.colorToHSV(mColor, hsv);
				hsv[2] *= 0.8f;
				// Example: 0x80FF0000 has value 1.0 and alpha 128, giving value 0.8 and alpha 192,
				// so 0xC0CC0000; alpha 255 clamps to 255, and a fully transparent color stays
				// transparent.
				int alpha = (int) (Color.alpha(mColor) * 1.5);
				if(alpha > 255){
					alpha = 255;
				}
				mShadowColor = Color.HSVToColor(alpha, hsv);
			}
			if (!isShadowStrokeColorDefined) {
				// Without an explicit pressed border, the border takes the pressed fill color.
				mStrokeShadowColor = mShadowColor;
			}
		} else {
			// This also replaces any explicit pressed colors, so both states draw alike.
			mShadowColor = mColor;
			mStrokeShadowColor = mStrokeColor;
		}

		// Only a non-transparent color counts as set, so an explicitly transparent disabled color
		// is treated as unset.
		final boolean defineUnabled = mUnableColor != DEFAULT_COLOR || mUnableStrokeColor != DEFAULT_COLOR;

		StateListDrawable stateListDrawable = new StateListDrawable();
		// StateListDrawable uses the first matching entry; here the enabled state is ignored, so a
		// disabled view keeps the normal colors.
		if (!defineUnabled) {
			stateListDrawable.addState(new int[] { -android.R.attr.state_pressed },
			    createDrawable(mCornerRadius, mColor, mStrokeColor));
			stateListDrawable.addState(new int[] { android.R.attr.state_pressed},
			    createDrawable(mCornerRadius, mShadowColor, mStrokeShadowColor));
		} else {
			// Both enabled entries require state_enabled, so a disabled view falls through to the
			// last entry.
			stateListDrawable.addState(new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled},
			    createDrawable(mCornerRadius, mShadowColor, mStrokeShadowColor));
			stateListDrawable.addState(new int[] { -android.R.attr.state_pressed, android.R.attr.state_enabled },
			    createDrawable(mCornerRadius, mColor, mStrokeColor));
			stateListDrawable
			    .addState(new int[] { -android.R.attr.state_enabled },
					    createDrawable(mCornerRadius, mUnableColor, mUnableStrokeColor));
		}
		setWidgetBackground(stateListDrawable);
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void setWidgetBackground(StateListDrawable stateListDrawable) {
		if (mProxyView != null) {
			// setBackground exists only from API 16; older releases need setBackgroundDrawable.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
				mProxyView.setBackground(stateListDrawable);
			}else{
				mProxyView.setBackgroundDrawable(stateListDrawable);
			}
		}
	}

	private GradientDrawable createDrawable(int radius, int color, int strokeColor) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(color);
		drawable.setCornerRadius(radius);
		// The border is drawn only for a positive width with strokes enabled; radius and width are
		// pixels.
		if (mStrokeWidth > 0 && mStrokeEnabled) {
			drawable.setStroke(mStrokeWidth, strokeColor);
		}
		return drawable;
	}

	void setSelectorColors(int... colors) {
		// Null or empty input changes nothing but still rebuilds; one color clears the explicit
		// pressed flag so refresh derives it again, and entries after the second are ignored.
		if (colors != null && colors.length > 0) {
			mColor = colors[0];
			isShadowColorDefined = colors.length > 1;
			if (isShadowColorDefined) {
				mShadowColor = colors[1];
			}
		}
		refresh();
	}

	void setStrokeColors(int... strokeColors) {
		// One color lets the pressed border follow the pressed fill again.
		if (strokeColors != null && strokeColors.length > 0) {
			mStrokeColor = strokeColors[0];
			isShadowStrokeColorDefined = strokeColors.length > 1;
			if (isShadowStrokeColorDefined) {
				mStrokeShadowColor = strokeColors[1];
			}
		}
		refresh();
	}

	void setStroke(int strokeWidth, int... strokeColors) {
		// The width changes even with no colors given; zero hides the border.
		mStrokeWidth = strokeWidth;
		if(strokeColors != null && strokeColors.length > 0){
			mStrokeColor = strokeColors[0];
			isShadowStrokeColorDefined = strokeColors.length > 1;
			if (isShadowStrokeColorDefined) {
				mStrokeShadowColor = strokeColors[1];
			}
		}
		refresh();
	}
	
	void setCornerRadius(int cornerRadius){
		mCornerRadius = cornerRadius;
		refresh();
	}

	void setStyle(int styleId) {
	}

	void setStrokeEnabled(boolean enabled) {
		// Width is kept, so re-enabling restores the same border.
		this.mStrokeEnabled = enabled;
		refresh();
	}

}
