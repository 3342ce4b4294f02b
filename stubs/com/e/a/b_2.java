package com.e.a;

import android.content.Context;

/**
 * Stand-in for the analytics agent the app calls under the shrunk name com.e.a.b_2 (not served).
 * Nothing is recorded or sent: the page hooks do nothing, and the kill-process hook has nothing to
 * flush before the caller exits.
 */
public class b_2 {

	/** Page hook called by the base activities (onPause). */
	public static void a(Context context) {
	}

	/** Page hook called by the base activities (onResume). */
	public static void b(Context context) {
	}

	/** Called just before the app ends its process (System.exit): nothing pending to save. */
	public static void c(Context context) {
	}
}
