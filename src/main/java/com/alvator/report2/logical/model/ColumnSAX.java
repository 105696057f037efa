/*
 * SAX handler that builds a Column. The column's own start tag supplies Width and SpaceAfter. Each
 * nested group-header, group-footer or detail element gets its own child handler as m_Delegate.
 * When that element ends, the finished bean is taken from the delegate and appended to the
 * column's body parts in document order. Any other tag is passed to the superclass.
 */
package com.alvator.report2.logical.model;

import org.xml.sax.Attributes;

public class ColumnSAX extends LogicalModelElementSAX {
	
	public ColumnSAX() {
		
		this("column");
		
	}

	public ColumnSAX(String tag) {
		
		m_Tag = tag;
		
		setColumn(new Column());
		
	}
	
	public String getTag() {
		
		return m_Tag;
		
	}
	
	protected void setColumn(Column obj) {
		
		m_Column = obj;

		setLogicalModelElement(obj);
    	
    }

	@Override public Object getObject() {
		
		return m_Column;
		
	}

	// Delegate Methods
	
	@Override protected void doStart(String localName, Attributes atts) {

        if ((!m_AttributesInitialized) && localName.equals(m_Tag)) {
        	
        	initAttributes(atts);
        	
		} else if (localName.equals("group-header")) {
			
			// Each nested element gets a new handler, so the previous child's bean is never
			// reused.
			m_Delegate = new GroupHeaderSAX("group-header");
			
		} else if (localName.equals("group-footer")) {
			
			m_Delegate = new GroupFooterSAX("group-footer");
			
		} else if (localName.equals("detail")) {
			
			m_Delegate = new DetailSAX("detail");
			
		} else {
			
    		super.doStart(localName, atts);
    		
		}
	}

	@Override protected void initAttributes(Attributes atts) {

		// Width takes either a plain integer, used as is, or a number followed by "pt", multiplied
		// by 20. So "12pt" and "12 pt" both become 240 (the trim removes the space), "abcpt" logs
		// an error and gives 0, and "12px" gives 0 without any log entry.
		String width = atts.getValue("Width");

		if (width != null) {
			
			int i = 0;
			
			try {
				
				i = Integer.parseInt(width);
				
			} catch (NumberFormatException ex) {
				
				if (width.endsWith("pt")) {
					
					width = width.substring(0, width.length() - 2).trim();
					
					try {
						
						// points to twips
						i = Integer.parseInt(width) * 20; 
						
					} catch (NumberFormatException ex2) {
						
						m_Log.error("Can't process Width : " + atts.getValue("Width"));
						
					}
				}
			}
			
			// The width is set even when parsing fails, so a bad value sets it to 0 instead of
			// leaving the earlier value.
			m_Column.setWidth(i);
		}
		
		String spaceAfter = atts.getValue("SpaceAfter");

		// SpaceAfter follows the same rules as Width; for example "6pt" gives 120.
		if (spaceAfter != null) {
			
			int i = 0;
			
			try {
				
				i = Integer.parseInt(spaceAfter);
				
			} catch (NumberFormatException ex) {
				
				if (spaceAfter.endsWith("pt")) {
					
					spaceAfter = spaceAfter.substring(0, spaceAfter.length() - 2).trim();
					
					try {
						
						i = Integer.parseInt(spaceAfter) * 20; 
						
					} catch (NumberFormatException ex2) {
						
						m_Log.error("Can't process SpaceAfter : " + atts.getValue("SpaceAfter"));
						
					}
				}
			}
			
			m_Column.setSpaceAfter(i);
		}
		
		// The superclass attributes are handled after the column's own two.
		super.initAttributes(atts);
		
    }

    @Override protected void doEnd(String localName) {
    	
		if (localName.equals("group-header")) {
			
			// This cast relies on doStart having created a GroupHeaderSAX for the same tag name.
			GroupHeader value = (GroupHeader) m_Delegate.getObject();
			
			m_Column.addBodyPart(value);
			
		} else if (localName.equals("group-footer")) {
			
			GroupFooter value = (GroupFooter) m_Delegate.getObject();
			
			m_Column.addBodyPart(value);
			
		} else if (localName.equals("detail")) {
    		
			Detail value = (Detail) m_Delegate.getObject();
    		
    		m_Column.addBodyPart(value);
    		
    	} else {
    		
    		// Every other end tag, including the column's own, goes to the superclass.
    		super.doEnd(localName);
    		
    	}
		
	}

	// Instance Variables

    protected Column m_Column;

	private String m_Tag;

}
