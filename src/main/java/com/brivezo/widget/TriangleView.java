/*
 * Draws a filled, anti-aliased triangle pointing left, up, right or down within the view's padded
 * content area. Each constructor runs init, which reads colour and direction from styled
 * attributes into the paint and fields. onDraw rebuilds the path from the current size on each
 * draw, and setColor or setDirection invalidate so the next draw uses the new value.
 */
package com.brivezo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.brivezo.lib.special.movie.R;

public class TriangleView extends View {
    public static final int DIRECTION_LEFT = 1;
    public static final int DIRECTION_UP = 2;
    public static final int DIRECTION_RIGHT = 3;
    public static final int DIRECTION_DOWN = 4;

    private int color;
    private int direction;
    private Paint mPaint = new Paint();

    private Path mPath = new Path();

    public TriangleView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public TriangleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public TriangleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    /**
     * If an attribute is absent, the defaults are the white colour resource and DIRECTION_UP. The
     * TypedArray is recycled only after both reads.
     */
    private void init(Context context, AttributeSet attrs, int defStyle) {
        // Load attributes
        final TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.ArrowView, defStyle, 0);
        color = a.getColor(R.styleable.ArrowView_arrowColor, context.getResources().getColor(R.color.white));
        direction = a.getInt(R.styleable.ArrowView_arrowDirection, DIRECTION_UP);
        a.recycle();

        mPaint.setColor(color);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
    }

    private void initPath(){
        int paddingLeft = getPaddingLeft();
        int paddingTop= getPaddingTop();
        int paddingRight = getPaddingRight();
        int paddingBottom = getPaddingBottom();
        // For example, a 100x60 view with 10px padding on every side gives 80x40 content, so cw=40
        // and ch=20. Odd sizes round down (81/2=40).
        int contentWidth = getWidth() - paddingLeft  - paddingRight;
        int contentHeight = getHeight() - paddingTop - paddingBottom;
        int cw = contentWidth / 2, ch = contentHeight / 2;
        // Reset so the previous draw's triangle is not appended to. For UP with 80x40 content the
        // vertices are (40,0), (0,40) and (80,40). A direction outside 1..4 leaves the path empty,
        // and nothing is drawn.
        mPath.reset();
        if (direction == DIRECTION_LEFT) {
            mPath.moveTo(contentWidth, 0);
            mPath.lineTo(0,ch);
            mPath.lineTo(contentWidth, contentHeight);
        } else if (direction == DIRECTION_UP) {
            mPath.moveTo(cw, 0);
            mPath.lineTo(0, contentHeight);
            mPath.lineTo(contentWidth, contentHeight);
        } else if (direction == DIRECTION_RIGHT) {
            mPath.moveTo(0, 0);
            mPath.lineTo(contentWidth, ch);
            mPath.lineTo(0, contentHeight);
        } else if (direction == DIRECTION_DOWN) {
            mPath.moveTo(0, 0);
            mPath.lineTo(cw, contentHeight);
            mPath.lineTo(contentWidth, 0);
        }
        mPath.close();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Rebuilt on each draw so that size, padding and direction changes take effect.
        initPath();
        canvas.drawPath(mPath, mPaint);
    }

    public void setColor(int color){
        mPaint.setColor(color);
        invalidate();
    }

    public void setDirection(int direction){
        this.direction = direction;
        invalidate();
    }
}
