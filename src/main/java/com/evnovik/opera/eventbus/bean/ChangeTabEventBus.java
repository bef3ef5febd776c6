/*
 * Immutable event holding three tab indices, all fixed at construction with no range check, so
 * receivers have to handle out-of-range values themselves.
 */
package com.evnovik.opera.eventbus.bean;

/**
 * 切换首页tab：一级tab，二级tab，二级tab里的分类位置
 */
public class ChangeTabEventBus {
    private int firstIndex;
    private int secondIndex;
    private int jumPosition;

    public ChangeTabEventBus(int firstIndex, int secondIndex, int jumPosition) {
        this.firstIndex = firstIndex;
        this.secondIndex = secondIndex;
        this.jumPosition = jumPosition;
    }

    public int getFirstIndex() {
        return firstIndex;
    }

    public int getSecondIndex() {
        return secondIndex;
    }

    public int getJumPosition() {
        return jumPosition;
    }
}
