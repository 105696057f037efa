/*
 * Writes a FormCombo bean as a SAX element. buildAttributes collects the field, label and depends
 * attributes, then the inherited name and width; after that the element is opened, the child hooks
 * run and the element is closed. Child output is left to the FormItemSAXOut hooks, which write
 * nothing.
 */
package com.alvator.perspective.model;

import com.alvator.sax.IBean;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

//-----------------------------------------------------------------------------
public class FormComboSAXOut extends FormItemSAXOut {

    public String getTagName() {
	return "form-combo";
    }

    /**
     * Uses the bean's own tag name. The attributes must be complete before startElement because
     * they travel with the start event.
     */
    public void output( ISAXOut outputter, IBean b ) {
	FormCombo bean = (FormCombo)b;
	AttributesImpl attrs = new AttributesImpl();
	buildAttributes( bean, attrs );
	outputter.startElement( b.getTagName(), attrs );
	outputChild( outputter, bean );
	outputChildren( outputter, bean );
	outputter.endElement( b.getTagName() );
    }

    public void output( ISAXOut outputter, IBean b, String tag ) {
	FormCombo bean = (FormCombo)b;
	AttributesImpl attrs = new AttributesImpl();
	buildAttributes( bean, attrs );
	outputter.startElement( tag, attrs );
	outputChild( outputter, bean );
	outputChildren( outputter, bean );
	outputter.endElement( tag );
    }

    /**
     * Null values are left out rather than written empty. For example, a combo with only a label
     * gives label followed by the width that the base writer always adds.
     */
    public void buildAttributes( FormCombo bean, AttributesImpl attrs ) {
        String x = bean.getField();
        if ( x != null ) {
            final String name = "field";
            attrs.addAttribute( "", name, name, "CDATA", x );
        }
        x = bean.getLabel();
        if ( x != null ) {
            final String name = "label";
            attrs.addAttribute( "", name, name, "CDATA", x );
        }
        x = bean.getDepends();
        if ( x != null ) {
            final String name = "depends";
            attrs.addAttribute( "", name, name, "CDATA", x );
        }
	super.buildAttributes( bean, attrs );
    }

    public void outputChild( ISAXOut outputter, FormCombo bean ) {
	super.outputChild( outputter, bean );
    }

    public void outputChildren( ISAXOut outputter, FormCombo bean ) {
	super.outputChildren( outputter, bean );
    }

}
