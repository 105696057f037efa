/*
 * Builds a table row by row: addRow sets the current row, and later header, cell and colspan calls
 * append to it. The optional child class is applied to each new cell.
 */
package com.alvator.web.html;

public class HTMLTable extends HTMLElement {
	public HTMLTable() {
		super("table");
	}
	
	public void setChildClass(String cc) {
		m_ChildClass = cc; 
	}
	
	public HTMLElement addRow() {
		m_Row = addChild("tr");
		return m_Row;
	}
	
	/**
	 * addRow must be called first, since m_Row starts null.
	 */
	public HTMLElement addHeader(HTMLContent c) {
		HTMLElement td = m_Row.addChild("th");
		if (m_ChildClass != null)
			td.setAttribute("class", m_ChildClass);
		td.addChild(c);
		return td;
	}
	
	public HTMLElement addCell(HTMLContent c) {
		HTMLElement td = m_Row.addChild("td");
		if (m_ChildClass != null)
			td.setAttribute("class", m_ChildClass);
		td.addChild(c);
		return td;
	}
	
	public HTMLElement colSpan(int no) {
		HTMLElement td = m_Row.addChild("td");
		if (m_ChildClass != null)
			td.setAttribute("class", m_ChildClass);
		// Returns the empty spanning cell so the caller can fill it.
		td.setAttribute("colspan", String.valueOf(no));
		return td;
	}
	
	private HTMLElement m_Row;
	private String m_ChildClass;
}
