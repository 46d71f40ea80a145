/*
 * Text view that centres its text and picks one of three pixel sizes, read from style attributes,
 * by text length; the choice is made again each time the text changes.
 */
package com.brivezo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.brivezo.lib.special.movie.R;
import com.brivezo.util.ResourceUtil;

public class BadgeTextView extends TextView {
	private Context mContext;
	private int maxTextSize;
	private int mediumTextSize;
	private int miniTextSize;
	
	public BadgeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.BadgeTextView);

		// Each size defaults to 14 sp converted to pixels, and getDimensionPixelOffset truncates
		// to whole pixels.
		maxTextSize = ta.getDimensionPixelOffset(
				R.styleable.BadgeTextView_maxTextSize, sp2px(14));
		mediumTextSize = ta.getDimensionPixelOffset(
				R.styleable.BadgeTextView_mediumTextSize, sp2px(14));
		miniTextSize = ta.getDimensionPixelOffset(
				R.styleable.BadgeTextView_miniTextSize, sp2px(14));
		
		ta.recycle();
		
		setGravity(Gravity.CENTER);
		// Applied again after the sizes are read, because an onTextChanged callback during the
		// superclass constructor would run while all three are still 0.
		updateTextSize();
	}
	
	private int sp2px(int spValue) {
        return ResourceUtil.sp2px(mContext, spValue);
    }

	@Override
	protected void onTextChanged(CharSequence text, int start,
			int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		
		updateTextSize();
	}
	
	/**
	 * 按文字长度选择字体大小
	 */
	private void updateTextSize() {
		// Lengths 1, 2 and 3 map to max, medium and mini. Length 0 or more than 3 keeps whatever
		// size was last set.
		int textLength = length();
		if (1 == textLength) {
			setTextSize(TypedValue.COMPLEX_UNIT_PX, maxTextSize);
		} else if (2 == textLength) {
			setTextSize(TypedValue.COMPLEX_UNIT_PX, mediumTextSize);
		} else if (3 == textLength) {
			setTextSize(TypedValue.COMPLEX_UNIT_PX, miniTextSize);
		}
	}

}
