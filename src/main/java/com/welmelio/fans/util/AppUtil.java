/*
 * Null-tolerant checks; isNumeric wants one or more 0–9 digits, so "" and "-1" fail.
 */
package com.welmelio.fans.util;

public class AppUtil {

	public static boolean isNumeric(String str) {
		return str != null && str.matches("\\d+");
	}

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
