/*
 * Draws a stroked chevron, optionally with a straight shaft, pointing left, up, right or down, in
 * a color picked from a ColorStateList by the current drawable state. The constructors read style
 * attributes once in init and set up a Paint and a Path that are reused. Every onDraw rebuilds the
 * path through calculateArrowPath from the current size, padding, angle and direction, then
 * strokes it. The geometry moves the padding inward by how far the stroke's thickness reaches past
 * each line end, so the stroked shape stays inside the padded area. setPressed and
 * setArrowDirection invalidate so a new color or shape shows.
 */
package com.brivezo.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.brivezo.lib.special.movie.R;

public class ArrowView extends View {
	
	/**
	 * Values stored in arrowDirection. 1 and 3 take the horizontal branch of calculateArrowPath.
	 * Any other value takes the vertical branch, where only 2 and 4 add segments, so other values
	 * draw nothing.
	 */
	public static final int DIRECTION_LEFT  = 1;
	public static final int DIRECTION_UP    = 2;
	public static final int DIRECTION_RIGHT = 3;
	public static final int DIRECTION_DOWN  = 4;
	
	private ColorStateList arrowColor;
	/**
	 * Stroke width in pixels, default 1, also used for the inset math in calculateArrowPath. The
	 * local arrowWidth there is a different value: the head's extent along the tip axis.
	 */
	private float arrowWidth;
	private int arrowDirection;
	private int arrowAngle;
	private boolean hasShaft;
	
	private Paint mPaint;
	/**
	 * The path is reset and rebuilt on every onDraw.
	 */
	private Path mPath;

	public ArrowView(Context context) {
		super(context);
		init(context, null, 0);
	}
	
	public ArrowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, 0);
	}
	
	public ArrowView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}
	
	private void init(Context context, AttributeSet attrs, int defStyle){
		TypedArray typedArray = context.obtainStyledAttributes(
				attrs, R.styleable.ArrowView, defStyle, 0);
		
		arrowColor = typedArray.getColorStateList(R.styleable.ArrowView_arrowColor);
		arrowWidth = typedArray.getDimension(R.styleable.ArrowView_arrowWidth, 1);
		arrowDirection = typedArray.getInt(R.styleable.ArrowView_arrowDirection, DIRECTION_LEFT);
		arrowAngle = typedArray.getInt(R.styleable.ArrowView_arrowAngle, 90);
		hasShaft = typedArray.getBoolean(R.styleable.ArrowView_arrowHasShaft, false);
		
		typedArray.recycle();
		
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setStrokeWidth(arrowWidth);
		mPaint.setStyle(Paint.Style.STROKE);
		
		mPath = new Path();
	}
	
	/**
	 * 根据当前状态获取颜色值
	 * @return 颜色值
	 */
	private int getArrowColorByState(){
		// Transparent is the fallback, so with no arrowColor attribute nothing visible is drawn.
		int defColor = getContext().getResources().getColor(R.color.transparent);
	    if (arrowColor != null){
	        return this.arrowColor.getColorForState(getDrawableState(), defColor);
	    }
	    return defColor;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}
	
	/**
	 * 是否水平方向
	 */
	private boolean isHorizontalDirection(){
		return arrowDirection == DIRECTION_LEFT || arrowDirection == DIRECTION_RIGHT;
	}
	
	@Override
	public void setPressed(boolean pressed) {
		super.setPressed(pressed);
		// Redraws so getArrowColorByState picks up the pressed color.
		invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// 计算path路径
		calculateArrowPath();
		
		mPaint.setColor(this.getArrowColorByState());
		canvas.drawPath(mPath, mPaint);
	}

	/**
	 * 计算箭头path
	 */
	private void calculateArrowPath(){
		mPath.reset();
		
		// 计算箭头两条斜边的边距值
		double border1 = arrowWidth / 2 / Math.sin((arrowAngle / 2.0f * Math.PI / 180));
		// border1 is half the stroke divided by the sine of the half angle, which is how far the
		// mitered tip sticks out. border2 is half the stroke times the cosine, which is how far
		// the arm ends spread sideways. For stroke 4 and angle 90, border1 = 2/0.707 ≈ 2.83 and
		// border2 = 2×0.707 ≈ 1.41.
		double border2 = arrowWidth / 2 * Math.cos((arrowAngle / 2.0f * Math.PI / 180));
		
		// 水平边距
		double horizontalBorder = isHorizontalDirection() ? border1 : border2;
		// 垂直边距
		double verticalBorder   = isHorizontalDirection() ? border2 : border1;
		
		// 左padding
		double paddingLeft = getPaddingLeft() + horizontalBorder;
		// 上padding
		double paddingTop = getPaddingTop() + verticalBorder;
		// 右padding
		double paddingRight = getPaddingRight() + horizontalBorder;
		// 下padding
		double paddingBottom = getPaddingBottom() + verticalBorder;
		
		// view长宽
		int vwidth  = getWidth();
		int vheight = getHeight();

		// The tip sits on the vertical middle of the inset area and each arm spans half the inset
		// height. Example: a 100×60 view with no padding, angle 90 and stroke 4 gives tipY = 30
		// and arrowHeight ≈ 28.59. Because tan 45° = 1, the head is ≈ 28.59 wide.
		if(arrowDirection == DIRECTION_LEFT || arrowDirection == DIRECTION_RIGHT){
			// 水平方向
			
			// 箭头斜边的角度的正切值
			double tanValue = Math.tan(arrowAngle / 2.0f * Math.PI / 180);
			// 箭头尖角的Y坐标
			double tipY = (vheight + paddingTop -  paddingBottom) / 2.0f;
			// 箭头的height
			double arrowHeight = tipY - paddingTop;
			// 箭头的width
			double arrowWidth = arrowHeight / tanValue;
			
			// A head wider than the inset width is capped to that width, and its height is shrunk
			// by the same tangent, so the angle is kept.
			if(arrowWidth > vwidth - paddingLeft - paddingRight){
				// 箭头横向区域不够显示, 按箭头横向可用宽度最大值绘制箭头
				arrowWidth  = vwidth - paddingLeft - paddingRight;
				arrowHeight = arrowWidth * tanValue;
			}
			
			// 计算X坐标
			float xtop;
			float xbottom;
			// xtop is always the smaller x and xbottom the larger. Without a shaft the head is
			// centred (≈35.71 to 64.29 in the example above). With a shaft it is pushed to the tip
			// side so the shaft can run across.
			if(!hasShaft){
				// 无shaft, 左右"居中"
				xtop = (float) ((vwidth - paddingLeft - paddingRight - arrowWidth) / 2.0f + paddingLeft);
				xbottom = (float) (xtop + arrowWidth);
			}else{
				// 有shaft
				if(arrowDirection == DIRECTION_LEFT){
					// 左
					xtop = (float) paddingLeft;
					xbottom = (float) (xtop + arrowWidth);
				}else{
					// 右
					xbottom = (float) (vwidth - paddingRight);
					xtop = (float) (xbottom - arrowWidth);
				}
			}
			
			// 计算顶点的Y坐标
			float ytop = (float) (tipY - arrowHeight);
			// 计算底部的Y坐标
			float ybottom = (float) (tipY + arrowHeight);
			
			// 直接绘制, 不做自适应缩放
			if(arrowDirection == DIRECTION_LEFT){
				// For a left arrow the tip is at xtop. The shaft ends at vwidth -
				// getPaddingRight(), because adding horizontalBorder cancels the inset.
				mPath.moveTo(xbottom, ytop);
				mPath.lineTo(xtop, (float) tipY);
				mPath.lineTo(xbottom, ybottom);
				if(hasShaft){
					mPath.moveTo(xtop, (float)tipY);
					mPath.lineTo((float) (vwidth - paddingRight + horizontalBorder), (float)tipY);
				}
			}else if(arrowDirection == DIRECTION_RIGHT){
				// Mirror of the left case: the tip is at xbottom and the shaft ends at
				// getPaddingLeft().
				mPath.moveTo(xtop, ytop);
				mPath.lineTo(xbottom, (float)tipY);
				mPath.lineTo(xtop, ybottom);
				if(hasShaft){
					mPath.moveTo(xbottom, (float)tipY);
					mPath.lineTo((float) (paddingLeft - horizontalBorder), (float)tipY);
				}
			}
		}else{
			// 垂直方向
			
			// 箭头斜边的角度的正切值
			double tanValue = Math.tan(arrowAngle / 2.0f * Math.PI / 180);
			// 箭头尖角的X坐标
			double tipX = (vwidth + paddingLeft - paddingRight) / 2.0f;
			// 箭头的width
			double arrowWidth = tipX - paddingLeft;
			// 箭头的height
			double arrowHeight = arrowWidth / tanValue;
			
			// Same as the horizontal case with the axes swapped. The tip is centred across the
			// width, and the head height is the half width divided by the tangent, capped by the
			// inset height.
			if(arrowHeight > vheight - paddingTop - paddingBottom){
				// 箭头竖向区域不够显示, 按箭头竖向可用高度最大值绘制箭头
				arrowHeight = vheight - paddingTop - paddingBottom;
				arrowWidth  = arrowHeight * tanValue;
			}

			// 计算Y坐标
			float ytop;
			float ybottom;
			if(!hasShaft){
				// 无shaft, 上下"居中"
				ytop = (float) ((vheight - paddingTop - paddingBottom - arrowHeight) / 2.0f + paddingTop);
				ybottom = (float) (ytop + arrowHeight);
			}else{
				// 有shaft
				if(arrowDirection == DIRECTION_UP){
					// 上
					ytop = (float) paddingTop;
					ybottom = (float) (ytop + arrowHeight);
				}else{
					// 下
					ybottom = (float) (vheight - paddingBottom);
					ytop = (float) (ybottom - arrowHeight);
				}
			}
			// 计算左、右侧的X坐标
			float xleft  = (float) (tipX - arrowWidth);
			float xright = (float) (tipX + arrowWidth);
			
			// 直接绘制, 不做自适应缩放
			if(arrowDirection == DIRECTION_UP){
				// Up arrow: the tip is at ytop and the shaft runs down to vheight -
				// getPaddingBottom().
				mPath.moveTo(xleft, ybottom);
				mPath.lineTo((float)tipX, ytop);
				mPath.lineTo(xright, ybottom);
				if(hasShaft){
					mPath.moveTo((float)tipX, ytop);
					mPath.lineTo((float)tipX, (float)(vheight - paddingBottom + verticalBorder));
				}
			}else if(arrowDirection == DIRECTION_DOWN){
				// Down arrow: the tip is at ybottom and the shaft runs up to getPaddingTop().
				mPath.moveTo(xleft, ytop);
				mPath.lineTo((float)tipX, ybottom);
				mPath.lineTo(xright, ytop);
				if(hasShaft){
					mPath.moveTo((float)tipX, ybottom);
					mPath.lineTo((float)tipX, (float)(paddingTop - verticalBorder));
				}
			}
		}
	}
	
	/**
	 * 设置箭头方向(上下左右)
	 * @param direction 箭头方向
	 */
	public void setArrowDirection(int direction){
		// The path is rebuilt from the new value on the next draw.
		arrowDirection = direction;
		invalidate();
	}
}
