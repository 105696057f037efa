/*
 * Parses a generate element into a GenerateAction. It reads the content attribute from the opening
 * tag once and leaves all other elements and end tags to the base action parser.
 */
package com.alvator.perspective.model;

import org.xml.sax.Attributes;

//-----------------------------------------------------------------------------
public class GenerateActionSAX extends ActionSAX {

    public GenerateActionSAX() {
	this( "generate" );
    }

    /**
     * The tag is configurable, so the same parser can read a generate action stored under another
     * element name.
     */
    public GenerateActionSAX( String tag ) {
	m_Tag = tag;
	setGenerateAction( new GenerateAction() );
    }

    public String getTag() {
	return m_Tag;
    }

    protected void setGenerateAction( GenerateAction obj ) {
	m_GenerateAction = obj;
	setAction( obj );
    }

    public Object getObject() {
	return m_GenerateAction;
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
        m_GenerateAction.setContent( atts.getValue( "content" ) );
	super.initAttributes( atts );
    }

    protected void doEnd( String localName ) {
	super.doEnd( localName );
    }

    protected GenerateAction m_GenerateAction;
    private String m_Tag;

}
