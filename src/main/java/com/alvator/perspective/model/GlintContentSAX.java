/*
 * Parses a glint element into a GlintContent. Glint content has no attributes of its own, so the
 * opening tag's attributes and all nested elements are handled by the base content parser.
 */
package com.alvator.perspective.model;

import org.xml.sax.Attributes;

//-----------------------------------------------------------------------------
public class GlintContentSAX extends ContentSAX {

    public GlintContentSAX() {
	this( "glint" );
    }

    public GlintContentSAX( String tag ) {
	m_Tag = tag;
	setGlintContent( new GlintContent() );
    }

    public String getTag() {
	return m_Tag;
    }

    /**
     * Keeps the typed reference returned by getObject and the base parser's reference pointing at
     * the same bean.
     */
    protected void setGlintContent( GlintContent obj ) {
	m_GlintContent = obj;
	setContent( obj );
    }

    public Object getObject() {
	return m_GlintContent;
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
	super.initAttributes( atts );
    }

    protected void doEnd( String localName ) {
	super.doEnd( localName );
    }

    protected GlintContent m_GlintContent;
    private String m_Tag;

}
