/*
 * Banner carousel that takes its pages from a BannerAdapter and advances them automatically.
 * setAdapter registers a data observer, so data changes call reloadViews, which rebuilds the
 * children with a wrap-around page and, with two or more items and auto-play on, schedules
 * AutoSwitchRunnable. Touches pause the cycle through isTouching, and onPageSelected maps the
 * inherited logical position to an adapter index.
 */
package com.sylavel.p2p.widget.loopview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sylavel.p2p.adapter.BannerAdapter;

import java.util.ArrayList;
import java.util.List;

public class AutoSwitchView  extends LoopSwitchView  {
    BannerAdapter adapter;
    /**
     * Read by AutoSwitchRunnable, which stops re-posting itself while this is true.
     */
    boolean isTouching = false;

    Runnable switchRunnable = new AutoSwitchRunnable(this);

    DataSetObserver observer = new AdapterDataObserver(this);
    /**
     * 轮播切换时间
     */
    public int switchInterval = 3000;

    /**
     * Item count from the last reload, not the child count: two items give four children.
     */
    private int count = 0;

    private boolean autoStopped = false;
    private int currentIndex = 0;

    private AutoSwitchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AutoSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoSwitchView(Context context) {
        super(context);
    }


    private void addPageViews(List<View> pageViews) {
        if (pageViews == null || pageViews.isEmpty()) return;
        for(View view : pageViews){
            addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (pageViews.size() == 1) {
        	onPageSelected(1);
        }else{
        	onPageSelected(pageViews.size());
        }
    }

    /**
     * Needs adapter to be set, which setAdapter and the observer ensure. Cancels pending auto-play
     * and resets the logical position before rebuilding the children.
     */
    public void reloadViews() {
        logicalPosition = currentPage;
        removeCallbacks(switchRunnable);
        removeAllViews();
        count = adapter.getCount();
        List<View> children = new ArrayList<View>();
        // 两张的时候需要动态处理
        if (count == 2) {
            for (int i = 1; i >= 0; i--) {
                children.add(adapter.getView(i, null, null));
            }
            for (int i = 1; i >= 0; i--) {
                children.add(adapter.getView(i, null, null));
            }
        } else if (count != 0) {
            // The last item goes first so it sits left of the centre page; three items give the
            // order 2,0,1.
            children.add(adapter.getView(count - 1, null, null));// 前一个补白
            for (int i = 0; i < count - 1; i++) {
                children.add(adapter.getView(i, null, null));
            }
        }
        addPageViews(children);
        requestLayout();
        if (count > 1 && !autoStopped) {
            if (count < 2) {
                return;
            }
            if (adapter.isAutoPlay())
            {
                // 清除线程，之后重启。
                autoStopped = false;
                startAutoSwitch();
            }
        }
    }

    public void startAutoSwitch() {
        removeCallbacks(switchRunnable);
        postDelayed(switchRunnable, switchInterval);
    }

    public void setAdapter(BannerAdapter adapter) {
        if (adapter == null) return;
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        this.adapter.registerDataSetObserver(observer);
        reloadViews();
    }

    public BaseAdapter getAdapter() {
        return this.adapter;
    }

    @Override
    protected void onPageSelected(int count) {
        // count is the child count. For three items, logicalPosition 1 gives index 0; 3 gives 0%3,
        // raised to 3, index 2; -1 gives -1, raised to 2, index 1. For two items and four
        // children, 2 gives 2%4%2=0, raised to 2, index 1.
        if (positionListener == null || count == 0) return;
        int i = logicalPosition % count;

        if (this.count == 2) {
            i = i % 2;
        }
        if (i <= 0) {
            i = i + this.count;
        }
        i--;
        currentIndex = i;
        positionListener.onPageSelected(currentIndex);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            isTouching = true;
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Release or cancel restarts the full delay when there are several items and the
            // adapter has auto-play on.
            isTouching = false;
            if (!autoStopped && count > 1 && adapter != null && adapter.isAutoPlay()) {
                startAutoSwitch();
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
