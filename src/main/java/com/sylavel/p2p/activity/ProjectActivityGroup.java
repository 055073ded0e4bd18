/*
 * Hosts embedded activities as pages. onCreate starts ProjectMainActivity through the local
 * activity manager and pushes its window's decor view. pushPage records each page on pageStack and
 * makes that page's view the group's content.
 */
package com.sylavel.p2p.activity;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sylavel.p2p.model.PageEntry;

import java.util.Stack;

/**
 * 页面容器, 类似与导航
 */
public class ProjectActivityGroup extends ActivityGroup {
    /**
     * 页面栈
     */
    Stack<PageEntry> pageStack;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageStack = new Stack<PageEntry>();
        View pageView = getLocalActivityManager().startActivity("ProjectMainActivity",
            new Intent(this, ProjectMainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
        pushPage("ProjectMainActivity", pageView);
    }
    
    /**
     * 推进/转向一个页面
     * 
     * @param localIID
     * @param pageView
     */
    public void pushPage(String localIID, View pageView) {
        // Pairs the local id with its view; the view pushed last is the one shown.
        PageEntry page = new PageEntry(localIID, pageView);
        pageStack.add(page);
        setContentView(pageView);
    }
    
    /**
     * Every result goes to the current local activity, which the cast needs to be a
     * ProjectMainActivity.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        ((ProjectMainActivity) getLocalActivityManager().getCurrentActivity()).handleActivityResult(requestCode, resultCode, data);
    }
}
