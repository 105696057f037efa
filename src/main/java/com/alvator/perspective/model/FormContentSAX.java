/*
 * Parses a form element into a FormContent. The opening tag's direction attribute and the
 * inherited attributes are read once. Each nested form-combo element is handed to a new
 * FormComboSAX delegate, and at its end tag the parsed combo is appended to the form's items in
 * document order.
 */
package com.alvator.perspective.model;

import org.xml.sax.Attributes;

//-----------------------------------------------------------------------------
public class FormContentSAX extends ContentSAX {

    public FormContentSAX() {
	this( "form" );
    }

    public FormContentSAX( String tag ) {
	m_Tag = tag;
	setFormContent( new FormContent() );
    }

    public String getTag() {
	return m_Tag;
    }

    protected void setFormContent( FormContent obj ) {
	m_FormContent = obj;
	setContent( obj );
    }

    public Object getObject() {
	return m_FormContent;
    }

    protected void doStart( String localName, Attributes atts ) {
	// Only the first matching tag seen before attributes are set counts as the form itself; every
	// other element goes to the base parser.
	if ( !m_AttributesInitialized && localName.equals( m_Tag ) ) {
	    initAttributes( atts );
        }
	else if ( localName.equals( "form-combo" ) ) {
	    m_Delegate = new FormComboSAX( "form-combo" );
	}
	else {
	    super.doStart( localName, atts );
	}
    }

    protected void initAttributes( Attributes atts ) {
        m_FormContent.setDirection( atts.getValue( "direction" ) );
	super.initAttributes( atts );
    }

    protected void doEnd( String localName ) {
	if ( localName.equals( "form-combo" ) ) {
	    FormCombo combo = (FormCombo)m_Delegate.getObject();
	    m_FormContent.addFormItem( combo );
	}
	else {
	    super.doEnd( localName );
	}
    }

    protected FormContent m_FormContent;
    private String m_Tag;

}
