package com.sylavel.p2p.widget.loopview;

/**
 * 描述:位置监听器
 */

public interface ViewPositionListener {
    /**
     * 切换页面时触发
     *
     * @param position 当前页
     */
    void onPageSelected(int position);
}
