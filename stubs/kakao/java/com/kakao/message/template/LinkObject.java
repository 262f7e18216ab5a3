/*
 * Small stand-in for the Kakao SDK (KakaoLink v2), which no package registry here serves. It holds
 * only the classes and members the app calls (fragment_mypage_friend).
 */
package com.kakao.message.template;

/**
 * Addresses opened from a message part. Built with newBuilder().
 */
public class LinkObject {
	private final String m_strWebUrl;
	private final String m_strMobileWebUrl;

	private LinkObject(Builder builder) {
		m_strWebUrl = builder.m_strWebUrl;
		m_strMobileWebUrl = builder.m_strMobileWebUrl;
	}

	public static Builder newBuilder() {
		return new Builder();
	}

	public String getWebUrl() {
		return m_strWebUrl;
	}

	public String getMobileWebUrl() {
		return m_strMobileWebUrl;
	}

	public static class Builder {
		private String m_strWebUrl;
		private String m_strMobileWebUrl;

		Builder() {
		}

		public Builder setWebUrl(String strWebUrl) {
			m_strWebUrl = strWebUrl;
			return this;
		}

		public Builder setMobileWebUrl(String strMobileWebUrl) {
			m_strMobileWebUrl = strMobileWebUrl;
			return this;
		}

		public LinkObject build() {
			return new LinkObject(this);
		}
	}
}
