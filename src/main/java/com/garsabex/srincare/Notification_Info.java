package com.garsabex.srincare;

class Notification_Info
{
	String m_strNotification = null;
    byte[] m_IsImage = new byte[2]; // 이미지 사용 여부.
    String[] m_strImagePath = new String[2]; // 이미지 주소.
}
