/*
 * Hosts the "more" tab's pages inside one activity. onCreate starts MoreInfoMainActivity through
 * the local activity manager with FLAG_ACTIVITY_CLEAR_TOP, and pushPage records each id and view
 * on pageStack and shows that view as the content.
 */
package com.sylavel.p2p.activity;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sylavel.p2p.model.PageEntry;

import java.util.Stack;

public class MoreInfoActivityGroup extends ActivityGroup {
	Stack<PageEntry> pageStack;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.pageStack = new Stack<>();
		this.pushPage("MoreInfoMainActivity", getLocalActivityManager().startActivity("MoreInfoMainActivity",
				new Intent(this, MoreInfoMainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView());
	}

	public void pushPage(String id, View view) {
		PageEntry page = new PageEntry(id, view);
		pageStack.add(page);
		setContentView(view);
	}
}
