/*
 * Marks a list entry as an advert or not, with an index defaulting to 0.
 */
package com.zentezo.bean;

public class ListResultItem {
	public boolean m_bIsAdvert = false;
	public int m_nIndex = 0;
}
