/*
 * Reads length-prefixed packets from a socket and turns each into a typed message object. Every
 * public Read_* method calls the private Read. Read first collects the fixed header of
 * NET.HEADER_SIZE bytes and parses it with NET_BASE_PROTOCOL.CommonCopy to learn nPacketSize. It
 * then reads the remaining body in chunks of at most BUF_SIZE bytes and passes the whole packet,
 * header included, to the chosen type's Copy. Read never checks which message arrived, so the
 * caller must call the Read_* that matches the next expected packet. All calls share one stream
 * and one scratch array, so concurrent calls on one instance would interleave bytes.
 */
package com.garsabex.srincare;

import com.torleren.utils.Logout;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;

public class NetProcess {
	/**
	 * Upper bound for a single InputStream.read call, so larger packets arrive over several passes
	 * of the loops in Read.
	 */
	final int BUF_SIZE = 512;
	Socket m_sock = null;
	/**
	 * Stays null if getInputStream threw, and in that case every Read returns null at once.
	 */
	InputStream m_In = null;
	myApplication m_myApplication = null;
	/**
	 * Scratch array reused by every Read call; its bytes are appended to a fresh
	 * ByteArrayOutputStream straight after each read, before the next read overwrites it.
	 */
	private byte[] m_btRcvTmp = new byte[ BUF_SIZE ];
	NetResponseCallbacks m_Response;
	
	NetProcess(Socket sock, myApplication myApplication, NetResponseCallbacks Response)
	{
		m_sock = sock;
		// On IOException the stack trace is printed and construction still completes, so failure
		// only shows up later as null results.
		try {
			m_In = m_sock.getInputStream();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		m_myApplication = myApplication;
		m_Response = Response;
	}
	
	/**
	 * Returns null when Read fails; otherwise it returns a new NET_APP_VER filled from the full
	 * packet bytes. Every Read_* method below follows this same pattern with its own type.
	 */
	public NET_APP_VER Read_Version()
	{		
		NET_APP_VER VersionData = new NET_APP_VER();
		byte[] btRead = Read();
	
		if(btRead == null)
			VersionData = null;
		else
			VersionData.Copy( btRead );
		return VersionData;
	}
		
	public NET_LOGIN_RES Read_Login_Res()
	{
		NET_LOGIN_RES LoginData = new NET_LOGIN_RES();
		byte[] btRead = Read();
	
		if(btRead == null)
			LoginData = null;
		else
			LoginData.Copy( btRead );
		return LoginData;
	}

	public NET_CATEGORY_LIST_V2 Read_Category()
	{
		NET_CATEGORY_LIST_V2 CategoryData = new NET_CATEGORY_LIST_V2();
		byte[] btRead = Read();

		if(btRead == null)
			CategoryData = null;
		else
			CategoryData.Copy( btRead );
		
		return CategoryData;
	}	

	public NET_PRODUCT_LIST_V3 Read_Prodcut()
	{
		NET_PRODUCT_LIST_V3 ProductData = new NET_PRODUCT_LIST_V3();
		byte[] btRead = Read();

		if(btRead == null)
			ProductData = null;
		else
			ProductData.Copy( btRead );
		
		return ProductData;
	}	

	public NET_PRODUCT_DETAIL Read_Product_Detail()
	{
		NET_PRODUCT_DETAIL ProductDetailData = new NET_PRODUCT_DETAIL();
		byte[] btRead = Read();

		if(btRead == null)
			ProductDetailData = null;
		else
			ProductDetailData.Copy( btRead );
		
		return ProductDetailData;
	}	
	
	public NET_PRODUCT_DETAIL_IMAGE Read_Product_Detail_Image()
	{
		NET_PRODUCT_DETAIL_IMAGE baseData = new NET_PRODUCT_DETAIL_IMAGE();
		byte[] btRead = Read();
	
		if(btRead == null)
			baseData = null;
		else
			baseData.Copy( btRead );
		return baseData;
	}
	
	public NET_ORDER_PRODUCT_ACK Read_Order_Product_Ack()
	{
		NET_ORDER_PRODUCT_ACK Data = new NET_ORDER_PRODUCT_ACK();
		byte[] btRead = Read();
	
		if(btRead == null)
			Data = null;
		else
			Data.Copy( btRead );
		return Data;
	}
	
	public NET_ORDERED_LIST_V3 Read_Order_List()
	{
		NET_ORDERED_LIST_V3 data = new NET_ORDERED_LIST_V3();
		byte[] btRead = Read();
	
		if(btRead == null)
			data = null;
		else
			data.Copy( btRead );
		return data;
	}
	
	public NET_ORDERED_LIST_V4 Read_Order_List_v4()
	{
		NET_ORDERED_LIST_V4 data = new NET_ORDERED_LIST_V4();
		byte[] btRead = Read();
	
		if(btRead == null)
			data = null;
		else
			data.Copy( btRead );
		return data;
	}
	
	public NET_MEMBER_INFO_V3 Read_Member_Info()
	{
		NET_MEMBER_INFO_V3 data = new NET_MEMBER_INFO_V3();
		byte[] btRead = Read();
	
		if(btRead == null)
			data = null;
		else
			data.Copy( btRead );
		return data;
	}

	
	/**
	 * Unlike the other readers, this one fills the base object with CommonCopy, the same parse
	 * Read applies to the header, instead of a type-specific Copy.
	 */
	public NET_BASE_PROTOCOL Read_Ack()
	{
		NET_BASE_PROTOCOL baseData = new NET_BASE_PROTOCOL();
		byte[] btRead = Read();
	
		if(btRead == null)
			baseData = null;
		else
			baseData.CommonCopy( btRead );
		return baseData;
	}	

	public NET_NOTIFICATION_V2 Read_Notification()
	{
		NET_NOTIFICATION_V2 Data = new NET_NOTIFICATION_V2();
		byte[] btRead = Read();

		if(btRead == null)
			Data = null;
		else
			Data.Copy( btRead );
		
		return Data;
	}

	public NET_GROUP_NOTIFICATION_IMG Read_Notification_Image()
	{
		NET_GROUP_NOTIFICATION_IMG Data = new NET_GROUP_NOTIFICATION_IMG();
		byte[] btRead = Read();

		if(btRead == null)
			Data = null;
		else
			Data.Copy( btRead );
		
		return Data;
	}
	
	public NET_EVENT_MSG Read_Event_Msg()
	{
		NET_EVENT_MSG Data = new NET_EVENT_MSG();
		byte[] btRead = Read();

		if(btRead == null)
			Data = null;
		else
			Data.Copy( btRead );
		
		return Data;
	}
	
	/**
	 * Parses into the same NET_GROUP_NOTIFICATION_IMG type as Read_Notification_Image; the two
	 * methods differ only in name.
	 */
	public NET_GROUP_NOTIFICATION_IMG Read_EventMsg_Image()
	{
		NET_GROUP_NOTIFICATION_IMG Data = new NET_GROUP_NOTIFICATION_IMG();
		byte[] btRead = Read();

		if(btRead == null)
			Data = null;
		else
			Data.Copy( btRead );
		
		return Data;
	}
	
	public NET_GET_POINT_LIST_RES Read_Point_List()
	{
		NET_GET_POINT_LIST_RES data = new NET_GET_POINT_LIST_RES();
		byte[] btRead = Read();

		if(btRead == null)
			data = null;
		else
			data.Copy(btRead);
		return data;
	}

	
	public NET_GET_FRIEND_LIST_RES Read_Friend_List()
	{
		NET_GET_FRIEND_LIST_RES data = new NET_GET_FRIEND_LIST_RES();
		byte[] btRead = Read();

		if(btRead == null)
			data = null;
		else
			data.Copy(btRead);
		return data;
	}
	
	public NET_GET_QA_RES Read_QA_List()
	{
		NET_GET_QA_RES data = new NET_GET_QA_RES();
		byte[] btRead = Read();

		if(btRead == null)
			data = null;
		else
			data.Copy(btRead);
		return data;
	}

	
	public NET_GET_EVENT_LIST_RES Read_Event_List()
	{
		NET_GET_EVENT_LIST_RES data = new NET_GET_EVENT_LIST_RES();
		byte[] btRead = Read();

		if(btRead == null)
			data = null;
		else
			data.Copy(btRead);
		return data;
	}
	
	public NET_PUSH_NOTIFICATION Read_Push_Notification()
	{
		NET_PUSH_NOTIFICATION data = new NET_PUSH_NOTIFICATION();
		byte[] btRead = Read();

		if(btRead == null)
			data = null;
		else
			data.Copy(btRead);
		return data;
	}
	
	public NET_SET_PUSH_ORDER Read_Push_Order()
	{
		NET_SET_PUSH_ORDER data = new NET_SET_PUSH_ORDER();
		byte[] btRead = Read();

		if(btRead == null)
			data = null;
		else
			data.Copy(btRead);
		return data;
	}
	
	public NET_SET_PARCEL_SERVICE_INFO Read_ParcelServiceInfo()
	{
		NET_SET_PARCEL_SERVICE_INFO data = new NET_SET_PARCEL_SERVICE_INFO();
		byte[] btRead = Read();

		if(btRead == null)
			data = null;
		else
			data.Copy(btRead);
		return data;
	}
	
	public NET_SET_POINT Read_Point()
	{
		NET_SET_POINT data = new NET_SET_POINT();
		byte[] btRead = Read();

		if(btRead == null)
			data = null;
		else
			data.Copy(btRead);
		return data;
	}
	
	public NET_COMMON_ACK Read_Common_Ack()
	{
		NET_COMMON_ACK data = new NET_COMMON_ACK();
		byte[] btRead = Read();

		if(btRead == null)
			data = null;
		else
			data.Copy(btRead);
		return data;
	}
	
	public NET_MENU_SHOPPING_LIST_RES Read_Menu_Shopping_List()
	{
		NET_MENU_SHOPPING_LIST_RES data = new NET_MENU_SHOPPING_LIST_RES();
		byte[] btRead = Read();
		if(btRead == null)
			data = null;
		else
			data.Copy(btRead);
		return data;
	}

	public NET_ORDER_READY_LIST Read_Order_Ready_List()
	{
		NET_ORDER_READY_LIST data = new NET_ORDER_READY_LIST();
		byte[] btRead = Read();
		if(btRead == null)
			data = null;
		else
			data.Copy(btRead);
		return data;
	}
	
	public NET_CARD_INFO Read_CardInfo()
	{
		NET_CARD_INFO data = new NET_CARD_INFO();
		byte[] btRead = Read();
		if(btRead == null)
			data = null;
		else
			data.Copy(btRead);
		return data;
	}
	
	/**
	 * Returns the whole packet (header followed by body), or null on a missing stream, end of
	 * stream, IOException or a header whose size is below NET.HEADER_SIZE.
	 */
	private byte[] Read()
	{
		// 입력 스트림을 얻지 못한 소켓은 읽기 실패로 처리한다.
		if( m_In == null )
			return null;
		
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		
		// 공통 헤더(14 바이트)를 먼저 읽는다.
		int nTotal = NET.HEADER_SIZE;
		int nCount = 0;
		// One read may return fewer bytes than asked for, so the loop repeats until exactly the
		// header's bytes have been consumed.
		while( nTotal > 0 )
		{
			if( nTotal > BUF_SIZE )
				nCount = BUF_SIZE;
			else
				nCount  = nTotal;
			
			try
			{
				// Start time used only to log how long a failing read blocked.
				long btime = System.currentTimeMillis();
				int nLen = m_In.read( m_btRcvTmp, 0, nCount );
				
				// A return of -1 means end of stream. A return of 0 cannot come from a positive
				// nCount, so any value here abandons the packet and drops the bytes already read.
				if( nLen <= 0 )
				{
					Logout.d( String.format("Read Fail, %d, %d", System.currentTimeMillis() - btime, nLen ) );
					return null;
				}
				buf.write( m_btRcvTmp, 0, nLen );
				nTotal -= nLen;
			} 
			catch (IOException e) {
				e.printStackTrace();
				return null;
			}
		}	

		NET_BASE_PROTOCOL baseData = new NET_BASE_PROTOCOL();
		// Parses only the header collected so far, to learn the total packet length.
		baseData.CommonCopy(buf.toByteArray());
		
		Logout.d(String.format("nPacketSize : %d", baseData.nPacketSize ) );
		// nPacketSize counts the header too, so a smaller value cannot describe a real packet. A
		// value equal to the header size gives an empty body, and only the header is returned.
		if( baseData.nPacketSize < NET.HEADER_SIZE )
		{
			Logout.e( String.format("Invalid nPacketSize : %d", baseData.nPacketSize ) );
			return null;
		}
		// 헤더를 제외한 나머지 패킷을 읽는다.
		nTotal = baseData.nPacketSize - NET.HEADER_SIZE;
		
		// Reads nPacketSize - HEADER_SIZE body bytes. For example, nPacketSize 1200 leaves 1186
		// bytes, taken as 512, 512 and 162 if each read fills its request.
		while( nTotal > 0 )	
		{
			if( nTotal > BUF_SIZE )
				nCount = BUF_SIZE;
			else
				nCount  = nTotal;
			
			try
			{
				int nLen = m_In.read( m_btRcvTmp, 0, nCount );
				
				if( nLen > 0 )
				{
					buf.write( m_btRcvTmp, 0, nLen );
				}
				else
				{
					// End of stream mid-body discards the partial packet without logging.
					return null;
				}
				
				nTotal -= nLen;
			} 
			catch (IOException e) {
				e.printStackTrace();
				Logout.e( e.toString() );
				return null;
			}
		}
		
		// The header stays at the start of the returned array, so each Copy receives it before the
		// body.
		return buf.toByteArray();
		
	}
}
