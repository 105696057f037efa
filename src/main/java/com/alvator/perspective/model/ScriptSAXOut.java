/*
 * Writes a Script as SAX events: an element that carries xml:space set to preserve and whose
 * content is the script text. getTagName lists, separated by bars, the three names a Script may
 * carry. Each output call uses either the bean's own tag name or the caller's. The child hooks are
 * empty, so the text is the only content.
 */
package com.alvator.perspective.model;

import com.alvator.sax.IBean;
import com.alvator.sax.IBeanSAXOut;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public
class ScriptSAXOut
	implements IBeanSAXOut
{
    public String getTagName ()
    {
        return "script|on-render-begin|on-render-end";
    }

    public void output (ISAXOut outputter, IBean obj)
    {
        final Script bean = (Script)obj;
        final AttributesImpl attrs = new AttributesImpl();
        buildAttributes(bean, attrs);
        outputter.startElement(obj.getTagName(), attrs);
        outputChild(outputter, bean);
        outputChildren(outputter, bean);
        // The text is written after the child hooks, which add nothing; the preserve attribute
        // marks its whitespace as significant.
        outputter.characters(bean.getText());
        outputter.endElement(obj.getTagName());
    }

    public void output (ISAXOut outputter,
                        IBean obj,
                        String tag)
    {
        final Script bean = (Script)obj;
        final AttributesImpl attrs = new AttributesImpl();
        buildAttributes(bean, attrs);
        outputter.startElement(tag, attrs);
        outputChild(outputter, bean);
        outputChildren(outputter, bean);
        outputter.characters(bean.getText());
        outputter.endElement(tag);
    }

    public void buildAttributes (Script bean,
                                 AttributesImpl attrs)
    {
        final String namespaceURI = "http://www.w3.org/XML/1998/namespace";
        // Bound to the XML namespace, so the qualified name uses the reserved xml prefix.
        attrs.addAttribute(namespaceURI, "space", "xml:space", "CDATA", "preserve");
    }

    public   void outputChild (ISAXOut outputter, Script bean)
    {
    }

    public void outputChildren (ISAXOut outputter, Script bean)
    {
    }
}
