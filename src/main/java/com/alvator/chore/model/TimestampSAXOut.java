/*
 * Writes a Timestamp bean as an element with six integer attributes and no children. The tag name
 * string joins with "|" the three element names that TimestampSAX reads.
 */
package com.alvator.chore.model;

import com.alvator.sax.IBean;
import com.alvator.sax.IBeanSAXOut;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public class TimestampSAXOut implements IBeanSAXOut
{

	public String getTagName()
	{
		return "timestamp|start|stop";
	}

	public void output(ISAXOut outputter, IBean b)
	{
		Timestamp bean = (Timestamp) b;
		AttributesImpl attrs = new AttributesImpl();
		buildAttributes(bean, attrs);
		// The element name comes from the bean's own getTagName. The three-argument output instead
		// lets the caller choose timestamp, start or stop.
		outputter.startElement(b.getTagName(), attrs);
		outputChild(outputter, bean);
		outputChildren(outputter, bean);
		outputter.endElement(b.getTagName());
	}

	public void output(ISAXOut outputter, IBean b, String tag)
	{
		Timestamp bean = (Timestamp) b;
		AttributesImpl attrs = new AttributesImpl();
		buildAttributes(bean, attrs);
		outputter.startElement(tag, attrs);
		outputChild(outputter, bean);
		outputChildren(outputter, bean);
		outputter.endElement(tag);
	}

	public void buildAttributes(Timestamp bean, AttributesImpl attrs)
	{
		String name;
		name = "year";
		// All six attributes are always written, using whatever each getter returns. Values go out
		// as plain decimal integers, never with the "pt" suffix the reader also accepts.
		attrs.addAttribute("", name, name, "CDATA", Integer.toString(bean.getYear()));
		name = "month";
		attrs.addAttribute("", name, name, "CDATA", Integer.toString(bean.getMonth()));
		name = "day";
		attrs.addAttribute("", name, name, "CDATA", Integer.toString(bean.getDay()));
		name = "hour";
		attrs.addAttribute("", name, name, "CDATA", Integer.toString(bean.getHour()));
		name = "minute";
		attrs.addAttribute("", name, name, "CDATA", Integer.toString(bean.getMinute()));
		name = "second";
		attrs.addAttribute("", name, name, "CDATA", Integer.toString(bean.getSecond()));
	}

	public void outputChild(ISAXOut outputter, Timestamp bean)
	{
	}

	public void outputChildren(ISAXOut outputter, Timestamp bean)
	{
	}

}
