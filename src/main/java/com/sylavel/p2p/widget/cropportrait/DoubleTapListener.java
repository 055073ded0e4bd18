/*
 * Handles double taps on the zoomable image view. Below mediumScale it animates a zoom in to
 * mediumScale about the tap point; otherwise it animates back out to minScale. Taps that arrive
 * while an animation runs are ignored.
 */
package com.sylavel.p2p.widget.cropportrait;

import android.view.GestureDetector;
import android.view.MotionEvent;

class DoubleTapListener extends GestureDetector.SimpleOnGestureListener {
	final ScalImageView view;

	DoubleTapListener(ScalImageView view) {
		this.view = view;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		if (!view.isAnimating) {
			float x = e.getX();
			float y = e.getY();
			if (view.getScale() < ScalImageView.mediumScale) {
				// The animator reschedules itself every 16 ms and clears isAnimating when it
				// reaches its target.
				view.postDelayed(view.new ZoomAnimator(
						ScalImageView.mediumScale, x, y), 16);
				view.isAnimating = true;
			} else {
				view.postDelayed(
						view.new ZoomAnimator(view.minScale, x, y),
						16);
				view.isAnimating = true;
			}
		}
		// Returning true marks the double tap as consumed, so ScalImageView.onTouch stops there.
		return true;
	}

}
