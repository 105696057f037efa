/*
 * Builds a BasicTable from parsed XML. While attributes are not yet initialized, the element
 * matching the configured tag sets the table's four boolean flags. The header-font, font and
 * table-column children are each handed to a new delegate parser, and that parser's finished
 * object is attached to the table when the child's end tag arrives. Anything else goes to
 * ContentSAX, which works on the same BasicTable through setContent, so both layers fill one
 * object.
 */
package com.alvator.perspective.model;

import org.xml.sax.Attributes;

public class BasicTableSAX extends ContentSAX {
	protected BasicTable m_BasicTable;
	private String m_Tag;
	
	public BasicTableSAX(){
		this("table");
	}
	
	public BasicTableSAX(String tag){
		m_Tag = tag;
		// The table is created here, so getObject returns a table even before any start tag has
		// been seen.
		setBasicTable(new BasicTable());
	}
	
	public String getTag() { return m_Tag; }
	
	/**
	 * Points this class's field and the parent's content reference at the same object, so a
	 * subclass that builds a richer table can swap both in one call.
	 */
	protected void setBasicTable(BasicTable obj){
		m_BasicTable = obj;
		setContent(obj);
	}
	
	public Object getObject(){ return m_BasicTable;	}

    protected void doStart(String localName, Attributes atts) {
    	// Attributes are read only while not yet initialized, so a later element with the same
    	// name falls through to the parent instead of overwriting the flags.
    	if(!m_AttributesInitialized && localName.equals(m_Tag)){
    		initAttributes(atts);
    	} else if(localName.equals("header-font")){
			// Each child element gets a new delegate, replacing the previous one; doEnd reads the
			// result back from it when the matching end tag arrives.
			m_Delegate = new FontSAX("header-font");
		} else if(localName.equals("font")){
			m_Delegate = new FontSAX("font");
	    } else if(localName.equals("table-column")){
			m_Delegate = new TableColumnSAX("table-column");
	    } else {
			super.doStart(localName, atts);
		}
    }
    
    protected void initAttributes(Attributes atts) {
     	String showRowHeader = atts.getValue("row-header");
    	// An absent attribute leaves the table's current value; any value other than exactly "Yes"
    	// sets false, e.g. "yes" gives false.
    	if(showRowHeader != null){
			m_BasicTable.setShowRowHeader("Yes".equals(showRowHeader));
	    }
    	String showColumnTypes = atts.getValue("col-types");
    	if(showColumnTypes != null){
			m_BasicTable.setShowColumnTypes("Yes".equals(showColumnTypes));
	    }
       	String singleSelect = atts.getValue("single-select");
    	if(singleSelect != null){
			m_BasicTable.setSingleSelect("Yes".equals(singleSelect));
	    }
      	String toggle = atts.getValue("toggle");
    	if(toggle != null){
			m_BasicTable.setToggle("Yes".equals(toggle));
	    }
       	super.initAttributes(atts);
    }

    protected void doEnd(String localName) {
		if(localName.equals("header-font")){
			// The cast relies on m_Delegate still being the FontSAX created for this element's
			// start tag.
			m_BasicTable.setHeaderFont((Font)m_Delegate.getObject());
		} else if(localName.equals("font")){
			m_BasicTable.setFont((Font)m_Delegate.getObject());
		} else if(localName.equals("table-column")){
			TableColumn value = (TableColumn)m_Delegate.getObject();
			m_BasicTable.addTableColumn(value);
		} else {
			super.doEnd(localName);
		}
	}
}
