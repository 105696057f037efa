/*
 * Writes a FormContent as a SAX element. Its attributes are the direction, when set, followed by
 * the inherited content attributes. Its children are the inherited content children followed by
 * the form items.
 */
package com.alvator.perspective.model;

import com.alvator.sax.IBean;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

//-----------------------------------------------------------------------------
public class FormContentSAXOut extends ContentSAXOut {

    public String getTagName() {
	return "form";
    }

    public void output( ISAXOut outputter, IBean b ) {
	FormContent bean = (FormContent)b;
	AttributesImpl attrs = new AttributesImpl();
	buildAttributes( bean, attrs );
	outputter.startElement( b.getTagName(), attrs );
	outputChild( outputter, bean );
	outputChildren( outputter, bean );
	outputter.endElement( b.getTagName() );
    }

    /**
     * Works like the other output method, but the caller picks the element name, so a form can be
     * written under a different tag.
     */
    public void output( ISAXOut outputter, IBean b, String tag ) {
	FormContent bean = (FormContent)b;
	AttributesImpl attrs = new AttributesImpl();
	buildAttributes( bean, attrs );
	outputter.startElement( tag, attrs );
	outputChild( outputter, bean );
	outputChildren( outputter, bean );
	outputter.endElement( tag );
    }

    public void buildAttributes( FormContent bean, AttributesImpl attrs ) {
        String x = bean.getDirection();
        if ( x != null ) {
            final String name = "direction";
            attrs.addAttribute( "", name, name, "CDATA", x );
        }
	super.buildAttributes( bean, attrs );
    }

    public void outputChild( ISAXOut outputter, FormContent bean ) {
	super.outputChild( outputter, bean );
    }

    public void outputChildren( ISAXOut outputter, FormContent bean ) {
	// The base children are written first, so the form items always follow them, in list order.
	super.outputChildren( outputter, bean );
	outputter.output( bean.getFormItemIterator() );
    }

}
