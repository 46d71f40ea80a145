/*
 * Image view that, when no positive round radius is set, covers everything outside a centred
 * circle with a state-dependent shade color, and can stroke a circular border on top. The Path
 * uses an inverse fill type, so filling it paints the area outside the circle rather than inside,
 * masking the corners of the image the superclass has drawn. Colors are looked up from
 * ColorStateLists by the drawable state on each draw, and setPressed and setShadeColor invalidate
 * so the change shows.
 */
package com.brivezo.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.brivezo.lib.special.movie.R;
import com.brivezo.util.ResourceUtil;

/**
 * 圆形头像控件
 *
 */
public class CircleImageView extends ImageView {

    /**
     * Uses the inverse-winding fill set in init and is rebuilt as a single circle on every draw.
     */
    protected Path mPath = new Path();

    protected Paint mShadePaint = new Paint();
    protected Paint mBorderPaint = new Paint();

    protected ColorStateList mShadeColors;//阴影色
    protected float mBorderWidth;//边框宽度
    protected float mBorderPadding;//border距离View边界的Padding
    protected float mRoundRadius;//圆角半径
    protected ColorStateList mBorderColors;// 边框的颜色

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, 0, defStyle);
        mShadeColors = typedArray.getColorStateList(R.styleable.CircleImageView_shadeColor);
        mBorderColors = typedArray.getColorStateList(R.styleable.CircleImageView_borderColor);
        // Border width defaults to 2 dp in pixels and is copied into mBorderPaint's stroke width
        // only here.
        mBorderWidth = typedArray.getDimension(R.styleable.CircleImageView_borderWidth, ResourceUtil.dp2px(context, 2f));
        mBorderPadding = typedArray.getDimension(R.styleable.CircleImageView_borderPadding, 0f);
        mRoundRadius = typedArray.getDimension(R.styleable.CircleImageView_roundRadius, 0f);
        typedArray.recycle();

        mShadePaint.setAntiAlias(true);
        mBorderPaint.setAntiAlias(true);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(mBorderWidth);

        mPath.setFillType(Path.FillType.INVERSE_WINDING);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // With a positive mRoundRadius nothing is drawn over the image.
        if (mRoundRadius <= 0) {
            int paddingLeft = getPaddingLeft();
            int paddingRight = getPaddingRight();

            int vwidth = getWidth();
            int vheight = getHeight();

            int width = vwidth - paddingLeft - paddingRight;

            float centerX = vwidth / 2f;
            float centerY = vheight / 2f;
            // The radius is half the width left after horizontal padding, centred on the whole
            // view; vertical padding is not used. A 100 px wide view with 10 px side padding gets
            // radius 40.
            float radius = width / 2f;

            canvas.save();

            //绘制圆形
            mPath.reset();
            mPath.addCircle(centerX, centerY, radius, Path.Direction.CCW);

            mShadePaint.setColor(getShadeColorByState());
            canvas.drawPath(mPath, mShadePaint);

            if (mBorderColors != null) {
                // A stroke is centred on its path, so subtracting half the width puts the stroke's
                // outer edge mBorderPadding inside the view edge. Width 100, padding 2 and stroke
                // 4 give radius 46, with the stroke spanning 44 to 48.
                float radiusBorder = vwidth / 2f - mBorderPadding - mBorderWidth / 2;
                mBorderPaint.setColor(getBorderColorByState());
                canvas.drawCircle(centerX, centerY, radiusBorder, mBorderPaint);
            }

            canvas.restore();
        }
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        invalidate();
    }

    public void setShadeColor(ColorStateList color) {
        mShadeColors = color;
        invalidate();
    }

    /**
     * Returns transparent when no shade color is set or the state has no match, which makes the
     * mask invisible.
     */
    protected int getShadeColorByState() {
        return mShadeColors != null ? mShadeColors.getColorForState(
                getDrawableState(), getColor(R.color.transparent)) :
                getColor(R.color.transparent);
    }

    private int getBorderColorByState() {
        return mBorderColors != null ? mBorderColors.getColorForState(
                getDrawableState(), getColor(R.color.transparent)) :
                getColor(R.color.transparent);
    }

    private int getColor(int colorId) {
        return ResourceUtil.getColor(getContext(), colorId);
    }

}
