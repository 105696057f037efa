/*
 * Builds a TableBody from SAX events: each constructor creates a fresh body and passes it to
 * setTableBody, which keeps it as the result of getObject and also hands it to the inherited
 * section handler.
 */
package com.alvator.report2.raw.model;

import org.xml.sax.Attributes;

/** SAX bridge for the table body.
 */

public class TableBodySAX extends TableSectionSAX
{
	public TableBodySAX()
	{
		this("table-body");
	}

	public TableBodySAX(String tag)
	{
		m_Tag = tag;
		setTableBody(new TableBody());
	}

	public String
	getTag() 
	{
		return m_Tag;
	}

	//-- override these calls to fill in object

	protected void 
	setTableBody(TableBody obj) 
	{
		m_TableBody = obj;
		setTableSection(obj);
	}

	public Object
	getObject() 
	{
		return m_TableBody;
	}

	//-- start/end shortcut calls
	
	protected void 
	doStart(String localName, Attributes atts)
	{
		// Only a start tag equal to m_Tag, seen before attributes are initialized, reads
		// attributes; nested and later tags go to the section handler.
		if (!m_AttributesInitialized && localName.equals(m_Tag)) {
			initAttributes(atts);
		} else {
			super.doStart(localName, atts);
		}
	}

	protected void
	initAttributes(Attributes atts)
	{
		super.initAttributes(atts);
	}

	protected void
	doEnd(String localName)
	{
		super.doEnd(localName);
	}

	//-- variables

	protected TableBody m_TableBody;
	private String m_Tag;

}
