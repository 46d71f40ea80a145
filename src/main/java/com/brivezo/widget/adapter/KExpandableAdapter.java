/*
 * Base for expandable-list adapters, pairing BaseExpandableListAdapter with an optional Context,
 * an image-loading switch, and resource and toast helpers. Subclasses must supply clearData. Row
 * binding calls the protected loadImage overloads, which fetch through FetchImageHelper unless
 * clearImage() has turned fetching off. It reports stable ids and makes every child selectable.
 * Without a context, the helpers return an empty string or 0, or skip the toast.
 */
package com.brivezo.widget.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;

import com.brivezo.util.ResourceUtil;
import com.brivezo.util.TextUtil;
import com.brivezo.util.ToastUtil;

public abstract class KExpandableAdapter extends BaseExpandableListAdapter {

    /**
     * Set only by the one-argument constructor; the no-argument one leaves it null, so each helper
     * takes its fallback branch.
     */
    private Context mContext;
    private boolean isClearImage;

    /** 处理图片加载 */
    private final FetchImageHelper mHelper;

    public KExpandableAdapter() {
        mHelper = new FetchImageHelper();
    }

    public KExpandableAdapter(Context context) {
        mContext = context;
        mHelper = new FetchImageHelper();
    }

    /**
     * Lets code holding this base type empty whatever data a subclass keeps. ExpandableAdapterBase
     * implements it by clearing its group list and notifying.
     */
    public abstract void clearData();

    /**
     * 不加载图片
     */
    public void clearImage() {
        // notifyDataSetChanged makes the list rebind visible rows, which then blank their images.
        isClearImage = true;
        notifyDataSetChanged();
    }

    /**
     * 加载图片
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

    @Override
    public boolean hasStableIds() {
        // Tells the list that getGroupId and getChildId results identify the same item across data
        // changes.
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child row can be selected, whatever its position.
        return true;
    }

    /**
     * 忽略为 null 的 observer
     */
    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (observer != null) {
            // Null observers are ignored rather than passed to the superclass.
            super.unregisterDataSetObserver(observer);
        }
    }

    /**
     * 根据资源id获取文字
     */
    protected String getString(int resId) {
        return mContext != null ? TextUtil.getString(mContext, resId) : "";
    }

    /**
     * 根据 资源id 获取String
     */
    protected String formatString(int resId, Object arg) {
        return mContext != null ? TextUtil.formatString(mContext, resId, arg) : "";
    }

    /**
     * 根据 资源id 获取String
     */
    protected String formatStrings(int resId, Object... args) {
        return mContext != null ? TextUtil.formatStrings(mContext, resId, args) : "";
    }

    /**
     * 获取Color值
     */
    protected int getColor(int resId) {
        // Falls back to 0, fully transparent, when there is no context.
        return mContext != null ? ResourceUtil.getColor(mContext, resId) : Color.argb(
                0, 0, 0, 0);
    }

    /**
     * Toast 提示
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
        // ResourceUtil does the conversion; without a context, 0 is returned.
        return mContext != null ? ResourceUtil.dp2px(mContext, dpValue) : 0;
    }

    protected int dimen2px(int resId) {
        return mContext != null ? ResourceUtil.dimen2px(mContext, resId) : 0;
    }

}
