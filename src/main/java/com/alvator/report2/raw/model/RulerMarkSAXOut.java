/*
 * Writes a RulerMark as one element with a value attribute and no children; the element name is
 * "mark" unless the caller passes a tag.
 */
package com.alvator.report2.raw.model;

import com.alvator.sax.IBean;
import com.alvator.sax.IBeanSAXOut;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public class RulerMarkSAXOut implements IBeanSAXOut
    {
    public RulerMarkSAXOut()
        {
        }

    public String getTagName()
        {
            return "mark";
        }

    public void output(ISAXOut outputter, IBean b)
        {
            RulerMark bean = (RulerMark)b;
            AttributesImpl attrs = new AttributesImpl();
            buildAttributes(bean, attrs);

            // this element
            outputter.startElement(b.getTagName(), attrs);

            // recurse to children


            outputChild(outputter, bean);
            outputChildren(outputter, bean);
            outputter.endElement(b.getTagName());

        }

    public void output(ISAXOut outputter, IBean b, String tag)
        {
            RulerMark bean = (RulerMark)b;
            AttributesImpl attrs = new AttributesImpl();
            buildAttributes(bean, attrs);

            // this element
            outputter.startElement(tag, attrs);

            // recurse to children


            outputChild(outputter, bean);
            outputChildren(outputter, bean);
            outputter.endElement(tag);
        }

    /**
     * The value is always emitted as a plain integer, so a mark read from "12pt" is written back
     * as "240" and reads back to the same number.
     */
    public void buildAttributes(RulerMark bean, AttributesImpl attrs)
        {
            String name = "value";
            attrs.addAttribute("", name, name, "CDATA", Integer.toString(bean.getValue()));

        }

    /**
     * Both child hooks are empty, so the start and end elements are emitted back to back.
     */
    public void outputChild(ISAXOut outputter, RulerMark bean)
        {
        }

    public void outputChildren(ISAXOut outputter, RulerMark bean)
        {
        }
    }
