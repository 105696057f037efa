/*
 * Writes a Line back out as one SAX element whose attribute names match the ones LineSAX reads.
 * Both output methods collect attributes through buildAttributes, open the element, emit child
 * content through outputChild and outputChildren, and close the element. They differ only in
 * whether the element name comes from the bean or from the caller. buildAttributes adds the line's
 * own attributes before delegating to the parent class, so they come before the inherited ones in
 * the attribute list.
 */
package com.alvator.report2.logical.model;

import com.alvator.sax.IBean;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public class LineSAXOut extends LogicalElementSAXOut
{
	public String getTagName() {
		return "line";
	}

	/**
	 * The element name comes from the bean's getTagName, and the same call names both the start
	 * and the end of the element.
	 */
	public void output(ISAXOut outputter, IBean b) {
		Line bean = (Line) b;
		AttributesImpl attrs = new AttributesImpl();
		buildAttributes(bean, attrs);

		outputter.startElement(b.getTagName(), attrs);

		outputChild(outputter, bean);
		outputChildren(outputter, bean);

		outputter.endElement(b.getTagName());
	}

	/**
	 * Lets the caller choose the element name. The bean must still be a Line, or the cast throws
	 * ClassCastException.
	 */
	public void output(ISAXOut outputter, IBean b, String tag) {
		Line bean = (Line) b;
		AttributesImpl attrs = new AttributesImpl();
		buildAttributes(bean, attrs);

		outputter.startElement(tag, attrs);

		outputChild(outputter, bean);
		outputChildren(outputter, bean);

		outputter.endElement(tag);
	}

	/**
	 * String attributes are added only when non-null, but the integer ones are always written, so
	 * a Line parsed without X1 is written with X1 set to its default value. Integers are written
	 * as plain numbers without the pt suffix, so a line read with X1="15pt" is written back as
	 * X1="300". Each attribute gets an empty namespace URI, the same local and qualified name, and
	 * the CDATA type.
	 */
	public void buildAttributes(Line bean, AttributesImpl attrs)
	{
		String lineColor = bean.getLineColor();
		if (lineColor != null)
		{
			String lineColorName = "Line_Color";
			attrs.addAttribute("", lineColorName, lineColorName, "CDATA", lineColor);
		}
		{
			String x1Name = "X1";
			attrs.addAttribute("", x1Name, x1Name, "CDATA", Integer.toString(bean.getX1()));
		}
		{
			String y1Name = "Y1";
			attrs.addAttribute("", y1Name, y1Name, "CDATA", Integer.toString(bean.getY1()));
		}
		{
			String x2Name = "X2";
			attrs.addAttribute("", x2Name, x2Name, "CDATA", Integer.toString(bean.getX2()));
		}
		{
			String y2Name = "Y2";
			attrs.addAttribute("", y2Name, y2Name, "CDATA", Integer.toString(bean.getY2()));
		}
		{
			String divisorName = "Divisor";
			attrs.addAttribute("", divisorName, divisorName, "CDATA", Integer.toString(bean.getDivisor()));
		}
		{
			String lineWidthName = "Line_Width";
			attrs.addAttribute("", lineWidthName, lineWidthName, "CDATA", Integer.toString(bean.getLineWidth()));
		}
		String lineStyle = bean.getLineStyle();
		if (lineStyle != null)
		{
			String lineStyleName = "Line_Style";
			attrs.addAttribute("", lineStyleName, lineStyleName, "CDATA", lineStyle);
		}
		String arrowStyle1 = bean.getArrowStyle1();
		if (arrowStyle1 != null)
		{
			String arrowStyle1Name = "Arrow_Style1";
			attrs.addAttribute("", arrowStyle1Name, arrowStyle1Name, "CDATA", arrowStyle1);
		}
		{
			String arrowWidth1Name = "Arrow_Width1";
			attrs.addAttribute("", arrowWidth1Name, arrowWidth1Name, "CDATA", Integer.toString(bean.getArrowWidth1()));
		}
		String arrowColor1 = bean.getArrowColor1();
		if (arrowColor1 != null)
		{
			String arrowColor1Name = "Arrow_Color_1";
			attrs.addAttribute("", arrowColor1Name, arrowColor1Name, "CDATA", arrowColor1);
		}
		String arrowStyle2 = bean.getArrowStyle2();
		if (arrowStyle2 != null)
		{
			String arrowStyle2Name = "Arrow_Style2";
			attrs.addAttribute("", arrowStyle2Name, arrowStyle2Name, "CDATA", arrowStyle2);
		}
		{
			String arrowWidth2Name = "Arrow_Width2";
			attrs.addAttribute("", arrowWidth2Name, arrowWidth2Name, "CDATA", Integer.toString(bean.getArrowWidth2()));
		}
		String arrowColor2 = bean.getArrowColor2();
		if (arrowColor2 != null)
		{
			String arrowColor2Name = "Arrow_Color_2";
			attrs.addAttribute("", arrowColor2Name, arrowColor2Name, "CDATA", arrowColor2);
		}
		super.buildAttributes(bean, attrs);
	}

	/**
	 * There are no line-specific children, so this hook defers to the parent and inherited child
	 * content is still written.
	 */
	public void outputChild(ISAXOut outputter, Line bean)
	{
		super.outputChild(outputter, bean);

	}

	public void outputChildren(ISAXOut outputter, Line bean)
	{
		super.outputChildren(outputter, bean);

	}
}
