/*
 * Small stand-in for the Kakao SDK (KakaoLink v2), which no package registry here serves. It holds
 * only the classes and members the app calls (fragment_mypage_friend).
 */
package com.kakao.network.callback;

import com.kakao.network.ErrorResult;

/**
 * Result of a request: exactly one of the two methods is called, on the caller's thread.
 */
public abstract class ResponseCallback<T> {
	public abstract void onFailure(ErrorResult errorResult);

	public abstract void onSuccess(T result);
}
