/*
 * Null-tolerant wrappers over Collection and Collections calls, so callers such as the member-card
 * query can test or sort a server list that may be null without checking it first.
 */
package com.brivezo.util;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 集合工具类，所有方法都允许传入null
 */
public final class CollectionUtil {

	/** 将{@code added}中的元素加入{@code collection}，任一为null时不做处理 */
	public static <T> void addAll(Collection<T> collection, Collection<? extends T> added) {
		if (collection != null && added != null) {
			// addAll on the target may still throw for a collection that does not support adding;
			// only the null checks are handled here.
			collection.addAll(added);
		}
	}

	/** null或没有元素时返回<code>true</code> */
	public static boolean isEmpty(Collection<?> collection) {
		return collection == null || collection.isEmpty();
	}

	/** 元素个数，null时为0 */
	public static int size(Collection<?> collection) {
		return collection == null ? 0 : collection.size();
	}

	/** 排序，list为null时不做处理 */
	public static <T> void sort(List<T> list, Comparator<? super T> comparator) {
		if (list != null) {
			// Collections.sort is stable and modifies the list in place; a null comparator sorts
			// by natural order.
			Collections.sort(list, comparator);
		}
	}
}
