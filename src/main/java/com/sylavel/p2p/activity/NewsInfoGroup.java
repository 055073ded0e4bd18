/*
 * Hosts the news screen inside an activity group. On creation it starts NewsInfoMainActivity
 * through the local activity manager, then shows that activity's decor view as the group's own
 * content and records it as the first stack entry.
 */
package com.sylavel.p2p.activity;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sylavel.p2p.model.PageEntry;

import java.util.Stack;

/**
 * @description：资讯信息栏中转的group
 */
public class NewsInfoGroup extends ActivityGroup {
	
	/**
     * 当前activity栈的堆栈对象
     */
    Stack<PageEntry> viewStack;
    
    /**
     * Assigned in onCreate to the most recently created group, which gives other code a static
     * handle to it.
     */
    public static NewsInfoGroup current = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewStack = new Stack<PageEntry>();        
        current = this;
        pushView("NewsInfoMainActivity", getLocalActivityManager()
                .startActivity("NewsInfoMainActivity", new Intent(this,NewsInfoMainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
                .getDecorView()
                );
    }
    
    /**
     * 将新的页面压入栈并显示
     * @param key String 用来定位页面顺序集合
     * @param view View 新的页面
     */
    public void pushView(String key, View view) {
        // Each push adds an entry to the top of the stack and replaces the group's whole content
        // with the given view.
        PageEntry istack = new PageEntry(key, view);
        viewStack.add(istack);
        setContentView(view);
    }
}
