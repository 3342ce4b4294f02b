package com.e.a;

/**
 * Stand-in for the analytics agent's settings class, called under the shrunk name com.e.a.a_2
 * (not served). SplashActivity switches a setting on at start; with no agent there is nothing to
 * set.
 */
public class a_2 {

	public static void a(boolean on) {
	}
}
