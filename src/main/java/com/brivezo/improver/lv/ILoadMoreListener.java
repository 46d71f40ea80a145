package com.brivezo.improver.lv;

/**
 * 加载下一页监听器
 */
public interface ILoadMoreListener {

	/**
	 * 加载下一页
	 */
	void loadMore();
}
