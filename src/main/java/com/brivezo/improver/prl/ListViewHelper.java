/*
 * Hands query results to a pull-to-refresh list. It loads them into the adapter, picks an
 * empty-state tip and ends the refresh. The paged form also replaces or appends the data, records
 * whether another page exists and advances the page number.
 */
package com.brivezo.improver.prl;

import android.content.Context;

import com.brivezo.net.core.NetworkManager;
import com.brivezo.util.CollectionUtil;
import com.brivezo.widget.adapter.AdapterBase;

import java.util.List;

/**
 * 把查询结果交给下拉刷新列表：填充adapter，显示无数据/网络不可用的提示，结束刷新
 */
public final class ListViewHelper {

    /**
     * 处理一次查询的结果（不分页）
     *
     * @param data 查询结果，失败时为null
     */
    public static <T> void handleResult(Context context, PRListView lv, AdapterBase<T> adapter, List<T> data) {
        adapter.setData(data);

        showTip(context, lv, adapter);
        lv.onRefreshComplete();
    }

    /**
     * 处理分页查询的一页结果：第一页替换已有数据，之后的页追加；
     * 返回满一页时认为还有下一页，有数据返回时页码加一
     *
     * @param data 查询结果，失败时为null
     * @param pageNo 本次查询的页码
     * @param pageSize 每页的条数
     */
    public static <T> void handlePagedResult(Context context, PRMListView lv, AdapterBase<T> adapter, List<T> data,
            int pageNo, int pageSize) {
        if (pageNo == lv.getInitialPageNo()) {
            adapter.setData(data);
        } else {
            adapter.addData(data);
        }

        // A full page means more may follow. With pageSize 20, twenty items keep paging on and
        // seven stop it. Any non-empty page advances the page number.
        lv.setHasMore(CollectionUtil.size(data) >= pageSize);
        if (!CollectionUtil.isEmpty(data)) {
            lv.addPageNo();
        }

        showTip(context, lv, adapter);
        lv.onRefreshComplete();
    }

    private static <T> void showTip(Context context, PRListView lv, AdapterBase<T> adapter) {
        // An empty adapter shows the no-data tip while the network is up and the network tip while
        // it is down.
        if (adapter.isEmpty()) {
            if (NetworkManager.isNetworkAvailable(context)) {
                lv.showNoDataTip();
            } else {
                lv.showNetworkDisalbedTip();
            }
        } else {
            lv.hideNoDataTip();
        }
    }
}
