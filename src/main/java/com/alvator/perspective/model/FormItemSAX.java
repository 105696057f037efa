/*
 * Reads the name and width attributes of a form item's start tag into the FormItem set through
 * setFormItem, and then runs the inherited attribute handling.
 */
package com.alvator.perspective.model;

import com.alvator.sax.BasicSAXDelegate;

import org.xml.sax.Attributes;

//-----------------------------------------------------------------------------
public class FormItemSAX extends BasicSAXDelegate {
    	
    protected FormItem m_FormItem;
    private String m_Tag;

    protected void setFormItem( FormItem obj ) {
	m_FormItem = obj;
    }

    public Object getObject() {
	return m_FormItem;
    }

    protected void doStart( String localName, Attributes atts ) {
	if ( !m_AttributesInitialized && localName.equals( m_Tag ) ) {
	    initAttributes( atts );
	}
	else {
	    super.doStart( localName, atts );
	}
    }

    protected void initAttributes( Attributes atts ) {
	m_FormItem.setName( atts.getValue( "name" ) );
	String width = atts.getValue( "width" );
	// A missing width leaves the item's width untouched; a width that is present but unusable sets
	// it to 0.
	if ( width != null ) {
	    int i = 0;
	    try {
		i = Integer.parseInt( width );
	    }
	    catch ( NumberFormatException ex ) {
		// point values are converted to twips
		if ( width.endsWith( "pt" ) ) {
		    width = width.substring( 0, width.length() - 2 ).trim();
		    try {
			i = 20 * Integer.parseInt( width );
		    }
		    catch ( NumberFormatException ex2 ) {
			m_Log.error( "Can't process Width : " + atts.getValue( "width" ) );
		    }
		}
	    }
	    m_FormItem.setWidth( i );
	}
	super.initAttributes( atts );
    }

    protected void doEnd( String localName ) {
	super.doEnd( localName );
    }

}
