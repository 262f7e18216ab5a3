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
	private static final String KAKAOTALK_PACKAGE = "com.kakao.talk";
	private static KakaoLinkService m_Instance = null;

	private KakaoLinkService() {
	}

	public static synchronized KakaoLinkService getInstance() {
		if(m_Instance == null)
			m_Instance = new KakaoLinkService();
		return m_Instance;
	}

	/**
	 * Calls onSuccess once KakaoTalk was started, or onFailure when it is not installed or the
	 * start failed. The callback may be null.
	 */
	public void sendDefault(Context context, FeedTemplate template, ResponseCallback<KakaoLinkResponse> callback) {
		if(context == null || template == null) {
			if(callback != null)
				callback.onFailure(new ErrorResult("KakaoLink: context or template is null"));
			return;
		}
		try {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.setPackage(KAKAOTALK_PACKAGE);
			ContentObject content = template.getContent();
			if(content != null && !IsEmpty(content.getTitle()))
				intent.putExtra(Intent.EXTRA_SUBJECT, content.getTitle());
			intent.putExtra(Intent.EXTRA_TEXT, MakeText(template));
			if(!(context instanceof Activity))
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			if(callback != null)
				callback.onFailure(new ErrorResult("KakaoLink: KakaoTalk is not installed (" + e.getMessage() + ")"));
			return;
		} catch (RuntimeException e) {
			if(callback != null)
				callback.onFailure(new ErrorResult("KakaoLink: send failed (" + e.toString() + ")"));
			return;
		}
		if(callback != null)
			callback.onSuccess(new KakaoLinkResponse());
	}

	/**
	 * One item a line. Only real web addresses (http/https) are written, so placeholder link
	 * texts are left out.
	 */
	private static String MakeText(FeedTemplate template) {
		StringBuilder sb = new StringBuilder();
		ContentObject content = template.getContent();
		if(content != null) {
			AddLine(sb, content.getTitle());
			AddLine(sb, content.getDescription());
			AddUrl(sb, null, content.getImageUrl());
			AddLink(sb, null, content.getLink());
		}
		for(ButtonObject button : template.getButtons()) {
			AddLink(sb, button.getTitle(), button.getLink());
		}
		return sb.toString();
	}

	private static void AddLink(StringBuilder sb, String strTitle, LinkObject link) {
		if(link == null)
			return;
		String strUrl = link.getMobileWebUrl();
		if(!IsWebUrl(strUrl))
			strUrl = link.getWebUrl();
		AddUrl(sb, strTitle, strUrl);
	}

	private static void AddUrl(StringBuilder sb, String strTitle, String strUrl) {
		if(!IsWebUrl(strUrl))
			return;
		AddLine(sb, IsEmpty(strTitle) ? strUrl : strTitle + " : " + strUrl);
	}

	private static void AddLine(StringBuilder sb, String strLine) {
		if(IsEmpty(strLine))
			return;
		if(sb.length() > 0)
			sb.append('\n');
		sb.append(strLine);
	}

	private static boolean IsWebUrl(String strUrl) {
		if(IsEmpty(strUrl))
			return false;
		String strLower = strUrl.trim().toLowerCase();
		return strLower.startsWith("http://") || strLower.startsWith("https://");
	}

	private static boolean IsEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}
}
