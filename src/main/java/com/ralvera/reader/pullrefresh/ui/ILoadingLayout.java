/*
 * Contract for a pull-to-refresh header or footer: its owner pushes State changes through
 * setState, reads them back with getState, reports pull progress through onPull and asks for the
 * layout's size via getContentSize.
 */
package com.ralvera.reader.pullrefresh.ui;

/**
 * 全局内容大小变化，控制pullrefresh  回调接口类
 */

public interface ILoadingLayout {

    /**
     * 设置状态
     */
    void setState(State newState);

    /**
     * 得到当前状态
     */
    State getState();

    /**
     * 得到内容大小
     */
    int getContentSize();

    /**
     * 拉动的距离回调
     *
     * @param scaleOfLayout 拉动进度
     */
    void onPull(float scaleOfLayout);

    /**
     * 当前页面状态
     *
     */
    public static enum State {
        /**
         * Listed first, so its ordinal is 0, ahead of RESET.
         */
        NONE,
        /**
         * 重置默认状态
         */
        RESET,
        /**
         * 拉动刷新状态
         */
        PULL_TO_REFRESH,
        /**
         * 释放立即刷新
         */
        RELEASE_TO_REFRESH,
        /**
         * 刷新中
         */
        REFRESHING,

        /**
         * 已弃用
         */
        @Deprecated
        LOADING,

        /**
         * 不再有数据
         */
        NO_MORE_DATA;
    }

    ;
}
