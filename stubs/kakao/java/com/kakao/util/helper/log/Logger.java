/*
 * Small stand-in for the Kakao SDK (KakaoLink v2), which no package registry here serves. It holds
 * only the classes and members the app calls (fragment_mypage_friend).
 */
package com.kakao.util.helper.log;

import android.util.Log;

public class Logger {
	private static final String TAG = "KakaoSDK";

	/** A null message is logged as "null". */
	public static void e(String msg) {
		Log.e(TAG, msg == null ? "null" : msg);
	}
}
