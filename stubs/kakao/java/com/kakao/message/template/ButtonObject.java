/*
 * Small stand-in for the Kakao SDK (KakaoLink v2), which no package registry here serves. It holds
 * only the classes and members the app calls (fragment_mypage_friend).
 */
package com.kakao.message.template;

/**
 * A button under the message: its text and the link it opens.
 */
public class ButtonObject {
	private final String m_strTitle;
	private final LinkObject m_link;

	public ButtonObject(String strTitle, LinkObject link) {
		m_strTitle = strTitle;
		m_link = link;
	}

	public String getTitle() {
		return m_strTitle;
	}

	public LinkObject getLink() {
		return m_link;
	}
}
