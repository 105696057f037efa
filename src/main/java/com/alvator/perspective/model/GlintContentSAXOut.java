/*
 * Writes a GlintContent as a SAX element using only the base content attributes and children,
 * since glint content adds neither.
 */
package com.alvator.perspective.model;

import com.alvator.sax.IBean;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

//-----------------------------------------------------------------------------
public class GlintContentSAXOut extends ContentSAXOut {

    public String getTagName() {
	return "glint";
    }

    public void output( ISAXOut outputter, IBean b ) {
	GlintContent bean = (GlintContent)b;
	AttributesImpl attrs = new AttributesImpl();
	buildAttributes( bean, attrs );
	outputter.startElement( b.getTagName(), attrs );
	outputChild( outputter, bean );
	outputChildren( outputter, bean );
	outputter.endElement( b.getTagName() );
    }

    /**
     * The caller-supplied tag replaces the bean's tag name on both the start and end events, so
     * the two stay matched.
     */
    public void output( ISAXOut outputter, IBean b, String tag ) {
	GlintContent bean = (GlintContent)b;
	AttributesImpl attrs = new AttributesImpl();
	buildAttributes( bean, attrs );
	outputter.startElement( tag, attrs );
	outputChild( outputter, bean );
	outputChildren( outputter, bean );
	outputter.endElement( tag );
    }

    /**
     * No glint attributes exist, so the list holds exactly what the base writer adds.
     */
    public void buildAttributes( GlintContent bean, AttributesImpl attrs ) {
	super.buildAttributes( bean, attrs );
    }

    public void outputChild( ISAXOut outputter, GlintContent bean ) {
	super.outputChild( outputter, bean );
    }

    /**
     * Delegates to the base writer; output picks this typed overload because it passes a
     * GlintContent.
     */
    public void outputChildren( ISAXOut outputter, GlintContent bean ) {
	super.outputChildren( outputter, bean );
    }

}
