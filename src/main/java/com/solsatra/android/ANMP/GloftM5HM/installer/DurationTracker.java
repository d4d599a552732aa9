package com.solsatra.android.ANMP.GloftM5HM.installer;

import java.util.HashMap;
import java.util.Vector;

class DurationTracker {
	public Vector<Long> entries;
	public static HashMap cache;
	public static boolean debugEnabled;
	private boolean awaitingEnd;

	/**
	 * The start value is the first entry; the next record call turns it into an elapsed
	 * difference.
	 */
	public DurationTracker(Long startValue) {
		entries = new Vector<>();
		entries.add(startValue);
		awaitingEnd = false;
	}

	// alternately replaces the last start value with the elapsed difference, or appends a new start value
	public void record(Long sample) {
		// Example: start 100, record(160) gives [60], record(200) gives [60, 200], record(230)
		// gives [60, 30].
		if (!awaitingEnd) {
			long startValue = entries.lastElement();
			entries.remove(entries.size() - 1);
			entries.add(sample - startValue);
			awaitingEnd = true;
		} else {
			entries.add(sample);
			awaitingEnd = false;
		}
	}
}
