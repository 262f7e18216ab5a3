/*
 * Small stand-in for the Kakao SDK (KakaoLink v2), which no package registry here serves. It holds
 * only the classes and members the app calls (fragment_mypage_friend).
 */
package com.kakao.message.template;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Feed message: one content part and any number of buttons.
 */
public class FeedTemplate {
	private final ContentObject m_content;
	private final List<ButtonObject> m_lstButton;

	private FeedTemplate(Builder builder) {
		m_content = builder.m_content;
		m_lstButton = Collections.unmodifiableList(new ArrayList<ButtonObject>(builder.m_lstButton));
	}

	public static Builder newBuilder(ContentObject content) {
		return new Builder(content);
	}

	public ContentObject getContent() {
		return m_content;
	}

	public List<ButtonObject> getButtons() {
		return m_lstButton;
	}

	public static class Builder {
		private final ContentObject m_content;
		private final List<ButtonObject> m_lstButton = new ArrayList<ButtonObject>();

		Builder(ContentObject content) {
			m_content = content;
		}

		public Builder addButton(ButtonObject button) {
			if(button != null)
				m_lstButton.add(button);
			return this;
		}

		public FeedTemplate build() {
			return new FeedTemplate(this);
		}
	}
}
