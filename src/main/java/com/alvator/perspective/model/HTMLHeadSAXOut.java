/*
 * Writes an HTMLHead back out as an html-head element whose body is the bean's text, marked with
 * xml:space="preserve" so that whitespace survives.
 */
package com.alvator.perspective.model;

import com.alvator.sax.IBean;
import com.alvator.sax.IBeanSAXOut;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public class HTMLHeadSAXOut implements IBeanSAXOut
{

    public String getTagName()
    {
        return "html-head";
    }

  public void output(ISAXOut outputter, IBean b)
    {
        HTMLHead bean = (HTMLHead) b;
        AttributesImpl attrs = new AttributesImpl();

        buildAttributes(bean, attrs);
        outputter.startElement(b.getTagName(), attrs);
        outputChild(outputter, bean);
        outputChildren(outputter, bean);
    // Text follows the child hooks, which are empty here, and precedes the end tag.
    outputter.characters(bean.getText());
        outputter.endElement(b.getTagName());
    }

    /**
     * Identical to the other overload except that the element name comes from the argument.
     */
    public void output(ISAXOut outputter, IBean b, String tag)
  {
        HTMLHead bean = (HTMLHead) b;
        AttributesImpl attrs = new AttributesImpl();

        buildAttributes(bean, attrs);
        outputter.startElement(tag, attrs);
        outputChild(outputter, bean);
        outputChildren(outputter, bean);
    outputter.characters(bean.getText());
        outputter.endElement(tag);
  }

    public void buildAttributes(HTMLHead bean, AttributesImpl attrs)
    {
    // The attribute is declared in the XML namespace under the qualified name xml:space, and it is
    // added whatever the bean holds.
    attrs.addAttribute("http://www.w3.org/XML/1998/namespace", "space", "xml:space", "CDATA", "preserve");
    }

    public void outputChild(ISAXOut outputter, HTMLHead bean)
    {
    }

    public void outputChildren(ISAXOut outputter, HTMLHead bean)
    {
    }
}
