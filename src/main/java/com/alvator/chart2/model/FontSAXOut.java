/*
 * Writes a Font bean as one SAX element whose data is carried entirely in attributes. output
 * builds the attribute list, opens the element, calls the two child hooks and closes it. The two
 * output overloads differ only in where the element name comes from: the bean's own getTagName or
 * the tag the caller passes.
 */
package com.alvator.chart2.model;

import com.alvator.sax.IBean;
import com.alvator.sax.IBeanSAXOut;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public class FontSAXOut implements IBeanSAXOut {

    public String getTagName() {
        return "font";
    }

    /**
     * The element name comes from the bean's getTagName, not from this class's getTagName.
     */
    public void output( ISAXOut outputter, IBean b ) {
        Font bean = (Font) b;
        AttributesImpl attrs = new AttributesImpl();
        buildAttributes( bean, attrs );
        outputter.startElement( b.getTagName(), attrs );
        outputChild( outputter, bean );
        outputChildren( outputter, bean );
        outputter.endElement( b.getTagName() );
    }

    public void output( ISAXOut outputter, IBean b, String tag ) {
        Font bean = (Font) b;
        AttributesImpl attrs = new AttributesImpl();
        buildAttributes( bean, attrs );
        outputter.startElement( tag, attrs );
        outputChild( outputter, bean );
        outputChildren( outputter, bean );
        outputter.endElement( tag );
    }

    /**
     * Family, weight, style and color are added only when non-null, so a missing one is left out
     * of the element rather than written empty.
     */
    public void buildAttributes( Font bean, AttributesImpl attrs ) {
        String value;

        value = bean.getFontFamily();
        if ( value != null ) {
            String name = "font-family";
            attrs.addAttribute( "", name, name, "CDATA", value );
        }

        value = bean.getFontWeight();
        if ( value != null ) {
            String name = "font-weight";
            attrs.addAttribute( "", name, name, "CDATA", value );
        }

        value = bean.getFontStyle();
        if ( value != null ) {
            String name = "font-style";
            attrs.addAttribute( "", name, name, "CDATA", value );
        }

        value = bean.getFontColor();
        if ( value != null ) {
            String name = "font-color";
            attrs.addAttribute( "", name, name, "CDATA", value );
        }

        // Font size is an int and is written every time; a size of 0 is written as "0".
        String name = "font-size";
        attrs.addAttribute( "", name, name, "CDATA", Integer.toString(bean.getFontSize()) );
    }

    /**
     * Both hooks are empty, so the font element never has children.
     */
    public void outputChild( ISAXOut outputter, Font bean ) {  }

    public void outputChildren( ISAXOut outputter, Font bean ) {  }
}
