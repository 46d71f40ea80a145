/*
 * Keeps a typed list for a ListView-style adapter on top of KAdapter, leaving row building in
 * getView to subclasses. Each mutator has a Simple form that only changes the list and a plain
 * form that also calls notifyDataSetChanged, so several Simple calls can be batched before one
 * notify. The list starts null and is created on demand; count, lookup and removal tolerate that
 * null.
 */
package com.brivezo.widget.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.brivezo.util.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Adapter 基类</p>
 *
 */
public abstract class AdapterBase<T> extends KAdapter {

    protected List<T> data;
    protected Context mContext;

    /**
     * This constructor leaves KAdapter's context null, so its string, colour, size and toast
     * helpers take their fallback branches.
     */
    public AdapterBase() {}

    public AdapterBase(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * 填充 ConvertView 视图
     */
    @Override
    public abstract View getView(int position, View convertView, ViewGroup viewGroup);

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public T getItem(int position) {
        // A null list, a negative position or a position at or past the end gives null instead of
        // throwing; position 3 of a 3-item list returns null.
        return (data != null && position < data.size() && position >= 0) ? data.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEmpty() {
        return getCount() == 0;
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
            // The caller's list is kept by reference, so later add, clear and remove calls change
            // that same list.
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
        // The single item is wrapped in a one-element list so it goes through the same
        // CollectionUtil.addAll call as list additions.
        List<T> addedData = new ArrayList<>();
        addedData.add(data);
        CollectionUtil.addAll(this.data, addedData);
    }

    /**
     * 获取数据
     */
    public List<T> getData() {
        // Returns the live backing list; changes made through it are not announced until a notify
        // call.
        if (data == null) {
            data = new ArrayList<>();
        }
        return data;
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
                // A null backing list throws here, and the catch returns false. True means remove
                // completed, not that the item was found.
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
}
