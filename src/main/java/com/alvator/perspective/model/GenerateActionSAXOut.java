/*
 * Writes a GenerateAction as a SAX element whose attributes are the content name, when set,
 * followed by those of the base action. Child output is whatever the base action writer produces.
 */
package com.alvator.perspective.model;

import com.alvator.sax.IBean;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

//-----------------------------------------------------------------------------
public class GenerateActionSAXOut extends ActionSAXOut {

    public String getTagName() {
	return "generate";
    }

    /**
     * Attributes are built before startElement because they are part of the start event; the tag
     * comes from the bean.
     */
    public void output( ISAXOut outputter, IBean b ) {
	GenerateAction bean = (GenerateAction)b;
	AttributesImpl attrs = new AttributesImpl();
	buildAttributes( bean, attrs );
	outputter.startElement( b.getTagName(), attrs );
	outputChild( outputter, bean );
	outputChildren( outputter, bean );
	outputter.endElement( b.getTagName() );
    }

    public void output( ISAXOut outputter, IBean b, String tag ) {
	GenerateAction bean = (GenerateAction)b;
	AttributesImpl attrs = new AttributesImpl();
	buildAttributes( bean, attrs );
	outputter.startElement( tag, attrs );
	outputChild( outputter, bean );
	outputChildren( outputter, bean );
	outputter.endElement( tag );
    }

    public void buildAttributes( GenerateAction bean, AttributesImpl attrs ) {
        // A null content is omitted rather than written as an empty attribute, so reading it back
        // through GenerateActionSAX leaves content null.
        String x = bean.getContent();
        if ( x != null ) {
            final String name = "content";
            attrs.addAttribute( "", name, name, "CDATA", x );
        }
	super.buildAttributes( bean, attrs );
    }

    public void outputChild( ISAXOut outputter, GenerateAction bean ) {
	super.outputChild( outputter, bean );
    }

    public void outputChildren( ISAXOut outputter, GenerateAction bean ) {
	super.outputChildren( outputter, bean );
    }

}
