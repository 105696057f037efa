/*
 * Writes a ChartContent as an element whose "chart" attribute holds the name. The element contains
 * the base child output, then the chart document as a "document" child, then the base children.
 * The two output methods differ only in the element name: the bean's own tag or one the caller
 * passes.
 */
package com.alvator.perspective.model;

import com.alvator.sax.IBean;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public class ChartContentSAXOut extends ContentSAXOut
{
public String	getTagName() { return "chart"; }

public void	output(ISAXOut so, IBean bean)
	{
	ChartContent	cc	= (ChartContent)bean;
	AttributesImpl	ai	= new AttributesImpl();

	buildAttributes(cc, ai);
	so.startElement(bean.getTagName(), ai);
	outputChild(so, cc);
	outputChildren(so, cc);
	so.endElement(bean.getTagName());
	}

public void	output(ISAXOut so, IBean bean, String tag)
	{
	ChartContent	cc	= (ChartContent)bean;
	AttributesImpl	ai	= new AttributesImpl();

	buildAttributes(cc, ai);
	so.startElement(tag, ai);
	outputChild(so, cc);
	outputChildren(so, cc);
	so.endElement(tag);
	}

public void	buildAttributes(ChartContent bean, AttributesImpl ai)
	{
	String	ac	= bean.getChartName();
	// With no attribute written, the reader's getValue("chart") returns null, so a null name
	// survives the round trip.
	if (ac != null) ai.addAttribute("", "chart", "chart", "CDATA", ac);

	super.buildAttributes(bean, ai);
	}

public void	outputChild(ISAXOut so, ChartContent bean)
	{
	super.outputChild(so, bean);

	so.output(bean.getChartDocument(), "document");
	}

public void	outputChildren(ISAXOut so, ChartContent bean)
	{
	super.outputChildren(so, bean);
	}

}
