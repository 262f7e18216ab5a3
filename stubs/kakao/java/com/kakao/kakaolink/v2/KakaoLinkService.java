/*
 * Small stand-in for the Kakao SDK (KakaoLink v2), which no package registry here serves. It holds
 * only the classes and members the app calls (fragment_mypage_friend).
 */
package com.kakao.kakaolink.v2;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.kakao.message.template.ButtonObject;
import com.kakao.message.template.ContentObject;
import com.kakao.message.template.FeedTemplate;
import com.kakao.message.template.LinkObject;
import com.kakao.network.ErrorResult;
import com.kakao.network.callback.ResponseCallback;

/**
 * Sends a feed message by handing it to the KakaoTalk app as plain shared text (title,
 * description, image and link addresses). KakaoTalk then lets the user pick the friends.
 */
public class KakaoLinkService {
	private static final KakaoLinkService m_Instance = new KakaoLinkService();

	public static KakaoLinkService getInstance() {
		return m_Instance;
	}

	/**
	 * Calls onSuccess once KakaoTalk was started, or onFailure when it is not installed.
	 */
	public void sendDefault(Context context, FeedTemplate template, ResponseCallback<KakaoLinkResponse> callback) {
		ContentObject content = template.getContent();
		StringBuilder sb = new StringBuilder(content.getTitle());
		if(content.getDescription() != null)
			sb.append('\n').append(content.getDescription());
		AddUrl(sb, null, content.getImageUrl());
		AddUrl(sb, null, content.getLink().getMobileWebUrl());
		for(ButtonObject button : template.getButtons()) {
			AddUrl(sb, button.getTitle(), button.getLink().getMobileWebUrl());
		}

		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.setPackage("com.kakao.talk");
		intent.putExtra(Intent.EXTRA_SUBJECT, content.getTitle());
		intent.putExtra(Intent.EXTRA_TEXT, sb.toString());
		if(!(context instanceof Activity))
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			callback.onFailure(new ErrorResult("KakaoLink: KakaoTalk is not installed (" + e.getMessage() + ")"));
			return;
		}
		callback.onSuccess(new KakaoLinkResponse());
	}

	/**
	 * Adds a line for a real web address (placeholder link texts are left out), titled when a title
	 * is given.
	 */
	private static void AddUrl(StringBuilder sb, String strTitle, String strUrl) {
		if(strUrl != null && strUrl.startsWith("http"))
			sb.append('\n').append(strTitle == null ? strUrl : strTitle + " : " + strUrl);
	}
}
