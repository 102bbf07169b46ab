/*
 * Gives d, i and e empty bodies, so every log call is discarded.
 */
package com.evbero.flushedpremium;

public class Log {

	public static void d(String tag, String msg) {
	}

	public static void i(String tag, String msg) {
	}

	public static void e(String tag, String msg) {
	}
	
}
