/*
 * Small stand-in for the Kakao SDK (KakaoLink v2), which no package registry here serves. It holds
 * only the classes and members the app calls (fragment_mypage_friend).
 */
package com.kakao.network;

/**
 * Error handed to onFailure. toString gives the message.
 */
public class ErrorResult {
	private final String m_strMessage;

	public ErrorResult(String strMessage) {
		m_strMessage = strMessage == null ? "" : strMessage;
	}

	@Override
	public String toString() {
		return m_strMessage;
	}
}
