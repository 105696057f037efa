/*
 * Serializes a DataSource bean as a SAX element with name, datasource-name and tabulate
 * attributes. Its content is a parameters element followed by a filters element, and each wraps
 * the outputter's rendering of the matching children. The two output overloads differ only in
 * whether the tag comes from the bean or from the caller.
 */
package com.alvator.report2.raw.model;

import com.alvator.sax.IBean;
import com.alvator.sax.IBeanSAXOut;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

/**
 * Outputs DataSource beans via SAX.
 */
public class DataSourceSAXOut implements IBeanSAXOut {

	public DataSourceSAXOut() {
	}

	public String getTagName() {
		return "datasource";
	}

	public void output(ISAXOut outputter, IBean b) {
		DataSource bean = (DataSource)b;

		AttributesImpl attrs = new AttributesImpl();
		buildAttributes(bean, attrs);

		outputter.startElement(b.getTagName(), attrs);
		outputChild(outputter, bean);
		outputChildren(outputter, bean);
		outputter.endElement(b.getTagName());
	}

	public void output(ISAXOut outputter, IBean b, String tag) {
		DataSource bean = (DataSource)b;

		AttributesImpl attrs = new AttributesImpl();
		buildAttributes(bean, attrs);

		outputter.startElement(tag, attrs);
		outputChild(outputter, bean);
		outputChildren(outputter, bean);
		outputter.endElement(tag);
	}

	public void buildAttributes(DataSource bean, AttributesImpl attrs) {

		String value = bean.getName();
		if (value != null) {
			String name = "name";
			attrs.addAttribute("", name, name, "CDATA", value);
		}
		value = bean.getDataSourceName();
		if (value != null) {
			String name = "datasource-name";
			attrs.addAttribute("", name, name, "CDATA", value);
		}
		{
			String name = "tabulate";
			// tabulate is always written, so the output carries Yes or No even when the bean still
			// holds its default.
			attrs.addAttribute("", name, name, "CDATA", bean.isTabulate() ? "Yes" : "No");
		}
	}

	public void outputChild(ISAXOut outputter, DataSource bean) {
	}

	public void outputChildren(ISAXOut outputter, DataSource bean) {
		{
    		// Both wrapper elements are written even when empty; parameters come in the map's
    		// iteration order and filters in list order.
    		outputter.startElement("parameters", new AttributesImpl());
			outputter.output(bean.getParameterIterator());
    		outputter.endElement("parameters");
		}
		{
    		outputter.startElement("filters", new AttributesImpl());
			outputter.output(bean.getFilterIterator());
    		outputter.endElement("filters");
		}
	}

}
