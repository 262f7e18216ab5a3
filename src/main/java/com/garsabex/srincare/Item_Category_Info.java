/*
 * Holder for a category's name, ID and sequence; new instances start empty, with ID 0 and sequence
 * -1.
 */
package com.garsabex.srincare;

class Item_Category_Info
{
	Item_Category_Info()
	{
		m_strName = "";
		m_nCategoryID = 0;
		m_nSeq = -1;
	}
	public String m_strName;
	public int m_nCategoryID;
	public int m_nSeq;
}
