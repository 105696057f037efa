/*
 * Writes a ResetAction as SAX events. Both output methods build the attributes, open the element,
 * emit single children and then repeated children, and close it. The element name comes from the
 * bean in the first method and from the caller in the second. Every hook only delegates to
 * ActionSAXOut, so all attributes and content come from there.
 */
package com.alvator.perspective.model;

import com.alvator.sax.IBean;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public
class ResetActionSAXOut
	extends ActionSAXOut
{

    public String getTagName ()
    {
        return "reset";
    }

    public void output (ISAXOut outputter, IBean obj)
    {
        final ResetAction bean = (ResetAction)obj;
        final AttributesImpl attrs = new AttributesImpl();
        buildAttributes(bean, attrs);
        // The bean's own getTagName is used, which for ResetAction is reset.
        outputter.startElement(obj.getTagName(), attrs);
        outputChild(outputter, bean);
        outputChildren(outputter, bean);
        outputter.endElement(obj.getTagName());
    }

    public void output (ISAXOut outputter,
                        IBean obj,
                        String tag)
    {
        final ResetAction bean = (ResetAction)obj;
        final AttributesImpl attrs = new AttributesImpl();
        buildAttributes(bean, attrs);
        outputter.startElement(tag, attrs);
        outputChild(outputter, bean);
        outputChildren(outputter, bean);
        outputter.endElement(tag);
    }

    public void buildAttributes (ResetAction bean,
                                 AttributesImpl attrs)
    {
        super.buildAttributes(bean, attrs);
    }

    public   void outputChild (ISAXOut outputter, ResetAction bean)
    {
        super.outputChild(outputter, bean);
    }

    public void outputChildren (ISAXOut outputter, ResetAction bean)
    {
        super.outputChildren(outputter, bean);
    }
}
