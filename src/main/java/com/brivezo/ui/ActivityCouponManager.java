/*
 * Shows the user's bound coupons in a paged pull-to-refresh list, ten per page. A refresh resets
 * the list's page counter and then queries. loadMore queries with whatever page number the list
 * currently holds; it never resets the counter. Success and failure both go to the same paged
 * result handler, failure with a null list, so the list always leaves its loading state.
 */
package com.brivezo.ui;

import android.os.Bundle;

import com.brivezo.adapter.AdapterBindedCoupon;
import com.brivezo.app.ActivityBaseCommonTitle;
import com.brivezo.improver.prl.IOnRefreshListener;
import com.brivezo.improver.prl.ListViewHelper;
import com.brivezo.improver.prl.PRMListView;
import com.brivezo.model.Coupon;
import com.brivezo.net.query.Query;
import com.brivezo.net.result.HttpResult;
import com.brivezo.net.wrapper.SimpleRespondListener;
import com.brivezo.yinhe.R;

import java.util.List;

/**
 * 优惠券管理
 */
public class ActivityCouponManager extends ActivityBaseCommonTitle implements
        IOnRefreshListener {

    private AdapterBindedCoupon mAdapter;

    private PRMListView lv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.layout_simple_prm_list);

	mAdapter = new AdapterBindedCoupon(mContext, false);
	initView();
    }

    private void initView() {
	lv = (PRMListView) findViewById(R.id.lv);
	lv.setAdapter(mAdapter);

	lv.setLoadingTip("正在查询绑定的优惠券/兑换券");
	lv.setNoDataTip("目前还没获取到您绑定的优惠券/兑换券\n" + "请您下拉刷新试试吧～");
	lv.setIOnRefreshListener(this);
    }

    @Override
    protected void onResume() {
	super.onResume();
	// Fetch only when nothing is loaded, so coming back to this screen keeps the pages already
	// shown.
	if (mAdapter.isEmpty()) {
	    lv.showLoadingProgress();
	    refreshBindedCoupons();
	}
    }

    private void refreshBindedCoupons() {
	// Reset comes before the query so a refresh always asks for the first page.
	lv.resetPageNo();
	sendQueryBindedCoupons();
    }

    private void sendQueryBindedCoupons() {
	// The page size 10 appears here and in both handler calls below; keep all three equal.
	Query.CouponQuery.binded(mContext, lv.getPageNo(), 10,
	        new SimpleRespondListener<List<Coupon>>() {
		    @Override
		    public void onSuccess(List<Coupon> data) {
			    ListViewHelper.handlePagedResult(
			            mContext,
			            lv,
			            mAdapter,
			            data,
			            lv.getPageNo(), 10);
		    }

		    @Override
		    public void onFailure(int status, String error,
			    HttpResult result) {
			ListViewHelper.handlePagedResult(
			        mContext,
			        lv,
			        mAdapter,
			        null,
			        lv.getPageNo(), 10);
		    }
		});
    }

    @Override
    public void onRefresh() {
	    refreshBindedCoupons();
    }

    @Override
    public void loadMore() {
	    // Unlike onRefresh, no reset here, so the request uses the list's current page number.
	    sendQueryBindedCoupons();
   }
}
