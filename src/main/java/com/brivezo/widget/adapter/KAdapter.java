/*
 * Base for BaseAdapter subclasses, holding an optional Context and a FetchImageHelper. Rows load
 * images through its protected loadImage overloads. These fetch via the helper, or blank the view
 * once clearImage() has been called, until loadImage() turns fetching back on. The resource,
 * formatting, colour, dimension and toast helpers each check the context; when it is null they
 * return an empty string, transparent 0 or 0 pixels, or skip the toast.
 */
package com.brivezo.widget.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.brivezo.util.ResourceUtil;
import com.brivezo.util.TextUtil;
import com.brivezo.util.ToastUtil;

public abstract class KAdapter extends BaseAdapter {

    /**
     * Set only by the one-argument constructor. With the no-argument constructor, every helper
     * below takes its null branch.
     */
    private Context mContext;
    /**
     * The loadImage overloads read this at bind time. clearImage and loadImage flip it and notify,
     * so visible rows rebind under the new setting.
     */
    private boolean isClearImage;

    /** 处理图片加载 */
    private final FetchImageHelper mHelper;

    public KAdapter() {
        mHelper = new FetchImageHelper();
    }

    public KAdapter(Context context) {
        mContext = context;
        mHelper = new FetchImageHelper();
    }

    /**
     * 不加载图片(清除图片)
     */
    public void clearImage() {
        isClearImage = true;
        notifyDataSetChanged();
    }

    /**
     * 加载图片
     *
     */
    public void loadImage() {
        isClearImage = false;
        notifyDataSetChanged();
    }

    /**
     * 设置ImageView 图片
     *
     * @param iv  {@link ImageView}
     * @param url 图片URL
     */
    protected void loadImage(ImageView iv, String url) {
        if (isClearImage) {
            // Passing null clears the view's current image, so the row shows no picture.
            iv.setImageBitmap(null);
        } else {
            mHelper.loadImage(iv, url);
        }
    }

    /**
     * 设置ImageView 图片
     *
     * @param iv        {@link ImageView}
     * @param url       图片URL
     * @param outWidth  想要展示的图片的宽度
     * @param outHeight 想要展示的图片的高度
     */
    protected void loadImage(ImageView iv, String url, int outWidth, int outHeight) {
        if (isClearImage) {
            iv.setImageBitmap(null);
        } else {
            mHelper.loadImage(iv, url, outWidth, outHeight);
        }
    }

    /**
     * 设置ImageView 图片
     *
     * @param iv        {@link ImageView}
     * @param url       图片URL
     * @param imageSize 想要展示的图片的大小{@link ImageSize}
     */
    protected void loadImage(ImageView iv, String url, ImageSize imageSize) {
        if (isClearImage) {
            iv.setImageBitmap(null);
        } else {
            // Uses the same switch as the other overloads and passes the target size through
            // unchanged.
            mHelper.loadImage(iv, url, imageSize);
        }
    }

    /**
     * 忽略为 null 的 observer
     */
    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (observer != null) {
            // A null observer is dropped here instead of reaching BaseAdapter's observable.
            super.unregisterDataSetObserver(observer);
        }
    }

    /**
     * 根据资源id获取文字
     *
     */
    protected String getString(int resId) {
        return mContext != null ? TextUtil.getString(mContext, resId) : "";
    }

    /**
     * 根据 资源id 获取String
     *
     */
    protected String formatString(int resId, Object arg) {
        return mContext != null ? TextUtil.formatString(mContext, resId, arg) : "";
    }

    /**
     * 根据 资源id 获取String
     *
     */
    protected String formatStrings(int resId, Object... args) {
        return mContext != null ? TextUtil.formatStrings(mContext, resId, args) : "";
    }

    /**
     * 获取Color值
     *
     */
    protected int getColor(int resId) {
        // Color.argb(0,0,0,0) is 0, a fully transparent colour.
        return mContext != null ? ResourceUtil.getColor(mContext, resId) : Color.argb(
                0, 0, 0, 0);
    }

    /**
     * Toast 提示
     *
     */
    protected void toastShort(int resId) {
        if (mContext != null) {
            ToastUtil.showShort(mContext, resId);
        }
    }

    protected void toastShort(String message) {
        if (mContext != null) {
            ToastUtil.showShort(mContext, message);
        }
    }

    protected void toastLong(int resId) {
        if (mContext != null) {
            ToastUtil.showLong(mContext, resId);
        }
    }

    protected void toastLong(String message) {
        if (mContext != null) {
            ToastUtil.showLong(mContext, message);
        }
    }

    protected int dp2px(int dpValue) {
        // ResourceUtil does the conversion; without a context the result is 0 pixels.
        return mContext != null ? ResourceUtil.dp2px(mContext, dpValue) : 0;
    }

    protected int dimen2px(int resId) {
        return mContext != null ? ResourceUtil.dimen2px(mContext, resId) : 0;
    }
}
