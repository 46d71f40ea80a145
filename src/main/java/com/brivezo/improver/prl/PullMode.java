/*
 * Names the two pull directions, each with a sign. A downward move of 30 px times Header's 1 gives
 * 30, a pull; times Footer's -1 it gives -30, not a pull.
 */
package com.brivezo.improver.prl;

/**
 * 拉动的方向：头部下拉或底部上拉
 */
public enum PullMode {

    /**
     * 头部下拉（手指向下移动）
     */
    Header(1),

    /**
     * 底部上拉（手指向上移动）
     */
    Footer(-1);

    /**
     * 手指移动方向的符号：移动距离乘以它大于0时才是在拉动
     */
    public final int value;

    PullMode(int value) {
        this.value = value;
    }
}
