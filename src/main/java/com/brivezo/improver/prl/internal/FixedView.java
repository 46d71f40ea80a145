/*
 * Holds one header's view, data and selectable flag as given to addHeaderView.
 */
package com.brivezo.improver.prl.internal;

import android.view.View;

/**
 * 记录加到列表中的头部View
 */
public class FixedView {

    public View view;

    public Object data;

    public boolean isSelectable;
}
