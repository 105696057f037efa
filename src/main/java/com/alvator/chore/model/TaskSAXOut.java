/*
 * Writes a Task as a SAX element whose attributes are name and enabled and whose one child is its
 * notes, using the same Yes/No form that TaskSAX reads back.
 */
package com.alvator.chore.model;

import com.alvator.sax.IBean;
import com.alvator.sax.IBeanSAXOut;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public class TaskSAXOut implements IBeanSAXOut
{

    public String getTagName()
    {
        return "task";
    }

    public void output(ISAXOut outputter, IBean b)
    {
        Task bean = (Task) b;
        AttributesImpl attrs = new AttributesImpl();
        buildAttributes(bean, attrs);
        // The element is opened only after all attributes are gathered, since they travel with the
        // start tag.
        outputter.startElement(b.getTagName(), attrs);
        outputChild(outputter, bean);
        outputChildren(outputter, bean);
        outputter.endElement(b.getTagName());
    }

    public void output(ISAXOut outputter, IBean b, String tag)
    {
        Task bean = (Task) b;
        AttributesImpl attrs = new AttributesImpl();
        buildAttributes(bean, attrs);
        outputter.startElement(tag, attrs);
        outputChild(outputter, bean);
        outputChildren(outputter, bean);
        outputter.endElement(tag);
    }

    public void buildAttributes(Task bean, AttributesImpl attrs)
    {
        String value;

        value = bean.getName();
        if (value != null)
        {
            String name = "name";
            attrs.addAttribute("", name, name, "CDATA", value);
        }

        String name = "enabled";
        Boolean bval = bean.isEnabled();
        if (bval != null)
        {
            // A null flag is left out; otherwise it is written as "Yes" or "No".
            attrs.addAttribute("", name, name, "CDATA", bval ? "Yes" : "No");
        }
    }

    public void outputChild(ISAXOut outputter, Task bean)
    {
        // Notes are written under the tag "notes", the name TaskSAX looks for when reading.
        outputter.output(bean.getNotes(), "notes");
    }

    public void outputChildren(ISAXOut outputter, Task bean)
    {
    }
}
