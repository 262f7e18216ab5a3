/*
 * Keeps a queue of runtime permissions still to be requested, keyed by request code. AddPermission
 * queues a permission only when it is not yet granted, or always below API 23. GetPermissions and
 * GetPermission hand the queue to the requester. ClearPermission removes an entry once its request
 * code comes back, and IsPermission reports whether any remain.
 */
package com.garsabex.srincare;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;

public class Permission_Manager {

	private Context		m_Context;
	private ArrayList<PermissionItem> m_Items = new ArrayList<>();
	Permission_Manager( Context context ){
		m_Context = context;
	}
	
	public void AddPermission( String strPermission, int nRequestCode ){
		// Below API 23 the short-circuit skips checkSelfPermission, so every permission is queued
		// there.
		if (Build.VERSION.SDK_INT < 23 || m_Context.checkSelfPermission(strPermission) != PackageManager.PERMISSION_GRANTED) {
			PermissionItem item = new PermissionItem();
			item.strPermission = strPermission;
			item.nRequestCode = nRequestCode;
			m_Items.add(item);
		}
	}
	/**
	 * Returns the first non-null queued item, or null when the queue is empty.
	 */
	public  PermissionItem GetPermission(){
		PermissionItem item = null;
		if( IsPermission() == false ) return null;
		for( int i = 0; i< m_Items.size(); i++ )
		{
			item = m_Items.get(i);
			if(item != null ) return item;
		}
		
		return item;
	}
	
	
	public String[] GetPermissions( ){
		String[] strPermission = null;
		if( m_Items.size() == 0 ) return strPermission;
		strPermission = new String[m_Items.size()];
		for( int i = 0; i < m_Items.size(); i++ ){
			PermissionItem item = m_Items.get(i);
			strPermission[i] = item.strPermission;
		}
		return strPermission;
	}
	
	/**
	 * Removes only the first entry with this request code; others sharing the code stay queued.
	 */
	public void ClearPermission(int nRequestCode){
		for( int i = 0; i < m_Items.size(); i++ ){
			PermissionItem item = m_Items.get(i);
			if( item.nRequestCode == nRequestCode ){
				m_Items.remove(i);
				break;
			}
		}
	}
	public int GetPermissionCount(){
		return m_Items.size();
	}
	// 요청할 권한이 남아 있는지 체크
	public boolean IsPermission(){
		if( m_Items.size() == 0 ) return false;
		return true;
	}
	public class PermissionItem{
		int		nRequestCode;
		String	strPermission;
	}
}
