/*
 * Small stand-in for the Kakao SDK (KakaoLink v2), which no package registry here serves. It holds
 * only the classes and members the app calls (fragment_mypage_friend).
 */
package com.kakao.kakaolink.v2;

/**
 * Result handed to onSuccess after the template was passed to KakaoTalk. Carries nothing.
 */
public class KakaoLinkResponse {
	public KakaoLinkResponse() {
	}
}
