/*
 * Dismisses the upload dialog when a finger lifts above the top edge of the pop_layout panel
 * inside the dialog's layout. Lifts on or below that edge do nothing here.
 */
package com.sylavel.p2p.widget.cropportrait;

import android.view.MotionEvent;
import android.view.View;

import com.sylavel.p2p.R;

class OutsideTouchListener implements View.OnTouchListener {
	final UploadPicDialog.Builder builder;
	final View view;
	final UploadPicDialog dialog;

	OutsideTouchListener(UploadPicDialog.Builder builder, View view,
			UploadPicDialog dialog) {
		this.builder = builder;
		this.view = view;
		this.dialog = dialog;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The panel's top is read on every event, so it follows the current layout.
		int pop_top = view.findViewById(R.id.pop_layout).getTop();
		int y = (int) event.getY();
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (y < pop_top) {
				dialog.dismiss();
			}
		}
		// Returns true for every event, so this listener consumes all touches that reach the
		// layout view itself.
		return true;
	}
}
