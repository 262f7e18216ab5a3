/*
 * Fetches administrative address levels from a remote open API and caches them in five lists
 * indexed by step, so a picker can move from province to district to town. Get_Addr_Area runs each
 * request on a new thread. It clears the lists the chosen step makes stale, gets an access token
 * through GetAccessTokenKey, fetches stage.json for the parent code and appends each result to
 * list nStep. It then posts an empty message whose what is nStep to the handler given to
 * SetMessageHandle. Callers read the results after that message arrives, through GetCount,
 * GetItem, GetNameLists, GetNameLists_v2 and GetPosToCode, by step and position.
 */
package com.garsabex.srincare;

import android.os.Handler;

import com.torleren.utils.Logout;
import com.torleren.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OpenApi_Get_Addr_Area {
	/**
	 * Sent as consumer_key, and SECRET as consumer_secret, in the authentication request.
	 */
	private final String	SERVICE_ID = "YOUR_CONSUMER_KEY";
	private final String	SECRET = "YOUR_CONSUMER_SECRET";
	private final int		TYPE_COUNT =		5;	//0:기본(시,도), 1:시군구, 2:읍면동
													//3:시군구+시도, 4: 읍면동+시군구
	private String			m_strAccessTokenKey = "";
	/**
	 * Expiry of the cached token in epoch milliseconds, compared against the current time; 0 means
	 * no token has been fetched yet.
	 */
	private long			m_lAccessTokenKeyTimeOut = 0;
	private int				m_nStep = 0;
	private int[]			m_nSelCode = new int[3];
	private Handler			m_handlerResult = null;
	
	private int				m_nCode;
	/**
	 * One list of Addr_Info per step, all created in the constructor so getters never meet a null
	 * slot; the raw type is cast to ArrayList<Addr_Info> when read.
	 */
	private ArrayList[]		m_lstAddr = new ArrayList[TYPE_COUNT];
	OpenApi_Get_Addr_Area(){
		for( int i = 0; i < TYPE_COUNT; i++ ) m_lstAddr[i] = new ArrayList<Object>();
		
	}
    /**
     * Every Get_Addr_Area run reports to this handler; with no handler set the lists still fill
     * but nobody is told.
     */
    public void SetMessageHandle( Handler handle ){
    	m_handlerResult = handle;
    }
    public void Get_Addr_Area( final int nStep, final int nCode ){
    	m_nStep = nStep;
    	m_nCode = nCode;
    	Thread thread = new Thread() {
    	    @Override
    	    public void run() {
    	    	// Step 0 and step 3 are fetched once and reused: if that list already holds
    	    	// entries, the handler is notified at once and no network call is made.
    	    	if( (nStep == 0 || nStep == 3) && m_lstAddr[nStep].size() > 0 ){
    	    		//이미 적용된 시 도 정보
    	    		if( m_handlerResult != null ) m_handlerResult.sendEmptyMessage( nStep );
    	    		return;
    	    	}else{
    	    		// Clearing cascades downward so a new parent choice drops stale children: step
    	    		// 0 empties lists 0 to 3, step 1 lists 1 and 2, step 2 only list 2, and steps
    	    		// 3 and 4 list 4.
    	    		switch( nStep ){
    	    		case 0:
    	    			m_lstAddr[0].clear();
    	    			m_lstAddr[1].clear();
    	    			m_lstAddr[2].clear();
    	    			m_lstAddr[3].clear();	// refilled below along with list 0
    	    			break;
    	    		case 1:
    	    			m_lstAddr[1].clear();
    	    			m_lstAddr[2].clear();
    	    			break;
    	    		case 2:
    	    			m_lstAddr[2].clear();
    	    			break;
    	    		case 3:
    	    			m_lstAddr[4].clear();
    	    			break;
    	    		case 4:
    	    			m_lstAddr[4].clear();
    	    			break;
				}
    	    		
    	    		
    			} 
    	    	Calendar cal = Calendar.getInstance();
    			Date dateCur = cal.getTime();
    			long lCurT = dateCur.getTime();
    			Logout.i(Logout.TAG, String.format("m_lAccessTokenKeyTimeOut - %d, %d", m_lAccessTokenKeyTimeOut, lCurT) );
    			Logout.i(Logout.TAG, String.format("m_lAccessTokenKeyTimeOut - %s, %s", Utils.Date_longToString(m_lAccessTokenKeyTimeOut), Utils.CalendarToString(cal)) );
    			// A stored token is reused while its expiry is at or after now, and the
    			// short-circuit then skips GetAccessTokenKey; if authentication returns 0, the
    			// else branch still notifies the handler with an unfilled list.
    			if( (m_lAccessTokenKeyTimeOut != 0 && m_lAccessTokenKeyTimeOut >= lCurT) || GetAccessTokenKey() != 0 ){
    				String strURL;
    				// A code of 0 or below omits cd and requests the top level; e.g. nCode 11
    				// gives stage.json?accessToken=<token>&cd=11, the children of that parent.
    				if( nCode > 0 )
    					strURL = String.format(Tag.AddrApiUrl() + "/OpenAPI3/addr/stage.json?accessToken=%s&cd=%d", m_strAccessTokenKey, nCode);
    				else
    					strURL = String.format(Tag.AddrApiUrl() + "/OpenAPI3/addr/stage.json?accessToken=%s", m_strAccessTokenKey);
    				Logout.i(Logout.TAG, "URL = " + strURL.replace("accessToken=" + m_strAccessTokenKey, "accessToken=***"));
    		        try {
    		        	String strResult = ProcessURL.getStringFromUrl(strURL, null,"GET");
    		        	// An empty reply still sends the step message with the list left cleared,
    		        	// so the receiver must check GetCount to tell failure from success.
    		        	if( strResult.length() == 0 ){
    		        		if( m_handlerResult != null ) m_handlerResult.sendEmptyMessage( nStep );
    		        	}else{

    	        			// The whole body is URL-decoded before parsing, so percent escapes in
    	        			// names become characters and any plus sign becomes a space.
    	        			strResult = URLDecoder.decode(strResult,"UTF-8");
    	     				JSONObject responseJSON = new JSONObject(strResult);
    	     				
    	     				JSONArray jsonItems = (JSONArray)responseJSON.get("result");
    	     				if( jsonItems != null ){
    	     					for( int i = 0; i < jsonItems.length(); i++ ){
    	     						JSONObject obj = jsonItems.getJSONObject(i);
    	     						String strAddrName = obj.getString("addr_name").trim();
    	     						int nAreaCode = obj.getInt("cd");
    	     						Addr_Info addrInfo = new Addr_Info( nAreaCode, strAddrName );
    	     						// Items are appended in response order, so a position here
    	     						// matches the same index in GetNameLists output; for step 0
    	     						// the same Addr_Info instances also go into list 3.
    	     						m_lstAddr[nStep].add( addrInfo );
    	     						if( nStep == 0 ){
    	     							m_lstAddr[3].add( addrInfo );
    	     						}
    	     					}
    	     				}
    		        		// Sent only after every item is added, so the handler sees the
    		        		// complete list.
    		        		if( m_handlerResult != null ) m_handlerResult.sendEmptyMessage( nStep );
    		        	
    		        	}
    		        } catch (UnsupportedEncodingException e) {
    		        	e.printStackTrace();
    					Logout.e(Logout.TAG, e.toString() );
    		        	// Caught failures still post what = nStep so the caller is not left
    		        	// waiting.
    		        	if( m_handlerResult != null ) m_handlerResult.sendEmptyMessage( nStep );
    		        } catch (JSONException e) {
    					Logout.e(Logout.TAG, e.toString() );
    					e.printStackTrace();
    		        	if( m_handlerResult != null ) m_handlerResult.sendEmptyMessage( nStep );
    				}
    	        }else {
    	        	if( m_handlerResult != null ) m_handlerResult.sendEmptyMessage( nStep );
    			} 
    	    }
    	};
    	thread.start();
    }
    
    /**
     * Requests a token with the consumer key and secret and stores the token and its expiry in the
     * fields; returns 1 once a non-empty reply parses through errMsg, else 0.
     */
    private int GetAccessTokenKey(){
    	int nSuc = 0;
    	String strURL = String.format(Tag.AddrApiUrl() + "/OpenAPI3/auth/authentication.json?" + "consumer_key=%s&consumer_secret=%s", SERVICE_ID, SECRET);
        try {
        	String strResult = ProcessURL.getStringFromUrl(strURL, null,"GET");
        	if( strResult.length() == 0 ){
        	}else{
	   			strResult = URLDecoder.decode(strResult,"UTF-8");
				Logout.i(Logout.TAG, String.format("", strResult) );
				String accessToken = "";
				String accessTimeout = "";
 				JSONObject responseJSON = new JSONObject(strResult);
 				JSONObject responseResult = responseJSON.getJSONObject("result");
 				if( responseResult != null ){
 					accessToken = (String)responseResult.get("accessToken");
 					// accessTimeout is cast to String and parsed by Long.parseLong, so it must
 					// arrive as a JSON string of digits in epoch milliseconds to match the check
 					// in Get_Addr_Area.
 					accessTimeout = (String)responseResult.get("accessTimeout");
 					m_strAccessTokenKey = accessToken;
 					m_lAccessTokenKeyTimeOut = Long.parseLong(accessTimeout);
 					Date d = new Date();
 					SimpleDateFormat converter = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
 					d.setTime(m_lAccessTokenKeyTimeOut);
 					String dFormat = converter.format(d);
 					Logout.i(Logout.TAG, String.format("nTimeout : %d, %s", m_lAccessTokenKeyTimeOut, dFormat) );
 					
 				}
 				// get throws JSONException when errMsg is absent, which makes the method return 0
 				// even though the token fields were already set.
 				String strErrMsg = (String)responseJSON.get("errMsg");
 				Logout.i(Logout.TAG, String.format("accessToken : %s, accessTimeout : %s", "***", accessTimeout ) );
				nSuc = 1;
        	}
        } catch (UnsupportedEncodingException e) {
        	e.printStackTrace();
			Logout.e(Logout.TAG, e.toString() );
        } catch (JSONException e) {
			Logout.e(Logout.TAG, e.toString() );
			e.printStackTrace();
		}
    	return nSuc;
    }
    
    
    /**
     * Out-of-range steps report 0 rather than throwing.
     */
    public int GetCount( int nStep ){
    	int nCnt = 0;
    	if( nStep >= 0 && nStep < TYPE_COUNT )
    		nCnt = m_lstAddr[nStep].size();
    	return nCnt;
    }
    
    /**
     * Returns null for a step outside 0 to 4 or a position outside that list.
     */
    public Addr_Info GetItem( int nStep, int nPos ){
    	
    	Addr_Info info = null;
    	if( nStep >= 0 && nStep < TYPE_COUNT ){
			ArrayList<Addr_Info> lstTmp = m_lstAddr[nStep]; 
			if( lstTmp != null ){
				if( nPos >= 0 && nPos < lstTmp.size() ){
					info = lstTmp.get(nPos);
				}
			}
    	}
		return info;
    }
    
    /**
     * Returns null, not an empty list, when the step is out of range or its list is empty, so
     * callers must null-check.
     */
    public ArrayList<String> GetNameLists_v2(int nStep){
    	ArrayList<String> strAddrs = null;
    	if( nStep >= 0 && nStep < TYPE_COUNT ){
			ArrayList<Addr_Info> lstTmp = m_lstAddr[nStep]; 
			if( lstTmp != null ){
				int nCount = lstTmp.size();
				if( nCount != 0 ){
					strAddrs = new ArrayList<>();
					for( int i = 0; i < nCount; i++ ){
						Addr_Info addrInfo = lstTmp.get(i);
						strAddrs.add(addrInfo.m_strName);
					}
				}
			}
    	}
    	
    	return strAddrs;
    }
    /**
     * Same null rule as GetNameLists_v2, returned as an array.
     */
    public String[] GetNameLists( int nStep ){
    	String[] strAddrs = null;
    	if( nStep >= 0 && nStep < TYPE_COUNT ){
			ArrayList<Addr_Info> lstTmp = m_lstAddr[nStep]; 
			if( lstTmp != null ){
				int nCount = lstTmp.size();
				if( nCount != 0 ){
					strAddrs = new String[nCount];
					for( int i = 0; i < nCount; i++ ){
						Addr_Info addrInfo = lstTmp.get(i);
						strAddrs[i] = addrInfo.m_strName;
					}
				}
			}
    	}
    	
    	return strAddrs;
    }
    
    /**
     * -1 marks an invalid step or position; a valid position yields the area code, which can be
     * passed as nCode to Get_Addr_Area to load the next level.
     */
    public int GetPosToCode( int nStep, int nPos ){
    	int nCode = -1;
    	if( nStep >= 0 && nStep < TYPE_COUNT ){
			ArrayList<Addr_Info> lstTmp = m_lstAddr[nStep]; 
			if( lstTmp != null ){
				if( nPos >= 0 && nPos < lstTmp.size() ){
					Addr_Info addrInfo = lstTmp.get(nPos);
					nCode = addrInfo.m_nCode;
				}
			}
    	}
    	
    	return nCode;
    }
}
