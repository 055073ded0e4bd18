/*
 * Callback LoopSwitchView fires when a touch ends as a short, near-stationary tap.
 */
package com.sylavel.p2p.widget.loopview;

/**
 * 描述:点击事件回调接口
 */

public interface ClickListener {
    public void onClick();
}
