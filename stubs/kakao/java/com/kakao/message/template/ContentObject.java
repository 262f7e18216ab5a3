/*
 * Small stand-in for the Kakao SDK (KakaoLink v2), which no package registry here serves. It holds
 * only the classes and members the app calls (fragment_mypage_friend).
 */
package com.kakao.message.template;

/**
 * Main part of a feed message: title, image address, link and an optional description.
 */
public class ContentObject {
	private final String m_strTitle;
	private final String m_strImageUrl;
	private final LinkObject m_link;
	private final String m_strDescription;

	private ContentObject(Builder builder) {
		m_strTitle = builder.m_strTitle;
		m_strImageUrl = builder.m_strImageUrl;
		m_link = builder.m_link;
		m_strDescription = builder.m_strDescription;
	}

	public static Builder newBuilder(String strTitle, String strImageUrl, LinkObject link) {
		return new Builder(strTitle, strImageUrl, link);
	}

	public String getTitle() {
		return m_strTitle;
	}

	public String getImageUrl() {
		return m_strImageUrl;
	}

	public LinkObject getLink() {
		return m_link;
	}

	public String getDescription() {
		return m_strDescription;
	}

	public static class Builder {
		private final String m_strTitle;
		private final String m_strImageUrl;
		private final LinkObject m_link;
		private String m_strDescription;

		Builder(String strTitle, String strImageUrl, LinkObject link) {
			m_strTitle = strTitle;
			m_strImageUrl = strImageUrl;
			m_link = link;
		}

		// Spelt as the app calls it.
		public Builder setDescrption(String strDescription) {
			m_strDescription = strDescription;
			return this;
		}

		public ContentObject build() {
			return new ContentObject(this);
		}
	}
}
