package com.evbero.flushedpremium;

/**
 * Every method discards its arguments, so calls here log nothing.
 */
public class Log {

	public static void d(String string, String string2) {
	}

	public static void i(String string, String string2) {
	}

	public static void e(String string, String string2) {
	}
	
}
