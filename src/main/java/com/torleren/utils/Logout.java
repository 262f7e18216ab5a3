package com.torleren.utils;

import android.util.Log;

/**
 * Static logger over android.util.Log. A null message is logged as "null" instead of making Log throw.
 */
public class Logout
{
	public static final String TAG = "srincare";

	public static void d(String msg) { d(TAG, msg); }

	public static void d(String tag, String msg) { Log.d(tag, String.valueOf(msg)); }

	public static void i(String msg) { i(TAG, msg); }

	public static void i(String tag, String msg) { Log.i(tag, String.valueOf(msg)); }

	public static void e(String msg) { e(TAG, msg); }

	public static void e(String tag, String msg) { Log.e(tag, String.valueOf(msg)); }
}
