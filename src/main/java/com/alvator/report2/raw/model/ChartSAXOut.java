/*
 * Writes a Chart as a SAX element. buildAttributes turns the bean's local property values and
 * non-null data-source fields into attributes. Between the start and end tags the nested document
 * and any RawElement output are written. The two output methods differ only in whether the tag
 * name comes from the bean or the caller.
 */
package com.alvator.report2.raw.model;

import com.alvator.sax.IBean;
import com.alvator.sax.ISAXOut;

import java.util.Locale;

import org.xml.sax.helpers.AttributesImpl;

/**
 * SAX output for Chart
 */
public class ChartSAXOut extends RawElementSAXOut {
	/**
	 * Return the tag name for this element
	 */
	@Override
	public String getTagName() {
		return "chart";
	}
	/**
	 * Output the given bean via the given SAXOut
	 */
	@Override
	public void output(final ISAXOut outputter, final IBean b) {

		final Chart bean = (Chart) b;
		final AttributesImpl attrs = new AttributesImpl();

		buildAttributes(bean, attrs);
		// Attributes must be complete before startElement, so buildAttributes runs first.
		outputter.startElement(b.getTagName(), attrs);
		outputChild(outputter, bean);
		outputChildren(outputter, bean);
		outputter.endElement(b.getTagName());
	}
	/**
	 * Output the given bean via the given SAXOut
	 */
	@Override
	public void output(final ISAXOut outputter, final IBean b, final String tag) {

		final Chart bean = (Chart) b;
		final AttributesImpl attrs = new AttributesImpl();

		buildAttributes(bean, attrs);
		outputter.startElement(tag, attrs);
		outputChild(outputter, bean);
		outputChildren(outputter, bean);
		outputter.endElement(tag);
	}
	public void buildAttributes(final Chart bean, final AttributesImpl attrs) {

		Locale value;
		String name;

		name = "locale";
		// Reads local values only, so values that come from styles are not written and remain
		// inherited when the XML is read back.
		value = (Locale) bean.getLocalPropertyValue(Chart.getIndexOffset() + 1 - 1);
		if (value != null) {
			attrs.addAttribute("", name, name, "CDATA", value.toString());
		}

		String value1;
		String name1;

		name1 = "url";
		value1 = (String) bean.getLocalPropertyValue(Chart.getIndexOffset() + 2 - 1);
		if (value1 != null) {
			attrs.addAttribute("", name1, name1, "CDATA", value1);
		}

		name1 = "url-description";
		value1 = (String) bean.getLocalPropertyValue(Chart.getIndexOffset() + 3 - 1);
		if (value1 != null) {
			attrs.addAttribute("", name1, name1, "CDATA", value1);
		}

		name1 = "url-target";
		value1 = (String) bean.getLocalPropertyValue(Chart.getIndexOffset() + 4 - 1);
		if (value1 != null) {
			attrs.addAttribute("", name1, name1, "CDATA", value1);
		}

		Integer value2;
		String name2;

		name2 = "image-resolution";
		value2 = (Integer) bean.getLocalPropertyValue(Chart.getIndexOffset() + 5 - 1);
		if (value2 != null) {
			attrs.addAttribute("", name2, name2, "CDATA", value2.toString());
		}

		Boolean value3;
		String name3;

		name3 = "preview";
		value3 = (Boolean) bean.getLocalPropertyValue(Chart.getIndexOffset() + 6 - 1);
		if (value3 != null) {
			// Yes or No, the strings ChartSAX turns back into true or false.
			attrs.addAttribute("", name3, name3, "CDATA", (value3.booleanValue() ? "Yes" : "No"));
		}

		String name4;
		String value4;

		// The data-source settings are plain fields, so they are written whenever non-null, with
		// no style fallback.
		value4 = bean.getDataSource();
		if (value4 != null) {
			name4 = "datasource";
			attrs.addAttribute("", name4, name4, "CDATA", value4);
		}

		value4 = bean.getDataRange();
		if (value4 != null) {
			name4 = "datarange";
			attrs.addAttribute("", name4, name4, "CDATA", value4);
		}

		value4 = bean.getChartURL();
		if (value4 != null) {
			name4 = "chart-url";
			attrs.addAttribute("", name4, name4, "CDATA", value4);
		}

		// RawElement attributes are added after the chart's own.
		super.buildAttributes(bean, attrs);
	}
	public void outputChild(final ISAXOut outputter, final Chart bean) {
		super.outputChild(outputter, bean);
		// Written under the document tag that ChartSAX hands to BaseDocumentSAX when reading.
		outputter.output(bean.getDocument(), "document");
	}
	public void outputChildren(final ISAXOut outputter, final Chart bean) {
		super.outputChildren(outputter, bean);
	}
}
