/*
 * Hosts UserInvestRecordActivity inside an ActivityGroup by using that child's decor view as its
 * own content, and keeps a stack of key/view pairs for every view pushed. The back key is taken
 * over on key-down and routed to onBackPressed.
 */
package com.sylavel.p2p.activity;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.sylavel.p2p.model.PageEntry;

import java.util.Stack;

public class UserInvestRecordActivityGroup extends ActivityGroup {

	/**
	 * Points at the group created most recently, so other code can reach pushView without holding
	 * a reference.
	 */
	public static UserInvestRecordActivityGroup instance = null;

	Stack<PageEntry> histories;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		histories = new Stack<PageEntry>();

		instance = this;

		// The child is started through the local activity manager under the key
		// "UserInvestRecordActivity", and its window's decor view becomes the first stack entry.
		pushView("UserInvestRecordActivity", getLocalActivityManager().startActivity("UserInvestRecordActivity", new Intent(this, UserInvestRecordActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView());

	}
	
	public void pushView(String key, View view) {
		PageEntry pageEntry = new PageEntry(key, view);

		// Every push is kept, so the stack grows by one per call and nothing here ever pops it.
		histories.add(pageEntry);
		
		setContentView(view);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean result = false;
		// Only the back key-down is consumed; the matching ACTION_UP fails this test and goes to
		// super.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			onBackPressed();
			result = true;
		} else {
			result = super.dispatchKeyEvent(event);
		}
		return result;
	}
}
