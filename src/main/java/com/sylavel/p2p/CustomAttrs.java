package com.sylavel.p2p;

/**
 * The attribute arrays the custom widgets read (res/values/attrs.xml), in their index order.
 */
public final class CustomAttrs {

	public static final class Styleable {
		public static final int[] GestureLockView = R.styleable.GestureLockView;
		public static final int[] GestureSmallView = R.styleable.GestureSmallView;
	}

	public static final class GestureLockStyleable {
		public static final int[] GestureLockView = R.styleable.RoundProgressBar;
	}
}
