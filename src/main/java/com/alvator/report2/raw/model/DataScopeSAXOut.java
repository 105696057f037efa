/*
 * Serializes a DataScope bean as an empty SAX element that carries its data source name and range
 * as attributes. Both child hooks write nothing, so the element has no content. The two output
 * overloads differ only in whether the tag comes from the bean or from the caller.
 */
package com.alvator.report2.raw.model;

import com.alvator.sax.IBean;
import com.alvator.sax.IBeanSAXOut;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

/**
 * Outputs DataScope beans via SAX.
 */
public class DataScopeSAXOut implements IBeanSAXOut {

	public DataScopeSAXOut() {
	}

	public String getTagName() {
		return "datascope";
	}

	public void output(ISAXOut outputter, IBean b) {
		DataScope bean = (DataScope)b;

		AttributesImpl attrs = new AttributesImpl();
		buildAttributes(bean, attrs);

		outputter.startElement(b.getTagName(), attrs);
		outputChild(outputter, bean);
		outputChildren(outputter, bean);
		outputter.endElement(b.getTagName());
	}

	public void output(ISAXOut outputter, IBean b, String tag) {
		DataScope bean = (DataScope)b;

		AttributesImpl attrs = new AttributesImpl();
		buildAttributes(bean, attrs);

		outputter.startElement(tag, attrs);
		outputChild(outputter, bean);
		outputChildren(outputter, bean);
		outputter.endElement(tag);
	}

	/**
	 * Each attribute is added only when its value is non-null, so an unset field is left out
	 * rather than written as an empty string.
	 */
	public void buildAttributes(DataScope bean, AttributesImpl attrs) {

		String value = bean.getDataSourceName();
		if (value != null) {
			String name = "datasource-name";
			attrs.addAttribute("", name, name, "CDATA", value);
		}
		value = bean.getRange();
		if (value != null) {
			String name = "range";
			attrs.addAttribute("", name, name, "CDATA", value);
		}
	}

	public void outputChild(ISAXOut outputter, DataScope bean) {
	}

	public void outputChildren(ISAXOut outputter, DataScope bean) {
	}

}
