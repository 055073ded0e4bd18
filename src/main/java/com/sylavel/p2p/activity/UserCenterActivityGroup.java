/*
 * Hosts the user center as an activity group: it starts the main user-center activity locally and
 * shows its window, recording each shown view in a page stack.
 */
package com.sylavel.p2p.activity;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.sylavel.p2p.model.PageEntry;

import java.util.Stack;

public class UserCenterActivityGroup extends ActivityGroup {
	Stack<PageEntry> pageStack;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pageStack = new Stack<PageEntry>();
		Window window = getLocalActivityManager().startActivity(
				"UserCenterMainActivity",
				new Intent(this, UserCenterMainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		this.pushPage("UserCenterMainActivity", window.getDecorView());
	}

	/**
	 * Wraps the tag and view in a PageEntry, pushes it, and makes the view the group's content.
	 */
	public void pushPage(String tag, View view) {
		PageEntry pe = new PageEntry(tag, view);
		pageStack.add(pe);
		this.setContentView(view);
	}
}
