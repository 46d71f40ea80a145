/*
 * Gives RecyclerView adapters a typed item list, a switch that suppresses image loads, and
 * context-based resource and toast helpers. RecyclerView's create and bind callbacks are forwarded
 * to abstract methods, and the bind call first resolves the item for the position. Each list
 * mutator has a Simple form that only edits the list and a plain form that also calls
 * notifyDataSetChanged. Every helper that needs mContext checks it for null and falls back to a
 * neutral result.
 */
package com.brivezo.widget.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brivezo.util.CollectionUtil;
import com.brivezo.util.ResourceUtil;
import com.brivezo.util.TextUtil;
import com.brivezo.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>RecyclerView 的Adapter基类{@link android.support.v7.widget.RecyclerView.Adapter}</p>
 *
 */
public abstract class AdapterRecyclerView<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected Context mContext;
    /** 处理图片加载 */
    private final FetchImageHelper mHelper;

    /**
     * When true, the protected loadImage methods clear the ImageView instead of fetching.
     * clearImage() and loadImage() flip it.
     */
    private boolean isClearImage;
    /**
     * Null until it is first set, added to or read through getData; the readers here check for
     * null.
     */
    private List<T> data;

    public AdapterRecyclerView(Context context) {
        mContext = context;
        mHelper = new FetchImageHelper();
    }

    public abstract RecyclerView.ViewHolder onCreateRecyclerViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindViewHolder(RecyclerView.ViewHolder holder, T item, int position);

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // getItem returns null for a position outside the list, so a subclass's three-argument
        // bind may receive a null item.
        T t = getItem(position);
        onBindViewHolder(holder, t, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateRecyclerViewHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    public T getItem(int position) {
        // A null list, a negative index or an index at or past size yields null rather than an
        // exception.
        return (data != null && position < data.size() && position >= 0) ? data.get(position) : null;
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }

    public List<T> getData() {
        if (data == null) {
            data = new ArrayList<>();
        }
        return data;
    }

    /**
     * 刷新数据
     */
    public void setData(List<T> data){
        setDataSimple(data);
        notifyDataSetChanged();
    }

    /**
     * 添加数据(该方法不调用{@link #notifyDataSetChanged()})
     */
    public void setDataSimple(List<T> data) {
        if (data == null) {
            this.data = new ArrayList<>();
        } else {
            // Stores the caller's list itself, so the adapter and the caller share it afterwards.
            this.data = data;
        }
    }

    /**
     * 添加数据
     */
    public void addData(List<T> data) {
        addDataSimple(data);
        notifyDataSetChanged();
    }

    /**
     * 添加数据(该方法不调用{@link #notifyDataSetChanged()})
     */
    public void addDataSimple(List<T> data) {
        if (this.data == null) {
            this.data = new ArrayList<>();
        }
        CollectionUtil.addAll(this.data, data);
    }

    /**
     * 添加数据
     */
    public void addData(T data) {
        addDataSimple(data);
        notifyDataSetChanged();
    }

    /**
     * 添加数据(该方法不调用{@link #notifyDataSetChanged()})
     */
    public void addDataSimple(T data) {
        if (this.data == null) {
            this.data = new ArrayList<>();
        }
        // A single item is wrapped in a one-element list and appended through the same
        // CollectionUtil.addAll call.
        List<T> addedData = new ArrayList<>();
        addedData.add(data);
        CollectionUtil.addAll(this.data, addedData);
    }

    /**
     * 清空数据
     */
    public void clearData(){
        clearDataSimple();
        notifyDataSetChanged();
    }

    /**
     * 清空数据(该方法不调用{@link #notifyDataSetChanged()})
     */
    public void clearDataSimple(){
        if (data != null) {
            data.clear();
        }
    }

    /**
     * 删除数据(该方法不调用{@link #notifyDataSetChanged()})
     */
    public boolean removeDataSimple(T data) {
        boolean result = false;
        if (data != null) {
            try {
                // A null backing list throws NullPointerException, which is caught so the method
                // returns false. True only says the call returned, not that the item was present.
                this.data.remove(data);
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 删除数据
     */
    public boolean removeData(T data) {
        boolean result = removeDataSimple(data);
        notifyDataSetChanged();
        return result;
    }

    /**
     * 不加载图片(清除图片)
     */
    public void clearImage() {
        isClearImage = true;
        // Notifying makes RecyclerView rebind visible rows, so their loadImage calls now clear
        // instead of fetch.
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
     */
    protected void loadImage(ImageView iv, String url) {
        // The flag is read at bind time, so it affects only rows bound after it changes.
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
            // Width and height go to FetchImageHelper, which asks the loader for an image decoded
            // to that target size.
            mHelper.loadImage(iv, url, outWidth, outHeight);
        }
    }

    /**
     * 忽略为 null 的 observer
     */
    @Override
    public void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        if (observer != null) {
            // A null observer is dropped here rather than passed to the superclass, so callers may
            // unregister unconditionally.
            super.unregisterAdapterDataObserver(observer);
        }
    }

    /**
     * 根据资源id获取文字
     */
    protected String getString(int resId) {
        // Without a context this returns an empty string instead of reading resources.
        // formatString and formatStrings below follow the same rule.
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
        // Without a context the result is Color.argb(0,0,0,0), which is 0, fully transparent.
        return mContext != null ? ResourceUtil.getColor(mContext, resId) : Color.argb(
                0, 0, 0, 0);
    }

    /**
     * Toast 提示
     */
    protected void toastShort(int resId) {
        if (mContext != null) {
            // The toast is skipped when there is no context; the other three toast helpers follow
            // the same rule.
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
        // Without a context, both size helpers return 0 pixels.
        return mContext != null ? ResourceUtil.dp2px(mContext, dpValue) : 0;
    }

    protected int dimen2px(int resId) {
        return mContext != null ? ResourceUtil.dimen2px(mContext, resId) : 0;
    }
}
