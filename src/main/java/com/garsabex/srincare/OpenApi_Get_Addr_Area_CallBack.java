/*
 * Callback pair: a step finished with its count, or one address's step, code and name.
 */
package com.garsabex.srincare;

interface OpenApi_Get_Addr_Area_CallBack{
	public void OnFinish( int nStep, int nCount );
	public void OnAddr( int nStep, int nCode, String strAddr );
}
