package com.sylavel.p2p.fragment.base;

import android.os.Handler;
import android.os.Message;

class FragmentHandler extends Handler {

	final BaseFragment fragment;

	FragmentHandler(BaseFragment activity) {
		fragment = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.getData() != null) {
		}
		// The task callbacks run before onMessage, so for the same message a subclass sees
		// onTaskIoError or onTaskFailure first.
		fragment.dispatchMessage(msg);
		fragment.onMessage(msg);
	}

}
