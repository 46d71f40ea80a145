package com.brivezo.universalimageloader.core.assist;

import android.widget.ImageView;

/**
 * 可知的几种图片缩放方式：
 * {@link ImageView.ScaleType#FIT_CENTER}
 * {@link ImageView.ScaleType#FIT_XY}
 * {@link ImageView.ScaleType#FIT_START}
 * {@link ImageView.ScaleType#FIT_END}
 * {@link ImageView.ScaleType#CENTER_INSIDE} <br />
 * 对应此处的{@link #FIT_INSIDE}
 * </br>
 * <br />
 * ----------------------------分割线----------------------------
 * </br>
 * <br />
 * 其他的什么{@link ImageView.ScaleType#MATRIX}, {@link ImageView.ScaleType#CENTER}
 * 以及多出来的{@link ImageView.ScaleType#CENTER_CROP}
 * 都会被系统认为是{@link #CROP}模式
 * 
 */
public enum ViewScaleType {
	FIT_INSIDE,
	CROP;

	public static ViewScaleType fromImageView(ImageView imageView) {
		// The five fit-style scale types map to FIT_INSIDE. CENTER, CENTER_CROP, MATRIX and any
		// other type fall to CROP.
		switch (imageView.getScaleType()) {
		case FIT_CENTER:
		case FIT_XY:
		case FIT_START:
		case FIT_END:
		case CENTER_INSIDE:
			return FIT_INSIDE;
		default:
			return CROP;
		}
	}
}
