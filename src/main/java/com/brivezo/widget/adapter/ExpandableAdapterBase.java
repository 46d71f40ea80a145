/*
 * Backs an expandable list with a typed list of groups, leaving subclasses to report how many
 * children a group has and which child sits at a position. The framework's position-based calls
 * look up the group first and pass it to those abstract methods. Each mutator has a Simple form
 * that only edits the list and a plain form that also calls notifyDataSetChanged, and the list is
 * created when it is null.
 */
package com.brivezo.widget.adapter;

import android.content.Context;

import com.brivezo.util.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * <h1>带有Expandable功能的Adapter基类</h1>
 */
public abstract class ExpandableAdapterBase<G, C> extends KExpandableAdapter {

    protected Context mContext;
    protected List<G> data;

    public ExpandableAdapterBase(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Receives the group object, not its index; getChildrenCount(int) calls it after resolving the
     * group.
     */
    protected abstract int getChildrenCount(G group);

    protected abstract C getChild(G group, int posInGroup);

    /**
     * 刷新数据
     */
    public void setData(List<G> data){
        setDataSimple(data);
        notifyDataSetChanged();
    }

    /**
     * 添加数据(该方法不调用{@link #notifyDataSetChanged()})
     */
    public void setDataSimple(List<G> data) {
        if (data == null) {
            this.data = new ArrayList<>();
        } else {
            // The caller's list is kept by reference, not copied.
            this.data = data;
        }
    }

    /**
     * 添加数据
     */
    public void addData(List<G> data) {
        addDataSimple(data);
        notifyDataSetChanged();
    }

    /**
     * 添加数据(该方法不调用{@link #notifyDataSetChanged()})
     */
    public void addDataSimple(List<G> data) {
        if (this.data == null) {
            this.data = new ArrayList<>();
        }
        CollectionUtil.addAll(this.data, data);
    }

    /**
     * 删除数据(该方法不调用{@link #notifyDataSetChanged()})
     */
    public boolean removeDataSimple(G data) {
        boolean result = false;
        if (data != null) {
            try {
                // A null backing list throws here; it is caught and false is returned.
                // True only when the group was present and removed.
                result = this.data.remove(data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 删除数据
     */
    public boolean removeData(G data) {
        boolean result = removeDataSimple(data);
        notifyDataSetChanged();
        return result;
    }

    /**
     * 清空数据
     */
    @Override
    public void clearData(){
        // Implements the abstract clearData declared by KExpandableAdapter.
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
     * 获取数据
     */
    public List<G> getData() {
        if (data == null) {
            data = new ArrayList<>();
        }
        return data;
    }

    @Override
    public int getGroupCount() {
        return CollectionUtil.size(this.data);
    }

    @Override
    public G getGroup(int groupPosition) {
        // There is no bounds check: the index goes straight to List.get.
        return data == null ? null : data.get(groupPosition);
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // For group 2 with a non-null list, this returns getChildrenCount(data.get(2)).
        return (data == null) ? 0 : getChildrenCount(getGroup(groupPosition));
    }

    @Override
    public C getChild(int groupPosition, int childPosition) {
        return (data == null) ? null : getChild(getGroup(groupPosition), childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are the positions themselves; a child's id is its index within its own group alone.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }
}
