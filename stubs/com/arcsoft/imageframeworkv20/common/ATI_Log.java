/*
 * Stand-in for the image framework's logging helper (outside code that can't be had): the one
 * call the app makes, an error line, goes to the Android log.
 */
package com.arcsoft.imageframeworkv20.common;

import android.util.Log;

public class ATI_Log {
	public static void UtilsLogE(String tag, String msg) {
		Log.e(tag, msg);
	}
}
