/*
 * Edit text that draws a clear button at its right edge while focused and non-empty, and empties
 * the text when a touch that started on the button ends. The button's rectangle is computed lazily
 * in onDraw from the view size and drawable size. The right padding is widened so text does not
 * run under the button. onFocusChanged sets the flag that allows drawing, and onTouchEvent uses
 * the wider clearRect, computed alongside drawRect, as the hit area.
 */
package com.brivezo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.brivezo.lib.special.movie.R;

import java.util.concurrent.atomic.AtomicBoolean;

public class ClearableEditText extends EditText {
    private Drawable mClearButton;
    private boolean canShowClear;
    private boolean forceRedraw;

    private AtomicBoolean clickedClear = new AtomicBoolean();

    private Rect drawRect = new Rect();
    private Rect clearRect = new Rect();

    /**
     * Right padding captured the first time the button is laid out, before changePadding widens
     * it; -1 means not captured yet.
     */
    private int initPaddingRight = -1;

    public ClearableEditText(Context context) {
        this(context, null);
    }

    public ClearableEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClearableEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ClearableEditText, defStyle, 0);

        mClearButton = a.getDrawable(R.styleable.ClearableEditText_clearButton);
        if (mClearButton == null) {
            // Falls back to a library drawable when the attribute is absent.
            mClearButton = getResources().getDrawable(R.drawable.lib_cias_input_clear);
        }

        a.recycle();

        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    /**
     * Set a drawable as a Clear Button
     *
     * @param resid Resource identifier of the drawable
     */
    public void setClearButton(int resid) {
        mClearButton = getResources().getDrawable(resid);
        if (mClearButton != null) {
            mClearButton.getIntrinsicWidth();
        }
        invalidate();
    }

    /**
     * Set a drawable as a Clear Button
     *
     * @param drawable the Drawable to use
     */
    public void setClearButton(Drawable drawable) {
        // drawRect keeps the old drawable's size until it is empty or forceRedraw() is called.
        mClearButton = drawable;
        invalidate();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        canShowClear = focused;
        invalidate();
    }

    void forceRedraw() {
        forceRedraw = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mClearButton != null) {
            // The rect is laid out on the first draw, once the view has a size, and again whenever
            // forceRedraw() asks for it.
            if (forceRedraw || drawRect.width() <= 0 || drawRect.height() <= 0) {
                initClearButton();
                forceRedraw = false;
            }

            changePadding();
            if (canShowClear) {
                if (getText().length() > 0) {
                    // The canvas is already scrolled with the text, so adding scrollX keeps the
                    // button fixed at the visible right edge.
                    int scrollX = getScrollX();
                    mClearButton.setBounds(
                            drawRect.left + scrollX,
                            drawRect.top,
                            drawRect.right + scrollX,
                            drawRect.bottom);
                    mClearButton.draw(canvas);
                }
            }
        }

        super.onDraw(canvas);
    }

    private void changePadding() {
        if (length() > 0) {
            int marginRight = dp2px(6);
            // Reserves the button width, plus the larger of the original right padding and 6 dp,
            // plus another 6 dp gap. The padding stays widened when the text becomes empty.
            int paddingRight = initPaddingRight < marginRight ? marginRight : initPaddingRight;
            setPadding(getPaddingLeft(), getPaddingTop(), drawRect.width() + paddingRight + marginRight, getPaddingBottom());
        }
    }

    private void initClearButton() {
        // The button keeps its aspect ratio and is scaled to fit the height less 6 dp above and
        // below. At density 1, a 48×48 drawable in a 40 px high view becomes 28×28.
        int margin12 = dp2px(6) << 1;
        int marginRight = dp2px(6);

        int vwidth = getWidth();
        int vheight = getHeight();

        int iwidth = mClearButton.getIntrinsicWidth();
        int iheight = mClearButton.getIntrinsicHeight();

        int width = iwidth;
        int height = width * iheight / iwidth;

        if (height > vheight - margin12) {
            height = vheight - margin12;
            width = height * iwidth / iheight;
        }

        if (initPaddingRight == -1) {
            initPaddingRight = getPaddingRight();
        }

        int r = vwidth - (initPaddingRight < marginRight ? marginRight : initPaddingRight) - width;
        int t = (vheight - height) / 2;
        drawRect.set(r, t, r + width, t + height);

        // The touch area is wider than the drawable: it runs from 6 dp to its left through to the
        // right edge, at full height.
        clearRect.set(r - marginRight, 0, vwidth, vheight);
    }

    private int dp2px(int dpVal) {
        float scale = getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel, so 6 dp at density 1.5 gives 9.
        return (int) (dpVal * scale + 0.5f);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = false;

        if (mClearButton != null && isFocused()) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                int x = (int) event.getX();
                int y = (int) event.getY();
                // clearRect is in view coordinates, the same as event.getX and getY.
                if (clearRect.contains(x, y)) {
                    clickedClear.set(true);
                    result = true;
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP && clickedClear.get()) {
                performClickedClear();
                clickedClear.set(false);
                result = true;
            }
        }

        if (!result) {
            result = super.onTouchEvent(event);
        }
        return result;
    }

    private void performClickedClear() {
        setText("");
    }
}
