/*
 * SAX handler that builds a Columns bean. Each nested column element is parsed by its own
 * ColumnSAX delegate. When that element ends, the finished Column is appended in document order.
 * Any other tag goes to the BodyPartSAX superclass.
 */
package com.alvator.report2.logical.model;

import org.xml.sax.Attributes;

public class ColumnsSAX extends BodyPartSAX {
	
	public ColumnsSAX() {
		
		this("columns");
		
	}

	public ColumnsSAX(String tag) {
		
		m_Tag = tag;
		
		setColumns(new Columns());
		
	}
	
	public String getTag() {
		
		return m_Tag;
		
	}
	
	protected void setColumns(Columns obj) {
		
		m_Columns = obj;

		setBodyPart(obj);
    	
    }

	@Override public Object getObject() {
		
		return m_Columns;
		
	}

	// Delegate Methods
	
	@Override protected void doStart(String localName, Attributes atts) {

        if ((!m_AttributesInitialized) && localName.equals(m_Tag)) {
        	
        	initAttributes(atts);
        	
		} else if (localName.equals("column")) {
			
			// A new ColumnSAX for each column element, so each Column bean is separate.
			m_Delegate = new ColumnSAX("column");
			
		} else {
			
    		super.doStart(localName, atts);
    		
		}
	}

	@Override protected void initAttributes(Attributes atts) {
		super.initAttributes(atts);
    }

    @Override protected void doEnd(String localName) {
    	
		if (localName.equals("column")) {
			
			// The delegate here is the ColumnSAX created when this column element started.
			Column value = (Column) m_Delegate.getObject();
			
			m_Columns.addColumn(value);
			
		} else {
			
    		super.doEnd(localName);
    		
    	}
		
	}

	// Instance Variables

    protected Columns m_Columns;

	private String m_Tag;

}
