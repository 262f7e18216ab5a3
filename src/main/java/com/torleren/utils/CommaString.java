/*
 * Formats numbers with the default locale's digit grouping, returning "0" directly for zero.
 */
package com.torleren.utils;

import java.text.NumberFormat;

public class CommaString {
  
  public CommaString(){}
  
  public String LongToCommaString(long lValue)
  {
    String strResult;
    if ( lValue == 0 ){
      strResult = "0";
    } else {
      NumberFormat nf = NumberFormat.getNumberInstance();
      strResult = nf.format( lValue );
    }
    return strResult;
  }
  
  public String StringToCommaString(String strValue)
  {
    int val;
    
    if ( strValue == null || strValue.equals("")) strValue = "0";
    // Null or empty input counts as 0; text that is not a number, or is out of int range, throws
    // NumberFormatException.
    val = Integer.parseInt(strValue);
    
    return LongToCommaString( val);
  }
  
  public String DoubleToCommaString(double dValue)
  {
    String strResult;
    if ( dValue == 0 ){
      strResult = "0";
    } else {
      NumberFormat nf = NumberFormat.getNumberInstance();
      // The default number format rounds to at most three fraction digits, so 1234.5678 becomes
      // 1,234.568 in a locale that groups with commas.
      strResult = nf.format( dValue );
    }
    return strResult;
  }
}
