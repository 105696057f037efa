/*
 * Writes a CompositeChart as a SAX element that CompositeChartSAX can read back. It starts the
 * element with attributes from buildAttributes, writes the chart type and on-configure script,
 * then every subplot in list order, and closes the element. The two output overloads differ only
 * in whether the bean's tag or the caller's tag names the element.
 */
package com.alvator.chart2.model;

import com.alvator.sax.IBean;
import com.alvator.sax.IBeanSAXOut;
import com.alvator.sax.ISAXOut;
import com.alvator.ui.StandardColor;

import java.util.Locale;

import org.xml.sax.helpers.AttributesImpl;

public class CompositeChartSAXOut implements IBeanSAXOut {

	/** @see com.alvator.sax.IBeanSAXOut#getTagName() */
	public String getTagName() {
		return "composite-chart";
	}

	/** @see com.alvator.sax.IBeanSAXOut#output( ISAXOut, IBean ) */
	public void output( ISAXOut outputter,
	                    IBean b ) {
		CompositeChart bean = (CompositeChart)b;
		AttributesImpl attrs = new AttributesImpl();
		buildAttributes(bean,attrs);
		outputter.startElement(
			b.getTagName(),
			attrs);
		outputChild(outputter,bean);
		outputChildren(outputter,bean);
		outputter.endElement(b.getTagName());
	}

	/** @see com.alvator.sax.IBeanSAXOut#output( ISAXOut, IBean, String ) */
	public void output( ISAXOut outputter, IBean b, String tag ) {
		CompositeChart bean = (CompositeChart)b;
		AttributesImpl attrs = new AttributesImpl();
		buildAttributes(bean,attrs);
		outputter.startElement(
			tag,
			attrs);
		outputChild(outputter,bean);
		outputChildren(outputter,bean);
		outputter.endElement(tag);
	}

	/**
	 * Each attribute is added only when its value is non-null, under the same names
	 * CompositeChartSAX reads. For example, a subplot gap of 0.5 is written as "0.5".
	 */
	public void buildAttributes( CompositeChart bean, AttributesImpl attrs ) {
		String category  = bean.getCategory();
		if( category != null ) {
			String categoryName = "category";
			attrs.addAttribute("",categoryName,categoryName,"CDATA",category);
		}
		String type  = bean.getType();
		if( type != null ) {
			String typeName = "type";
			attrs.addAttribute("",typeName,typeName,"CDATA",type);
		}
		String localeName = "locale";
		Locale locale  = bean.getLocale();
		if( locale != null ) {
			attrs.addAttribute(
				"",localeName,localeName,"CDATA",
				locale.toString());
		}
		String backgroundColorName = "background-color";
		// The colour is converted to a name first, and the attribute is written only when that
		// name is non-null.
		String rgb = StandardColor.getColorName(bean.getBackgroundColor());
		if( rgb != null ) {
			attrs.addAttribute(
				"",backgroundColorName,backgroundColorName,
				"CDATA",rgb);
		}
		String subPlotGapName = "subplot-gap";
		Double subPlotGap  = bean.getSubPlotGap();
		if( subPlotGap != null ) {
			attrs.addAttribute(
				"",subPlotGapName,subPlotGapName,"CDATA",
				subPlotGap.toString());
		}
		// A freshly constructed chart carries "Range" here, so this attribute is normally present.
		String domainRangeType  = bean.getDomainRangeType();
		if( domainRangeType != null ) {
			String domainRangeTypeName = "domain-range-type";
			attrs.addAttribute(
				"",domainRangeTypeName,domainRangeTypeName,
				"CDATA",domainRangeType);
		}
	}

	public void outputChild( ISAXOut outputter, CompositeChart bean ) {
		// No tag is passed, so the chart type names its own element. A CompositeChartType uses
		// composite-chart-type, which is the name CompositeChartSAX expects.
		outputter.output(bean.getChartType());
		outputter.output(bean.getOnConfigure(),"on-configure");
	}

	public void outputChildren( ISAXOut outputter, CompositeChart bean ) {
		// Subplots are written in list order, and CompositeChartSAX appends them back in the same
		// order.
		outputter.output(bean.getSubPlotIterator());
	}
}
