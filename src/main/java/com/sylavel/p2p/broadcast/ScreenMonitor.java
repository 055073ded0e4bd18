/*
 * Reports screen on, screen off and unlock events to one ScreenStateListener through a receiver
 * registered at runtime. start registers the receiver and reports the current state, and stop
 * unregisters it, ending all callbacks. Calling stop without a prior start fails, since
 * unregistering a receiver that is not registered throws IllegalArgumentException.
 */
package com.sylavel.p2p.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;

public class ScreenMonitor {
	private Context context;
	private ScreenActionReceiver receiver;
	private ScreenStateListener listener;

	public ScreenMonitor(Context ctx) {
		context = ctx;
		receiver = new ScreenActionReceiver();
	}

	public void start(ScreenStateListener l) {
		listener = l;
		registerScreenReceiver();
		// Reports the current state right away so the listener does not wait for the next
		// broadcast.
		notifyScreenState();
	}

	private void notifyScreenState() {
		PowerManager pw = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		if (pw.isScreenOn()) {
			if (listener != null) {
				listener.onScreenOn();
			}
		} else {
			if (listener != null) {
				listener.onScreenOff();
			}
		}
	}

	public void stop() {
		context.unregisterReceiver(receiver);
	}

	private void registerScreenReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_SCREEN_ON);
		intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
		// ACTION_USER_PRESENT arrives once the keyguard is dismissed and leads to onUserPresent.
		intentFilter.addAction(Intent.ACTION_USER_PRESENT);
		context.registerReceiver(receiver, intentFilter);
	}

	private class ScreenActionReceiver extends BroadcastReceiver {
		private String lastAction = null;

		@Override
		public void onReceive(Context context, Intent intent) {
			// Events that arrive while no listener is set are dropped.
			if (listener == null) {
				return;
			}

			lastAction = intent.getAction();
			if (Intent.ACTION_SCREEN_ON.equals(lastAction)) {
				listener.onScreenOn();
			} else if (Intent.ACTION_SCREEN_OFF.equals(lastAction)) {
				listener.onScreenOff();
			} else if (Intent.ACTION_USER_PRESENT.equals(lastAction)) {
				listener.onUserPresent();
			}
		}
	}

	public static interface ScreenStateListener {
		public void onScreenOn();

		public void onScreenOff();

		public void onUserPresent();
	}
}
