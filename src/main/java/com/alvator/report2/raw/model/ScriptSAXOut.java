/*
 * Writes a Script bean as a SAX element whose body is the script text. Each element always carries
 * xml:space="preserve" and carries language only when one is set. The child hooks write nothing,
 * so the text follows the start tag directly. One writer serves all five script element names,
 * which getTagName lists joined by |.
 */
package com.alvator.report2.raw.model;

import com.alvator.sax.IBean;
import com.alvator.sax.IBeanSAXOut;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public class ScriptSAXOut implements IBeanSAXOut
{
    public ScriptSAXOut()
    {
    }

    public String getTagName ()
    {
        // A single string naming five tags separated by |, not one tag name.
        return "render-if|on-render-begin|on-render-end|on-layout|function-definitions";
    }

    public void output (ISAXOut outputter, IBean b)
    {
        Script bean;

        bean = (Script)b;
        AttributesImpl atts;

        atts = new AttributesImpl();
        buildAttributes(bean, atts);
        // Uses the name stored on the bean, since this writer's own tag name lists several.
        outputter.startElement(b.getTagName(), atts);

        outputChild(outputter, bean);

        outputChildren(outputter, bean);

        outputter.characters(bean.getText());

        outputter.endElement(b.getTagName());
    }

    public void output (ISAXOut outputter, IBean b, String tag)
    {
        Script bean;

        bean = (Script)b;
        AttributesImpl atts;

        atts = new AttributesImpl();
        buildAttributes(bean, atts);
        outputter.startElement(tag, atts);

        outputChild(outputter, bean);

        outputChildren(outputter, bean);

        outputter.characters(bean.getText());

        outputter.endElement(tag);
    }

    public void buildAttributes(Script bean, AttributesImpl atts)
    {
        String name;
        String value;

        name = "space";
        // xml:space="preserve" in the XML namespace tells readers to keep the script's whitespace
        // and line breaks.
        atts.addAttribute
        (
            "http://www.w3.org/XML/1998/namespace",
            name,
            "xml:" + name,
            "CDATA",
            "preserve"
        );

        name = "language";
        value = bean.getLanguage();

        if (value != null)
        {
            atts.addAttribute
            (
                "",
                name,
                name,
                "CDATA",
                value
            );
        }

    }

    public void outputChild(ISAXOut outputter, Script bean)
    {
    }

    public void outputChildren (ISAXOut outputter, Script bean)
    {
    }
}
