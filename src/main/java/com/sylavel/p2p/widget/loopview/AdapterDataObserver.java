/*
 * Forwards adapter data-change notifications to an AutoSwitchView, so each notifyDataSetChanged
 * rebuilds its pages through reloadViews; invalidation only runs the base behaviour.
 */
package com.sylavel.p2p.widget.loopview;

import android.database.DataSetObserver;

/**
 * 切换视图的数据观察者
 */
public class AdapterDataObserver extends DataSetObserver {
	public static String TAG = "DataSetObserverE";
	private AutoSwitchView switchView;

    public AdapterDataObserver(AutoSwitchView switchView) {
        this.switchView = switchView;
    }

    @Override
	public final void onChanged() {
		super.onChanged();
        switchView.reloadViews();
	}

	@Override
	public final void onInvalidated() {
		super.onInvalidated();
	}

}
