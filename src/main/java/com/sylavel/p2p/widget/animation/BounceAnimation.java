/*
 * Animation that transforms nothing and instead hands each interpolated time, tagged with the
 * index given at construction, to a listener; initialize forces a 500 ms single run with a bounce
 * interpolator, replacing any duration or interpolator set beforehand.
 */
package com.sylavel.p2p.widget.animation;

import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.Transformation;

public class BounceAnimation extends Animation {

	public interface ProgressListener {
		void onProgress(float progress,int index);
	}

	ProgressListener listener;
	int index;

	public BounceAnimation(ProgressListener listener,int index) {
		this.listener = listener;
		this.index = index;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		if (listener != null)
			listener.onProgress(interpolatedTime,index);
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		setDuration(500);
		setInterpolator(new BounceInterpolator());
		setRepeatCount(0);
	}

}
