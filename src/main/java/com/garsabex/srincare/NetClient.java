/*
 * Sends request packets to a server over TCP and, for most requests, reads the reply. Each public
 * request method follows the same steps: Connect opens a new socket to the host and port given by
 * Tag, a protocol object is filled and its bytes are written by SendData, and then either a
 * NetProcess on that same socket parses the reply at once or the NetProcess is returned for the
 * caller to read from. The socket and its two streams are shared fields that every Connect
 * overwrites, so calls on one instance must not overlap. No request method closes the socket; that
 * is left to Disconnect. A null result means that connecting or sending failed, or that the reader
 * returned null.
 */
package com.garsabex.srincare;

import com.torleren.utils.Logout;
import com.torleren.utils.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.UnknownHostException;

public class NetClient {
	
	public static final String SERVER_IP = "203.0.113.10";
	public static final int SERVER_PORT = 6498;
	
	/**
	 * Passed unchanged to every NetProcess this class creates.
	 */
	private myApplication m_myAppData = null;
	
	/**
	 * Holds the socket from the most recent Connect. It is null until the first request, and each
	 * later request replaces it rather than reusing it.
	 */
	private Socket m_sock = null;
	/**
	 * SendData writes every request through this stream. The input stream beside it is set at the
	 * same moment, but readers here are given the socket itself.
	 */
	private OutputStream m_Out = null;
	private InputStream m_In = null;
	

	NetClient(myApplication myAppData)
	{
		m_myAppData = myAppData;
	}
	
	/**
	 * Returns m_sock.isConnected(), which is true only when connect() completed. A refused or
	 * timed-out connect is caught and logged, which leaves a fresh, unconnected socket in m_sock,
	 * so the result is false.
	 */
	private boolean Connect()
	{
		try 
		{
			InetAddress inetAddr = InetAddress.getByName(Tag.ServerHost());
			
			
			SocketAddress sktAddr  = new InetSocketAddress(inetAddr,Tag.ServerPort());
			m_sock = new Socket();
			
			// Gives up after 5000 ms instead of blocking on an unreachable host.
			m_sock.connect(sktAddr, 5000);
			// With SO_TIMEOUT at 5000 ms, any blocking read on this socket's input stream throws
			// SocketTimeoutException after 5 s instead of waiting forever for a reply.
			m_sock.setSoTimeout(5000);
			
			m_Out = m_sock.getOutputStream();
			m_In = m_sock.getInputStream();
		}
		catch (UnknownHostException e) 
		{
			e.printStackTrace();
			Logout.e("Connect err 1, "+e.toString());
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
			Logout.e("Connect err 2, "+e.toString());
		}
		
		return m_sock.isConnected();
	}
	
	/**
	 * Closes only the socket from the latest Connect, because each request overwrites m_sock.
	 * Closing a socket also closes the streams taken from it.
	 */
	public void Disconnect()
	{
		if (m_sock!=null && m_sock.isConnected())
		{
			try
			{
				m_sock.close();
			}
			catch(IOException e)
			{
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Sends a bare header whose protocol byte is APP_VER, then parses the version reply on the
	 * same connection.
	 */
	public NET_APP_VER GetAppVer()
	{
		NET_APP_VER nResult=null;
		
		Logout.d("GetAppVer");
		
		if (!Connect())
		{
		}
		else
		{
			NET_BASE_PROTOCOL netData = new NET_BASE_PROTOCOL();
			netData.btProtocol = NET_PROTOCOL.APP_VER;
			
			// GetHeaderArray is used instead of GetBuffer because this request carries nothing
			// beyond the base header.
			if (SendData(netData.GetHeaderArray())==false)
			{
			}
			else
			{
				// The reader is built on the socket the request went out on, so the reply is read
				// from that same connection.
				NetProcess res = new NetProcess(m_sock, m_myAppData, null);
				nResult = res.Read_Version();
			}
		}
		
		return nResult;
	}
	
	/**
	 * Copies the phone string's default-charset bytes into the start of the packet's fixed phone
	 * field. Any unused tail keeps the value the new packet object gave it.
	 */
	public NET_LOGIN_RES Login_Phone(String strPhone)
	{
		NET_LOGIN_RES nResult=null;
		
		Logout.d("Login_Phone");
		
		if (!Connect())
		{
		}
		else
		{
			NET_LOGIN_PHONE netData = new NET_LOGIN_PHONE();
			byte[] btPhone = strPhone.getBytes();
			System.arraycopy(btPhone, 0, netData.btPhone, 0, btPhone.length);

			if (SendData(netData.GetBuffer())==false)
			{
			}
			else
			{
				NetProcess res = new NetProcess(m_sock, m_myAppData, null);
				nResult = res.Read_Login_Res();
			}
		}		
		
		return nResult;
	}
	
	public NET_LOGIN_RES Login_Account(String strID, String strPW)
	{
		NET_LOGIN_RES nRes = null;
		
		Logout.d("Login_Account");
		
		// If connecting fails, no packet is built and null is returned.
		if (!Connect())
		{
		}
		else
		{
			NET_LOGIN netData = new NET_LOGIN();
			
			// When strID is null, both fields keep their constructed contents and the request is
			// still sent.
			if (strID!=null)
			{
				byte[] btID = strID.getBytes();
				byte[] btPW = strPW.getBytes();
				// Math.min truncates each value to its field. For example, a 20-byte ID in a
				// 16-byte field sends only the first 16 bytes.
				System.arraycopy(btID, 0, netData.btID, 0, Math.min(btID.length, netData.btID.length));
				System.arraycopy(btPW, 0, netData.btPW, 0, Math.min(btPW.length, netData.btPW.length));
			}
			
			if (SendData(netData.GetBuffer())==false)
			{
			}
			else
			{
				NetProcess res = new NetProcess(m_sock, m_myAppData, null);
				nRes = res.Read_Login_Res();
			}
		}		
		
		return nRes;
	}

	/**
	 * Sends the category request and returns the reader without parsing anything. The caller reads
	 * the reply from it and then calls Disconnect.
	 */
	public NetProcess GetCategory()
	{
		NetProcess res = null;
		
		Logout.d("GetCategory");
		
		if (!Connect())
		{
		}
		else
		{
			NET_REQUEST_CATEGORY netData = new NET_REQUEST_CATEGORY();
			if (SendData(netData.GetBuffer())==false)
			{
			}
			else
			{
				res = new NetProcess(m_sock, m_myAppData, null);
			}
		}
		
		
		return res;
	}
	
	public NetProcess GetProduct(int nCategory)
	{
		NetProcess res = null;
		
		Logout.d(String.format("GetProduct - %d",nCategory));
		
		if (!Connect())
		{
		}
		else
		{
			// nRootID carries the caller's category, and nLevel is fixed at 0 for every call. The
			// protocol byte is set explicitly on the packet.
			NET_REQUEST_PRODUCT_V4 netData = new NET_REQUEST_PRODUCT_V4(); 
			netData.btProtocol = NET_PROTOCOL.REQUEST_PRODUCT_V4;
			netData.nRootID = nCategory;
			netData.nLevel = 0;
			
			if (SendData(netData.GetBuffer())==false)
			{
			}
			else
			{
				res = new NetProcess(m_sock, m_myAppData, null);
			}
		}
		
		
		return res;
	}
	
	/**
	 * Sends the product index and the requested image index, then hands back an unread NetProcess
	 * for the detail reply.
	 */
	public NetProcess GetProduct_Detail(int nProductIdx, int nImageIdx)
	{
		NetProcess res = null;
		
		Logout.d(String.format("GetProduct_Detail - %d, %d",nProductIdx, nImageIdx));
		
		if (!Connect())
		{
		}
		else
		{
			NET_PRODUCT_DETAIL_REQUEST netData = new NET_PRODUCT_DETAIL_REQUEST();
			netData.nProductIdx = nProductIdx;
			netData.nImageRequest = nImageIdx;
			if (SendData(netData.GetBuffer())==false)
			{
			}
			else
			{
				res = new NetProcess(m_sock, m_myAppData, null);
			}
		}
		
		
		return res;
	}
	
	/**
	 * Builds one order packet from the shipping text, payment byte, points and items, sends it,
	 * and parses the server's order acknowledgement.
	 */
	public NET_ORDER_PRODUCT_ACK SetOrderProduct(int nMemberID, int nRecommendID, String strShipAddr, String strShipName, String strShipPhone, String strOrderNumber, byte btCard, int nUsePoint, ORDER_ITEM_V2[] arrayItem)
	{
		NET_ORDER_PRODUCT_ACK nRes=null;
		
		Logout.d("");
		
		if (!Connect())
		{
		}
		else
		{
			NET_ORDER_PRODUCT_V3 netData = new NET_ORDER_PRODUCT_V3(); 
			netData.nMemberID = nMemberID;
			netData.nRecommenderIdx = nRecommendID;
			// arrayItem must be non-null. Its length becomes the item count before the count is
			// clamped below.
			netData.nItemCount = arrayItem.length;
			netData.nUsePoint = nUsePoint;
			
			// Each text value goes through Utils.StringtoBytesKor into its fixed-size byte field,
			// in the same way the member methods fill theirs.
			Utils.StringtoBytesKor(strShipAddr, netData.btShipAddr);
			Utils.StringtoBytesKor(strShipName, netData.btShipName);
			Utils.StringtoBytesKor(strShipPhone, netData.btShipPhone);
			Utils.StringtoBytesKor(strOrderNumber, netData.btOrderNumber);
			
			netData.btCard = btCard;
			
			// Items past the limit are dropped without notice. For example, with a limit of 10, an
			// array of 12 sends a count of 10 and only items 0 to 9.
			if (netData.nItemCount>NET_ORDER_PRODUCT_V3.MAX_ORDER_ITEM_COUNT)
				netData.nItemCount = NET_ORDER_PRODUCT_V3.MAX_ORDER_ITEM_COUNT;
			
			for(int i=0; i<netData.nItemCount; i++)
			{
				// Stores references to the caller's item objects in m_Item, and logs each item's
				// product, count and option.
				netData.m_Item[i] = arrayItem[i];
				Logout.d(String.format("SendOrderProduct_V2[%d] - Prodcut:%d, Count:%d, Option:%d  ###", i, netData.m_Item[i].nProductID, netData.m_Item[i].btCount, netData.m_Item[i].btOption));			
			}
			
			if (SendData(netData.GetBuffer())==false)
			{
			}
			else
			{
				NetProcess res = new NetProcess(m_sock,m_myAppData,null);
				nRes = res.Read_Order_Product_Ack();
			}
		}
		
		return nRes;
	}

	
	/**
	 * Sends the order number and returns the server's common acknowledgement.
	 */
	public NET_COMMON_ACK OrderCancel(String strOrderNumber)
	{
		NET_COMMON_ACK nRes = null;
		
		Logout.d("");
		
		if (Connect()==false)
		{
		}
		else
		{
			NET_ORDER_CANCEL netData = new NET_ORDER_CANCEL();
			Utils.StringtoBytesKor(strOrderNumber, netData.btOrderNumber);
			
			if (SendData(netData.GetBuffer())==false)
			{
			}
			else
			{
				NetProcess res = new NetProcess(m_sock, m_myAppData, null);
				nRes = res.Read_Common_Ack();
			}
		}
		
		return nRes;
	}
	
	/**
	 * Sends the order number and state filter, and returns the reader for the caller to parse the
	 * order reply.
	 */
	public NetProcess GetOrderInfo(String strOrderNumber, int nState)
	{
		NetProcess res = null;
		
		Logout.d("");
		
		if (!Connect())
		{
		}
		else
		{
			NET_ORDER_INFO netData = new NET_ORDER_INFO();
			
			Utils.StringtoBytesKor(strOrderNumber, netData.btOrderNumber);
			netData.nState = nState;
			
			if (SendData(netData.GetBuffer())==false)
			{
			}
			else
			{
				res = new NetProcess(m_sock, m_myAppData, null);
			}
		}
		
		
		return res;
	}
	
	
	/**
	 * Asks for one member's data by ID and parses the reply as NET_MEMBER_INFO_V3.
	 */
	public NET_MEMBER_INFO_V3 GetMemberInfo(int nMemberID)
	{
		NET_MEMBER_INFO_V3 nRes=null;
		
		Logout.d("");
		
		if (!Connect())
		{
		}
		else
		{
			NET_MEMBER_INFO_REQUEST netData = new NET_MEMBER_INFO_REQUEST();
			netData.nMemberID = nMemberID;
			
			if (SendData(netData.GetBuffer())==false)
			{
			}
			else
			{
				NetProcess res = new NetProcess(m_sock, m_myAppData, null);
				nRes = res.Read_Member_Info();
			}
		}
		
		return nRes;
	}
	
	/**
	 * Fills a registration packet field by field and returns whatever Read_Ack parses as the
	 * reply. SetMemberInfoV4 takes the same arguments, so a field change here usually needs the
	 * same change there.
	 */
	public NET_BASE_PROTOCOL RegMemberInfoV4(String strName, String strUser, String strPhone, String strShopPhone, String strAddr1, String strAddr2, String strAddr3, String strAddr4, String strShopMail, String strID, String strPW, String strRecommender, byte btRecommenderType)
	{
		NET_BASE_PROTOCOL nRes=null;
		
		Logout.d("");
		
		if (!Connect())
		{
		}
		else
		{			
			NET_REG_MEMBER_V2_4 netData = new NET_REG_MEMBER_V2_4();
			
			Utils.StringtoBytesKor(strName, netData.btName);
			Utils.StringtoBytesKor(strUser, netData.btUser);
			Utils.StringtoBytesKor(strPhone, netData.btPhone);
			Utils.StringtoBytesKor(strShopPhone, netData.btShopPhone);
			Utils.StringtoBytesKor(strAddr1, netData.btAddr1);
			Utils.StringtoBytesKor(strAddr2, netData.btAddr2);
			Utils.StringtoBytesKor(strAddr3, netData.btAddr3);
			Utils.StringtoBytesKor(strAddr4, netData.btAddr4);
			Utils.StringtoBytesKor(strShopMail, netData.btShopMail);
			
			Utils.StringtoBytesKor(strID, netData.btID);
			Utils.StringtoBytesKor(strPW, netData.btPW);
			Utils.StringtoBytesKor(strRecommender, netData.btRecommender);
			netData.btRecommenderType = btRecommenderType;
			
			if (SendData(netData.GetBuffer())==false)
			{
			}
			else
			{
				NetProcess res = new NetProcess(m_sock, m_myAppData, null);
				nRes = res.Read_Ack();
			}
		}
		
		return nRes;
	}
	
	/**
	 * Same field filling as RegMemberInfoV4, but on an update packet (NET_UPDATE_MEMBER_V4). The
	 * reply is likewise parsed by Read_Ack.
	 */
	public NET_BASE_PROTOCOL SetMemberInfoV4(String strName, String strUser, String strPhone, String strShopPhone, String strAddr1, String strAddr2, String strAddr3, String strAddr4, String strShopMail, String strID, String strPW, String strRecommender, byte btRecommenderType)
	{
		NET_BASE_PROTOCOL nRes=null;
		
		Logout.d("");
		
		if (!Connect())
		{
		}
		else
		{			
			NET_UPDATE_MEMBER_V4 netData = new NET_UPDATE_MEMBER_V4();
			
			Utils.StringtoBytesKor(strName, netData.btName);
			Utils.StringtoBytesKor(strUser, netData.btUser);
			Utils.StringtoBytesKor(strPhone, netData.btPhone);
			Utils.StringtoBytesKor(strShopPhone, netData.btShopPhone);
			Utils.StringtoBytesKor(strAddr1, netData.btAddr1);
			Utils.StringtoBytesKor(strAddr2, netData.btAddr2);
			Utils.StringtoBytesKor(strAddr3, netData.btAddr3);
			Utils.StringtoBytesKor(strAddr4, netData.btAddr4);
			Utils.StringtoBytesKor(strShopMail, netData.btShopMail);
			
			Utils.StringtoBytesKor(strID, netData.btID);
			Utils.StringtoBytesKor(strPW, netData.btPW);
			Utils.StringtoBytesKor(strRecommender, netData.btRecommender);
			netData.btRecommenderType = btRecommenderType;
			
			if (SendData(netData.GetBuffer())==false)
			{
			}
			else
			{
				NetProcess res = new NetProcess(m_sock, m_myAppData, null);
				nRes = res.Read_Ack();
			}
		}
		
		return nRes;
	}
	
	/**
	 * Sends the new contact and address data. The caller's nMemberID goes into the packet's
	 * nShopIdx field.
	 */
	public NET_COMMON_ACK SetChangeAddr(int nMemberID, String strPhone, String strShopPhone, 
									 String strAddr1, String strAddr2, String strAddr3, String strAddr4, String strShopMail)
	{
		NET_COMMON_ACK nRes=null;
		
		Logout.d("");
		
		if (!Connect())
		{
		}
		else
		{			
			NET_CHANGE_ADDR netData = new NET_CHANGE_ADDR();
			
			netData.nShopIdx = nMemberID;
			Utils.StringtoBytesKor(strPhone, netData.btPhone);
			Utils.StringtoBytesKor(strShopPhone, netData.btShopPhone);
			Utils.StringtoBytesKor(strAddr1, netData.btAddr1);
			Utils.StringtoBytesKor(strAddr2, netData.btAddr2);
			Utils.StringtoBytesKor(strAddr3, netData.btAddr3);
			Utils.StringtoBytesKor(strAddr4, netData.btAddr4);
			Utils.StringtoBytesKor(strShopMail, netData.btShopMail);
			
			if (SendData(netData.GetBuffer())==false)
			{
			}
			else
			{
				NetProcess res = new NetProcess(m_sock, m_myAppData, null);
				nRes = res.Read_Common_Ack();
			}
		}
		
		return nRes;
	}
	
	/**
	 * Requests notification text. nImgIdx of -1 marks this as the text request.
	 * GetNotification_Image_Request sends the same packet class with a different protocol byte and
	 * a real index.
	 */
	public NET_NOTIFICATION_V2 GetNotificationRequest()
	{
		NET_NOTIFICATION_V2 nRes = null;
		
		Logout.d("");
		
		if (!Connect())
		{
		}
		else
		{
			NET_GET_NOTIFICATION_V2 netData = new NET_GET_NOTIFICATION_V2();
			netData.btProtocol = NET_PROTOCOL.GET_NOTIFICATION_V2;
			netData.nImgIdx = -1;
			
			if (SendData(netData.GetBuffer())==false)
			{
			}
			else
			{
				NetProcess res = new NetProcess(m_sock, m_myAppData, null);
				nRes = res.Read_Notification();
			}
		}
		
		
		
		return nRes;
	}
	
	/**
	 * Requests one notification image by index and parses it into NET_GROUP_NOTIFICATION_IMG.
	 */
	public NET_GROUP_NOTIFICATION_IMG GetNotification_Image_Request(int nImageIdx)
	{
		NET_GROUP_NOTIFICATION_IMG nRes = null;
		
		Logout.d("");
		
		if (!Connect())
		{
		}
		else
		{
			NET_GET_NOTIFICATION_V2 netData = new NET_GET_NOTIFICATION_V2();
			netData.btProtocol = NET_PROTOCOL.GET_NOTIFICATION_IMG;
			netData.nImgIdx = nImageIdx;
			
			if (SendData(netData.GetBuffer())==false)
			{
			}
			else
			{
				NetProcess res = new NetProcess(m_sock, m_myAppData, null);
				nRes = res.Read_Notification_Image();
			}
		}
		
		
		
		return nRes;
	}

	/**
	 * Mirrors the notification pair. Event text is requested with nImgIdx -1 and protocol
	 * EVENT_MSG_TEXT.
	 */
	public NET_EVENT_MSG GetEventMsgRequest()
	{
		NET_EVENT_MSG nRes = null;
		
		Logout.d("");
		
		if (!Connect())
		{
		}
		else
		{
			NET_GET_EVENT_MSG netData = new NET_GET_EVENT_MSG();
			netData.btProtocol = NET_PROTOCOL.EVENT_MSG_TEXT;
			netData.nImgIdx = -1;
			
			if (SendData(netData.GetBuffer())==false)
			{
			}
			else
			{
				NetProcess res = new NetProcess(m_sock, m_myAppData, null);
				nRes = res.Read_Event_Msg();
			}
		}
		
		
		
		return nRes;
	}
	
	/**
	 * Event images use EVENT_MSG_IMG with the caller's index. Their reply is parsed into the same
	 * NET_GROUP_NOTIFICATION_IMG type as notification images.
	 */
	public NET_GROUP_NOTIFICATION_IMG GetEventMsg_Image_Request(int nImageIdx)
	{
		NET_GROUP_NOTIFICATION_IMG nRes = null;
		
		Logout.d("");
		
		if (!Connect())
		{
		}
		else
		{
			NET_GET_EVENT_MSG netData = new NET_GET_EVENT_MSG();
			netData.btProtocol = NET_PROTOCOL.EVENT_MSG_IMG;
			netData.nImgIdx = nImageIdx;
			
			if (SendData(netData.GetBuffer())==false)
			{
			}
			else
			{
				NetProcess res = new NetProcess(m_sock, m_myAppData, null);
				nRes = res.Read_EventMsg_Image();
			}
		}
		
		
		
		return nRes;
	}
	
	
	/**
	 * The two date ints are copied into the packet unchanged, then the reader is returned unread.
	 */
	public NetProcess GetPointList(int nMemberIdx, int StartDate, int StopDate)
	{
		NetProcess res = null;
		
		Logout.d("");
		
		if (!Connect())
		{
		}
		else
		{
			NET_GET_POINT_LIST netData = new NET_GET_POINT_LIST();
			netData.btProtocol = NET_PROTOCOL.GET_POINT_LIST;
			netData.nMemberIdx = nMemberIdx;
			netData.nStartDate = StartDate;
			netData.nStopDate  = StopDate;
			
			if (SendData(netData.GetBuffer())==false)
			{
			}
			else
			{
				res = new NetProcess(m_sock, m_myAppData, null);
			}			
		}
		
		return res;
	}
	
	/**
	 * Returns the reader for the friend-list reply. The caller parses it and closes the
	 * connection.
	 */
	public NetProcess GetFriendList(int nMemberIdx)
	{
		NetProcess res = null;
		
		Logout.d("");
		
		if (!Connect())
		{
		}
		else
		{
			NET_GET_FRIEND_LIST netData = new NET_GET_FRIEND_LIST();
			netData.nMemberIdx = nMemberIdx;
			
			if (SendData(netData.GetBuffer())==false)
			{
			}
			else
			{
				res = new NetProcess(m_sock, m_myAppData, null);
			}			
		}
		
		return res;
	}
	
	/**
	 * The Q&A request has no parameters. Only the packet's default contents are sent.
	 */
	public NetProcess GetQA()
	{
		NetProcess res = null;
		
		Logout.d("");
		
		if (!Connect())
		{
		}
		else
		{
			NET_GET_QA netData = new NET_GET_QA();
			
			if (SendData(netData.GetBuffer())==false)
			{
			}
			else
			{
				res = new NetProcess(m_sock, m_myAppData, null);
			}			
		}
		
		return res;
	}
	
	/**
	 * Like GetQA, this sends a parameterless packet and leaves the reply to the caller.
	 */
	public NetProcess GetEventList()
	{
		NetProcess res = null;
		
		Logout.d("");
		
		if (!Connect())
		{
		}
		else
		{
			NET_GET_EVENT_LIST netData = new NET_GET_EVENT_LIST();
			
			if (SendData(netData.GetBuffer())==false)
			{
			}
			else
			{
				res = new NetProcess(m_sock, m_myAppData, null);
			}			
		}
		
		return res;
	}
	
	/**
	 * Asks for push-notification data for one shop ID and parses the reply directly.
	 */
	public NET_PUSH_NOTIFICATION SendGetPushNotification(int nShopID)
	{
		NET_PUSH_NOTIFICATION nRes = null;
		
		Logout.d("");
		
		if (!Connect())
		{
		}
		else
		{
			NET_GET_PUSH_NOTIFICATION netData = new NET_GET_PUSH_NOTIFICATION();
			netData.nShopID = nShopID;
			
			if (SendData(netData.GetBuffer())==false)
			{
			}
			else
			{
				NetProcess res = new NetProcess(m_sock, m_myAppData, null);
				nRes = res.Read_Push_Notification();		
			}
		}
		
		return nRes;		
	}
	
	/**
	 * Sends the member ID and parses the push-order reply.
	 */
	public NET_SET_PUSH_ORDER SendGetPushOrder(int nMemberID)
	{
		NET_SET_PUSH_ORDER nRes = null;
		
		Logout.d("");
		
		if (!Connect())
		{
		}
		else
		{
			NET_GET_PUSH_ORDER netData = new NET_GET_PUSH_ORDER();
			netData.nMemberID = nMemberID;
			
			if (SendData(netData.GetBuffer())==false)
			{
			}
			else
			{
				NetProcess res = new NetProcess(m_sock, m_myAppData, null);
				nRes = res.Read_Push_Order();		
			}
		}
		
		return nRes;
	}
	
	/**
	 * Sends the member ID in nMemberIdx and parses the parcel-service reply.
	 */
	public NET_SET_PARCEL_SERVICE_INFO SendGetParcelServiceInfo(int nMemberID)
	{
		NET_SET_PARCEL_SERVICE_INFO nRes = null;
		
		Logout.d("");
		
		if (!Connect())
		{
		}
		else
		{
			NET_GET_PARCEL_SERVICE_INFO netData = new NET_GET_PARCEL_SERVICE_INFO();
			netData.nMemberIdx = nMemberID;
			
			if (SendData(netData.GetBuffer())==false)
			{
			}
			else
			{
				NetProcess res = new NetProcess(m_sock, m_myAppData, null);
				nRes = res.Read_ParcelServiceInfo();		
			}
		}
		
		return nRes;
	}
	
	/**
	 * Sends the member ID and parses the point reply as NET_SET_POINT.
	 */
	public NET_SET_POINT SendGetPoint(int nMemberID)
	{
		NET_SET_POINT nRes = null;
		
		Logout.d("");
		
		if (!Connect())
		{
		}
		else
		{
			NET_GET_POINT netData = new NET_GET_POINT();
			netData.nMemberIdx = nMemberID;
			
			if (SendData(netData.GetBuffer())==false)
			{
			}
			else
			{
				NetProcess res = new NetProcess(m_sock, m_myAppData, null);
				nRes = res.Read_Point();		
			}
		}
		
		return nRes;		
	}
	
	/**
	 * Sends the member index, type and recommender text, and returns the common acknowledgement.
	 */
	public NET_COMMON_ACK SendGetRecommenderConfirm(int nMemberID, int nType, String strRecommender)
	{
		NET_COMMON_ACK nRes = null;
		
		Logout.d("");
		
		if (!Connect())
		{
		}
		else
		{
			NET_GET_RECOMMENDER_CONFIRM netData = new NET_GET_RECOMMENDER_CONFIRM();
			
			netData.nMemberIdx = nMemberID;
			netData.nType = nType;
			Utils.StringtoBytesKor(strRecommender, netData.btRecommender);
			
			if (SendData(netData.GetBuffer())==false)
			{
			}
			else
			{
				NetProcess res = new NetProcess(m_sock, m_myAppData, null);
				nRes = res.Read_Common_Ack();		
			}
		}
		
		return nRes;
	}
	
	/**
	 * Another header-only request, like GetAppVer: only the base header with protocol
	 * MENU_SHOPPING_LIST is written.
	 */
	public NET_MENU_SHOPPING_LIST_RES GetMenuShoppingList()
	{
		NET_MENU_SHOPPING_LIST_RES nRes = null;
		
		Logout.d("");
		
		if (!Connect())
		{
		}
		else
		{
			NET_BASE_PROTOCOL netData = new NET_BASE_PROTOCOL();
			netData.btProtocol = NET_PROTOCOL.MENU_SHOPPING_LIST;
			
			if (SendData(netData.GetHeaderArray())==false)
			{
			}
			else
			{
				NetProcess res = new NetProcess(m_sock, m_myAppData, null);
				nRes = res.Read_Menu_Shopping_List();		
			}
		}
		
		return nRes;
	}
	
	/**
	 * Sends the mode byte and member ID, and returns the reader for the caller to parse the list.
	 */
	public NetProcess GetOrderReadyList(byte btMode, int nMemberID)
	{
		NetProcess res = null;
		
		Logout.d("");
		
		if (!Connect())
		{
		}
		else
		{
			NET_ORDERED_READY_LIST_REQUEST netData = new NET_ORDERED_READY_LIST_REQUEST();
			
			netData.btMode = btMode;
			netData.nMemberID = nMemberID;			
			
			if (SendData(netData.GetBuffer())==false)
			{
			}
			else
			{
				res = new NetProcess(m_sock, m_myAppData, null);
			}			
		}
		
		return res;
	}
	
	/**
	 * NET_CARD_INFO serves as both request and reply. Here its protocol byte is CARD_INFO_GET.
	 */
	public NET_CARD_INFO GetCardInfo(int nMemberIdx)
	{
		NET_CARD_INFO nRes = null;
		
		Logout.d("");
		
		if (!Connect())
		{
		}
		else
		{
			NET_CARD_INFO netData = new NET_CARD_INFO();
			netData.btProtocol = NET_PROTOCOL.CARD_INFO_GET;
			netData.nMemberIdx = nMemberIdx;
			
			if (SendData(netData.GetBuffer())==false)
			{
			}
			else
			{
				NetProcess res = new NetProcess(m_sock, m_myAppData, null);
				nRes = res.Read_CardInfo();
			}
		}
		
		return nRes;
	}
	
	/**
	 * Same packet and reader as GetCardInfo, but with protocol CARD_INFO_DEL. The reply is parsed
	 * as card info.
	 */
	public NET_CARD_INFO SendCardInfoDel(int nMemberIdx)
	{
		NET_CARD_INFO nRes = null;
		
		Logout.d("");
		
		if (!Connect())
		{
		}
		else
		{
			NET_CARD_INFO netData = new NET_CARD_INFO();
			netData.btProtocol = NET_PROTOCOL.CARD_INFO_DEL;
			netData.nMemberIdx = nMemberIdx;
			
			if (SendData(netData.GetBuffer())==false)
			{
			}
			else
			{
				NetProcess res = new NetProcess(m_sock, m_myAppData, null);
				nRes = res.Read_CardInfo();
			}
		}
		
		return nRes;
	}
	
	
		
	/**
	 * Connects and writes a caller-built buffer without reading any reply. Returns false if either
	 * step fails, and the socket stays open until Disconnect.
	 */
	public boolean SendDataNoAck(byte[] btBuf)
	{
		boolean bRes=true;
		
		Logout.d("");
		
		if (!Connect())
		{
			bRes = false;
		}
		else
		{
			if (SendData(btBuf)==false)
			{
				bRes = false;
			}
		}		
		
		return bRes;
	}
	
	/**
	 * Writes the whole buffer to the stream set by the latest Connect. Callers invoke it only
	 * after Connect succeeded. Returns false on an IOException, which is logged rather than
	 * thrown.
	 */
	private boolean SendData(byte[] btBuf)
	{
		boolean bRes = false;
		
		try 
		{
			m_Out.write(btBuf);
			bRes = true;
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
			Logout.d("Send err,  "+e.toString());
		}
		
		return bRes;
	}
}
