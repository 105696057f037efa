package com.alvator.chore.model;

import com.alvator.sax.IBean;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

/**
 * Writes an Ant task: the target attribute before the task attributes, the ant-file child after
 * the notes.
 */
public class AntSAXOut extends TaskSAXOut
{
    public String getTagName()
    {
        return "ant";
    }

    public void output(ISAXOut outputter, IBean b)
    {
        output(outputter, b, b.getTagName());
    }

    public void output(ISAXOut outputter, IBean b, String tag)
    {
        Ant bean = (Ant) b;
        AttributesImpl attrs = new AttributesImpl();
        buildAttributes(bean, attrs);
        outputter.startElement(tag, attrs);
        outputChild(outputter, bean);
        outputChildren(outputter, bean);
        outputter.endElement(tag);
    }

    public void buildAttributes(Ant bean, AttributesImpl attrs)
    {
        String value = bean.getTarget();
        if (value != null)
        {
            String name = "target";
            attrs.addAttribute("", name, name, "CDATA", value);
        }
        super.buildAttributes(bean, attrs);
    }

    public void outputChild(ISAXOut outputter, Ant bean)
    {
        super.outputChild(outputter, bean);
        // Written as "ant-file", the element name AntSAX reads back.
        outputter.output(bean.getAntFile(), "ant-file");
    }

    public void outputChildren(ISAXOut outputter, Ant bean)
    {
        super.outputChildren(outputter, bean);
    }
}
