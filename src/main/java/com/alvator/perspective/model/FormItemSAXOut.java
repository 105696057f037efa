/*
 * Writes a FormItem as a SAX element carrying its name, when set, and its width, with no child
 * content. Writers for particular items, such as FormComboSAXOut, extend buildAttributes and the
 * child hooks.
 */
package com.alvator.perspective.model;

import com.alvator.sax.IBean;
import com.alvator.sax.IBeanSAXOut;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

//-----------------------------------------------------------------------------
public class FormItemSAXOut implements IBeanSAXOut {

    public String getTagName() {
	return "form-item";
    }

    /**
     * The element name comes from the bean, so a subclass bean written through this class keeps
     * its own tag.
     */
    public void output( ISAXOut outputter, IBean b ) {
	FormItem bean = (FormItem)b;
	AttributesImpl attrs = new AttributesImpl();
	buildAttributes( bean, attrs );
	outputter.startElement( b.getTagName(), attrs );
	outputChild( outputter, bean );
	outputChildren( outputter, bean );
	outputter.endElement( b.getTagName() );
    }

    public void output( ISAXOut outputter, IBean b, String tag ) {
	FormItem bean = (FormItem)b;
	AttributesImpl attrs = new AttributesImpl();
	buildAttributes( bean, attrs );
	outputter.startElement( tag, attrs );
	outputChild( outputter, bean );
	outputChildren( outputter, bean );
	outputter.endElement( tag );
    }

    public void buildAttributes( FormItem bean, AttributesImpl attrs ) {
        String x = bean.getName();
        if ( x != null ) {
            final String name = "name";
            attrs.addAttribute( "", name, name, "CDATA", x );
        }
	// An int has no null state, so width is always written; 0 appears as width="0".
	int is = bean.getWidth();
	{
	    final String name = "width";
	    attrs.addAttribute( "", name, name, "CDATA", Integer.toString( is ));
	}
    }

    /**
     * Both hooks write nothing; they exist so subclass writers can call or extend them.
     */
    public void outputChild( ISAXOut outputter, FormItem bean ) {
    }

    public void outputChildren( ISAXOut outputter, FormItem bean ) {
    }

}
