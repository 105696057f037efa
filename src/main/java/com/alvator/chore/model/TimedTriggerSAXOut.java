/*
 * Writes a TimedTrigger as a SAX element: its own attributes come before those of
 * TriggerTypeSAXOut, and its children are the superclass's children followed by the start and stop
 * timestamps. The attribute names match the ones TimedTriggerSAX reads.
 */
package com.alvator.chore.model;

import com.alvator.sax.IBean;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public class TimedTriggerSAXOut extends TriggerTypeSAXOut
{

    @Override
    public String getTagName()
    {
        return "timed-trigger";
    }

    @Override
    public void output(ISAXOut outputter, IBean b)
    {
        TimedTrigger bean = (TimedTrigger) b;
        AttributesImpl attrs = new AttributesImpl();
        buildAttributes(bean, attrs);
        // The bean supplies the tag, "timed-trigger" for a TimedTrigger; the overload below takes
        // the tag from the caller.
        outputter.startElement(b.getTagName(), attrs);
        outputChild(outputter, bean);
        outputChildren(outputter, bean);
        outputter.endElement(b.getTagName());
    }

    @Override
    public void output(ISAXOut outputter, IBean b, String tag)
    {
        TimedTrigger bean = (TimedTrigger) b;
        AttributesImpl attrs = new AttributesImpl();
        buildAttributes(bean, attrs);
        outputter.startElement(tag, attrs);
        outputChild(outputter, bean);
        outputChildren(outputter, bean);
        outputter.endElement(tag);
    }

    public void buildAttributes(TimedTrigger bean, AttributesImpl attrs)
    {
        String value;

        value = bean.getInterval();
        if (value != null)
        {
            String name = "interval";
            attrs.addAttribute("", name, name, "CDATA", value);
        }

        value = bean.getIntervalUnits();
        if (value != null)
        {
            String name = "interval-units";
            attrs.addAttribute("", name, name, "CDATA", value);
        }

        // repeat is left out when null, but misfire-instruction is always added as a plain integer
        // such as "4".
        String name = "repeat";
        Integer ival = bean.getRepeatCount();
        if (ival != null)
        {
            attrs.addAttribute("", name, name, "CDATA", ival.toString());
        }
        name = "misfire-instruction";
        attrs.addAttribute("", name, name, "CDATA", Integer.toString(bean.getMisfireInstruction()));
        super.buildAttributes(bean, attrs);
    }

    public void outputChild(ISAXOut outputter, TimedTrigger bean)
    {
        super.outputChild(outputter, bean);
        // The child tags "start" and "stop" are the names for which TimedTriggerSAX installs
        // TimestampSAX delegates when reading.
        outputter.output(bean.getStart(), "start");
        outputter.output(bean.getStop(), "stop");
    }

    public void outputChildren(ISAXOut outputter, TimedTrigger bean)
    {
        super.outputChildren(outputter, bean);
    }
}
