/*
 * Static regular-expression checks on input text, each of which must match the whole string, plus
 * a formatter that adds hyphens to an all-digit phone number.
 */
package com.torleren.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CheckText {
	
	
	static private boolean check(String strCheckText, String strText){
	    Pattern p = Pattern.compile(strCheckText);
	    Matcher m = p.matcher(strText);    
	 
	    return m.matches();   
	}

	// 이메일 체크
	static boolean checkEmail(String email){
		String strCheckText = "^[_a-zA-Z0-9-\\.]+@[\\.a-zA-Z0-9-]+\\.[a-zA-Z]+$";
		return check(strCheckText, email);
	}

	// 숫자만 체크
	public static boolean checkNumber(String strText){
		// The * also accepts the empty string.
		String strCheckText = "^[0-9]*$";
		return check(strCheckText, strText);
	}

	// 휴대전화 체크
	public static boolean checkMobilePhone(String strText){
		String strCheckText = "^\\d{3}-\\d{3,4}-\\d{4}$";
		return check(strCheckText, strText);
	}

	// 영문과 숫자만
	public static boolean checkEngNumber(String strText){
		String strCheckText = "^[a-zA-Z0-9]+$";
		return check(strCheckText, strText);
	}

	// 한글 포함 여부
	public static boolean checkHangul(String strText){
		String strCheckText = ".*[ㄱ-ㅎㅏ-ㅣ가-힣]+.*";
		return check(strCheckText, strText);
	}

	// 폰번호 예쁘게 출력
	public static String makePhoneNumber(String phoneNumber){
		// The greedy middle group decides the split: 11 digits such as 01012345678 give
		// 010-1234-5678, and 10 digits give 010-123-4567. Any other input is returned unchanged.
		String regEx = "(\\d{3})(\\d{3,4})(\\d{4})";
		if(!Pattern.matches(regEx, phoneNumber))
		{
			return phoneNumber;
		}
		return phoneNumber.replaceAll(regEx, "$1-$2-$3");
	}
	
}
