/*
 * Stand-in for Baidu Mobile Stat's StatService: page starts/ends and events are recorded in memory
 * (RECORDS, readable by tests); nothing is sent anywhere.
 */
package com.baidu.mobstat;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StatService {

	/** One recorded call: kind is "page_start", "page_end" or "event"; name is the page class or event id. */
	public static final class Record {
		public final String kind;
		public final String name;
		public final String label;
		public final int count;
		public final long time;

		Record(String kind, String name, String label, int count) {
			this.kind = kind;
			this.name = name;
			this.label = label;
			this.count = count;
			this.time = System.currentTimeMillis();
		}
	}

	public static final List<Record> RECORDS = Collections.synchronizedList(new ArrayList<Record>());

	public static void onResume(Context context) {
		RECORDS.add(new Record("page_start", context.getClass().getName(), null, 0));
	}

	public static void onPause(Context context) {
		RECORDS.add(new Record("page_end", context.getClass().getName(), null, 0));
	}

	/**
	 * Package-private here, so app code reaches it only through e; Baidu's StatService.onEvent
	 * with these arguments is public.
	 */
	static void onEvent(Context context, String eventId, String label, int acc) {
		RECORDS.add(new Record("event", eventId, label, acc));
	}
}
