/*
 * Stateless static helpers for stream copying, EUC-KR conversion between strings and fixed-size
 * byte fields, dp-to-pixel scaling, hiding the keyboard, and calendar formatting. They also cover
 * color lookup that depends on the API level, and opening the dialer or a messaging app with a
 * number filled in.
 */
package com.torleren.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Calendar;

public class Utils {
    
    /**
     * Copies in 1 KB chunks until read returns -1. Any exception ends the copy and returns false,
     * so the caller knows the output is incomplete. Neither stream is flushed or closed here, so
     * the caller owns both.
     */
    public static boolean CopyStream(InputStream is, OutputStream os)
    {
        try
        {
            byte[] bytes=new byte[1024];
            while(true)
            {
            //스트림으로부터 바이트 배열크기 만큼 읽어온다
                int count=is.read(bytes, 0, 1024);
                if(count==-1)
                break;
            //읽은 바이트 배열을 OutputStream객체에 순차적으로 쓴다
                os.write(bytes,0,count);
            }
        }
        catch(Exception ex){ return false; }
        return true;
    }
    
    // array of byte to korea
    public static String byteToKorString(byte[] btSrc)
    {
    	String strText = "";
    	
    	try {
			// trim() drops leading and trailing characters at or below U+0020, which includes the
			// NUL padding of fixed-size fields. On failure the empty string is returned.
			strText = new String(btSrc, "EUC-KR").trim();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
    	return strText;
    }
    
    public static void StringtoBytesKor(String strSrc, byte[] btDst)
    {
    	try {
			byte[] btSrc = strSrc.getBytes("EUC-KR");
			// Copies at most btDst.length bytes. Bytes past the source length keep their old
			// values. A Hangul syllable takes two bytes in EUC-KR, so a cut at the end can split
			// one.
			if ( btSrc != null ) System.arraycopy(btSrc, 0, btDst, 0, Math.min(btSrc.length, btDst.length));
			// Forces a 0 terminator into the last byte, so a source that fills the buffer loses
			// its last byte: a 12-byte source into a 10-byte field keeps bytes 0 to 8. A
			// zero-length btDst throws ArrayIndexOutOfBoundsException here, and the catch does not
			// handle it.
			btDst[btDst.length-1] = 0;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
    }
    
    public static int DpToPixel(Activity activity, int nValue)
    {
        float fDensity = activity.getResources().getDisplayMetrics().density;
        // The cast truncates: 10 dp at density 1.5 gives 15, but 3 dp gives 4.5, which becomes 4.
        return (int)(nValue * fDensity);
    }
    
    public static void hideKeyboard(Activity activity)
    {
        InputMethodManager inputManager = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE); 
        View focusView = activity.getCurrentFocus();
        // With no focused view there is no window token to pass, so nothing is hidden.
        if (focusView == null) return;
        inputManager.hideSoftInputFromWindow(focusView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
    
    
    public static String CalendarToString(Calendar cal)
    {
        int Year    = cal.get(Calendar.YEAR);
        int Month   = cal.get(Calendar.MONTH) + 1;
        int Day     = cal.get(Calendar.DAY_OF_MONTH);
        @SuppressWarnings("unused")
        int WeekDay = cal.get(Calendar.DAY_OF_WEEK);
        int Hour    = cal.get(Calendar.HOUR_OF_DAY);
        int Minute  = cal.get(Calendar.MINUTE);
        int Second  = cal.get(Calendar.SECOND);
        
        // Month gets +1 because Calendar months start at 0. Every field but the year is
        // zero-padded to two digits, and two spaces separate the date from the time.
        return String.format("%4d/%02d/%02d  %02d:%02d:%02d",
                Year, Month , Day, Hour, Minute, Second);
    }
    
    public static String Date_longToString(long lDate)
    {
        Calendar cal = Calendar.getInstance();
        // lDate is in milliseconds since the epoch and is shown in the device's default time zone.
        cal.setTimeInMillis(lDate);
        return CalendarToString(cal);
    }
    
    // API Level 에 따른 color 가져오기
    @SuppressWarnings("deprecation")
	public static final int getColor(Context context, int id) {
        final int version = Build.VERSION.SDK_INT;
        // From API 23 the theme-aware ContextCompat lookup is used; older levels use the older
        // Resources.getColor(int).
        if (version >= 23) {
            return ContextCompat.getColor(context, id);
        } else {
            return context.getResources().getColor(id);
        }
    }
    
    // 전화걸기
    public static void Call(Activity context, String num)
    {
        try {
            // ACTION_DIAL only opens the dialer with the number filled in; the user still places
            // the call, so no call permission is needed.
            Intent callIntent = new Intent(Intent.ACTION_DIAL);
            callIntent.setData(Uri.parse("tel:"+num));
            context.startActivity(callIntent);
        }
        // Intent를 실행하는 단말 내에 걸맞는 Activity가 없을 경우 예외 발생
        catch (ActivityNotFoundException e) {
        	Logout.e("전화걸기에 실패했습니다");
        }
    }
    
    public static void SendSMS(Activity context, String phoneNumber, String message)
    {
    	Uri uri = Uri.parse("smsto:" + phoneNumber);

    	Intent it = new Intent(Intent.ACTION_SENDTO, uri);

    	// Messaging apps read the prefilled text from the sms_body extra.
    	it.putExtra("sms_body", message);

    	try {
    		context.startActivity(it);
    	}
    	// 문자를 보낼 Activity가 단말에 없을 경우 예외 발생
    	catch (ActivityNotFoundException e) {
    		Logout.e("문자 보내기에 실패했습니다");
    	}
    }
    
}
