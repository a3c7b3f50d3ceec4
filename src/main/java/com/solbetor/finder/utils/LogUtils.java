/*
 * Wrappers over android.util.Log that write only when UIUtils.isDebuggable() is true. A tag or
 * message flagged by VerifyFields.isNull is replaced by the text "null", and a null Throwable is
 * replaced by a placeholder exception.
 */
package com.solbetor.finder.utils;

import android.util.Log;

public abstract class LogUtils {
	public static void v(String tag, String msg) {
		if (UIUtils.isDebuggable()) {
			Log.v(VerifyFields.isNull(tag) ? "null" : tag, VerifyFields.isNull(msg) ? "null" : msg);
		}
	}

	public static void d(String tag, String msg) {
		if (UIUtils.isDebuggable()) {
			Log.d(VerifyFields.isNull(tag) ? "null" : tag, VerifyFields.isNull(msg) ? "null" : msg);
		}
	}

	public static void i(String tag, String msg) {
		if (UIUtils.isDebuggable()) {
			Log.i(VerifyFields.isNull(tag) ? "null" : tag, VerifyFields.isNull(msg) ? "null" : msg);
		}
	}

	public static void e(String tag, String msg) {
		if (UIUtils.isDebuggable()) {
			Log.e(VerifyFields.isNull(tag) ? "null" : tag, VerifyFields.isNull(msg) ? "null" : msg);
		}
	}

	public static void e(String tag, String msg, Throwable t) {
		if (UIUtils.isDebuggable()) {
			Log.e(VerifyFields.isNull(tag) ? "null" : tag, VerifyFields.isNull(msg) ? "null" : msg, t == null ? new Exception("Null Exception") : t);
		}
	}
}
