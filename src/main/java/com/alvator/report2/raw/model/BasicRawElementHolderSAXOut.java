/*
 * Writes a BasicRawElementHolder back out as SAX events, mirroring the reader so that "fill"
 * round-trips as "Yes" or "No". Both output methods follow the same sequence: build attributes,
 * start the element, write the inherited child, write the children, then end the element. They
 * differ only in where the tag name comes from.
 */
package com.alvator.report2.raw.model;

import com.alvator.sax.IBean;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public class BasicRawElementHolderSAXOut
    extends RawModelElementSAXOut
{
    /**
     * Matches the "basic-element-holder" key in BeanMap, which maps to BasicRawElementHolder.
     */
    public String getTagName()
    {
        return "basic-element-holder";
    }

    public void output( ISAXOut outputter, IBean base )
    {
        BasicRawElementHolder bean = (BasicRawElementHolder)base;
        AttributesImpl attrs = new AttributesImpl();
        // Attributes
        buildAttributes( bean, attrs );

        // Uses the tag reported by the bean itself, which may differ from getTagName above.
        outputter.startElement( base.getTagName(), attrs );
        outputChild( outputter, bean );
        outputChildren( outputter, bean );
        outputter.endElement( base.getTagName() );
    }

    public void output( ISAXOut outputter, IBean base, String tag )
    {
        BasicRawElementHolder bean = (BasicRawElementHolder)base;
        AttributesImpl attrs = new AttributesImpl();
        // Attributes
        buildAttributes( bean, attrs );

        // Uses the caller-supplied tag, so the same content can be written under another element
        // name.
        outputter.startElement( tag, attrs );
        outputChild( outputter, bean );
        outputChildren( outputter, bean );
        outputter.endElement( tag );
    }

    public void buildAttributes( BasicRawElementHolder bean,
                            AttributesImpl attrs )
    {
        String name = "fill";
        Object value;
        String output;
        int offset = BasicRawElementHolder.getIndexOffset();
        // offset + 1 - 1 is just offset, so fill is read from the first local property slot after
        // the inherited ones.
        value = bean.getLocalPropertyValue( offset + 1 - 1 );

        if ( value != null )
        {
            // A null value omits the attribute entirely, which the reader treats as "not set".
            output = ((Boolean)value).booleanValue() ? "Yes" : "No";
            attrs.addAttribute( "", name, name, "CDATA", output );
        }

        // fill is added before the superclass attributes, so it comes first in the attribute list.
        super.buildAttributes( bean, attrs );
    }

    public void outputChild( ISAXOut outputter, BasicRawElementHolder bean )
    {
        super.outputChild( outputter, bean );
    }

    public void outputChildren( ISAXOut outputter, BasicRawElementHolder bean )
    {
        super.outputChildren( outputter, bean );
        // Inherited children are written first, then every held raw element through the outputter.
        outputter.output( bean.getRawElementIterator() );
    }
}
