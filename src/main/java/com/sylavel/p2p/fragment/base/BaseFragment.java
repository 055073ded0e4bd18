package com.sylavel.p2p.fragment.base;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Inflates getLayoutId() once per instance and calls initViews only on that first inflation.
 * Subclasses get task results through handler messages.
 */
public abstract class BaseFragment extends Fragment implements
		DialogInterface.OnCancelListener {

	protected Activity activity;
	/**
	 * Created together with the fragment, so it binds to the Looper of the thread that constructs
	 * it.
	 */
	protected Handler handler = new FragmentHandler(this);

	protected void onTaskFailure(int taskId) {
	}

	protected void onTaskIoError(int taskId) {
	}

	public abstract int getLayoutId();

	public abstract void initViews(View view);

	@Override
	public void onCancel(DialogInterface dialog) {
	}

	private View rootView;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater infalter,
			ViewGroup container,
			Bundle savedInstanceState) {

		// The cached root means initViews never runs twice, so fields assigned there stay bound to
		// the same views.
		if (rootView == null) {
			rootView = infalter.inflate(getLayoutId(),
					container, false);
			initViews(rootView);
		} else if (rootView.getParent() != null) {
			// A page the pager detached and attaches again: its old wrapper still holds the root.
			((ViewGroup) rootView.getParent()).removeView(rootView);
		}
		return rootView;
	}

	void dispatchMessage(Message message) {
		// 1002 means an I/O error, and 1003 and 1004 both mean failure. The task id is read from
		// "asytaskKey" and is 0 when that key is absent. Other codes reach only onMessage.
		switch (message.what) {
		case 1002:
			onTaskIoError(message.getData().getInt(
					"asytaskKey"));
			break;
		case 1003:
		case 1004:
			onTaskFailure(message.getData().getInt(
					"asytaskKey"));
			break;
		default:
			break;
		}
	}

	protected void onMessage(Message message) {
	}
}
