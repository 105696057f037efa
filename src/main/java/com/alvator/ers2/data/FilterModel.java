/*
 * Carries one filter rule row: id, dataset path, user or group name, row conditions and column
 * list.
 */
package com.alvator.ers2.data;

public class FilterModel {

	public int m_ID;

	public String m_Path;

	public String m_User;

	
	public String m_Row;
	
	public String m_Column;
	
	public FilterModel(int id, String path, String username, String row, String col) {
		m_ID = id;
		m_Path = path;
		m_User = username;
		m_Row = row;
		m_Column = col;
	}
}
