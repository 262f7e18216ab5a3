/*
 * Watches incoming SMS and relays payment notices within the app. onReceive rebuilds SmsMessage
 * objects from the "pdus" extra and records the lowercased sender. When the body has both the
 * payment notice phrase and the bracketed tag in strSMSTag, it builds a prompt from the tag onward
 * plus a Korean question asking whether to place a call. The prompt goes out as a broadcast with
 * action KEY and extras TAG_NUMBER and TAG_MSG.
 */
package com.garsabex.srincare;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import com.torleren.utils.Logout;

public class ReceiveSMS extends BroadcastReceiver {
	private String m_strARS_Number = null;
	static final String KEY = "KEY_ReceiveSMS";
	static final String TAG_MSG = "Msg";
	static final String TAG_NUMBER = "Number";
	@Override
	 public void onReceive(Context context, Intent intent) {
		if ("android.provider.Telephony.SMS_RECEIVED".equals(intent.getAction())) {
            // 수신된 메세지 처리
			Bundle extras = intent.getExtras();
			SmsMessage[] smsMessage = null;
			Object[] messages = (Object[]) extras.get("pdus");
			smsMessage = new SmsMessage[messages.length];
			for ( int i=0; i<messages.length; i++ )
				smsMessage[i] = SmsMessage.createFromPdu((byte[]) messages[i]);
			// Only the first PDU's body is checked, so in a multipart message the phrase and the
			// tag must fall in the first part.
			String strMessage = smsMessage[0].getMessageBody().toString();
			Logout.d("SMS Number: "+smsMessage[0].getOriginatingAddress().toLowerCase());
			Logout.d("SMS Message: " + strMessage);
			m_strARS_Number = smsMessage[0].getOriginatingAddress().toLowerCase();
			
			String strSMSTag = "[케이지코리아]";
			int nPos = strMessage.indexOf("결제 안내");
			if( nPos >= 0 ){
				int nTagPos = strMessage.indexOf(strSMSTag);
				if( nTagPos >= 0 ){
					// Text before the tag is dropped; e.g. if the tag starts at index 5, the first
					// five characters are cut off.
					String strNewMsg = strMessage.substring(nTagPos);
					strNewMsg +=  "를 받았습니다. \r\n전화 연결 하시겠습니까?";
					// Relayed as a broadcast with action KEY, carrying the lowercased sender
					// number and the built message, to this app's receivers only.
					Intent intentMsg = new Intent(KEY);
					intentMsg.setPackage(context.getPackageName());
		            intentMsg.putExtra(TAG_NUMBER, m_strARS_Number);
		            intentMsg.putExtra(TAG_MSG, strNewMsg);
		            context.sendBroadcast(intentMsg);
				}
			}
		}
	 }
}
