/*
 * Hosts HomePageMainActivity as an embedded child through the LocalActivityManager and shows the
 * child's decor view as this group's content. Each shown page is recorded with its name on
 * pageStack. Activity results that reach the group are passed to the embedded home activity
 * through its handleActivityResult method.
 */
package com.sylavel.p2p.activity;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.sylavel.p2p.model.PageEntry;

import java.util.Stack;

/**
 * 首页ActivityGroup: 承载首页界面
 * 
 */
public class HomePageActivityGroup extends ActivityGroup {
	Stack<PageEntry> pageStack;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pageStack = new Stack<PageEntry>();

		// 启动第一个Activity
		String name = "HomePageMainActivity";
		// CLEAR_TOP lets the local manager reuse the child registered under the same name instead
		// of stacking another instance.
		Intent intent = new Intent(this, HomePageMainActivity.class)
		.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		// 取得根Window的View
		Window window = getLocalActivityManager().startActivity(name, intent);
		// The child's window decor view is what gets embedded, so the child keeps running its own
		// lifecycle inside this group.
		View view = window.getDecorView();

		showPage(name, view);
	}

	/**
	 * 显示某个页面
	 */
	public void showPage(String name, View view) {
		PageEntry entry = new PageEntry(name, view);
		// Entries are only ever pushed here; the stack records each page in the order it was
		// shown.
		pageStack.add(entry);

		setContentView(view);
	}

	/**
	 * 转发 activity result
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The cast holds because HomePageMainActivity is the only child this group starts.
		HomePageMainActivity activity = (HomePageMainActivity) getLocalActivityManager().getCurrentActivity();
		activity.handleActivityResult(requestCode, resultCode, data);
	}
}
