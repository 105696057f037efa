/*
 * Reads a table-section element during SAX parsing into a TableSection, which getObject returns.
 * Element starts, attribute setup and element ends all end in RectHolderSAX's handlers, so only
 * inherited attributes are read.
 */
package com.alvator.report2.raw.model;

import org.xml.sax.Attributes;

public class TableSectionSAX extends RectHolderSAX {

    protected TableSection m_TableSection;

    protected void setTableSection(TableSection obj) {
        // The same object is registered with the parent handler so that it fills in the inherited
        // fields.
        m_TableSection = obj;
        setRectHolder( obj );
    }

    /*****************************************************************************
     * @see com.alvator.sax.SAX#getObject()
     ****************************************************************************/
    public Object getObject()
    {
        return m_TableSection;
    }

    private String m_Tag;

    protected void doStart(String localName, Attributes atts)
    {
        // The first start event matching m_Tag, while attributes are not yet initialized, takes
        // the attributes; any other start goes to the superclass.
        if ( ! m_AttributesInitialized && localName.equals(m_Tag) )
             initAttributes(atts);
		else
            super.doStart(localName, atts);
    }
    protected void initAttributes(Attributes atts)
    {
        super.initAttributes(atts);
			
    }
	
    protected void doEnd(String localName)
    {			
 	   super.doEnd(localName);
    } 

}
