package com.alvator.chore.model;

import com.alvator.sax.IBean;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

/**
 * Writes a Job: the task attributes, then notes, metadata, security, log and the param elements,
 * then the tasks in run order. JobSAX reads all of them back.
 */
public class JobSAXOut extends CompositeTaskSAXOut
{
    public String getTagName()
    {
        return "job";
    }

    public void output(ISAXOut outputter, IBean b)
    {
        output(outputter, b, b.getTagName());
    }

    public void output(ISAXOut outputter, IBean b, String tag)
    {
        Job bean = (Job) b;
        AttributesImpl attrs = new AttributesImpl();
        buildAttributes(bean, attrs);
        outputter.startElement(tag, attrs);
        outputChild(outputter, bean);
        outputChildren(outputter, bean);
        outputter.endElement(tag);
    }

    public void buildAttributes(Job bean, AttributesImpl attrs)
    {
        super.buildAttributes(bean, attrs);
    }

    public void outputChild(ISAXOut outputter, Job bean)
    {
        super.outputChild(outputter, bean);
        outputter.output(bean.getMetadata(), "metadata");
        outputter.output(bean.getSecurity(), "security");
        outputter.output(bean.getLog(), "log");
        // Parameters are written without a wrapper element, each as "param".
        outputter.output(bean.getParameterIterator());
    }

    public void outputChildren(ISAXOut outputter, Job bean)
    {
        super.outputChildren(outputter, bean);
    }
}
