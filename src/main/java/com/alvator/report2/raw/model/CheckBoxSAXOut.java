/*
 * Writes a CheckBox as SAX events in the shape CheckBoxSAX reads: alignment attributes on the
 * start tag, then on-image, off-image and control-source child elements, then RawElement's
 * children.
 */
package com.alvator.report2.raw.model;

import com.alvator.sax.IBean;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public class CheckBoxSAXOut extends RawElementSAXOut
{
	public String getTagName() { 
	  return "checkbox";
	}

	public void output(ISAXOut outputter, IBean b) {
		CheckBox bean= (CheckBox) b;
		AttributesImpl attrs = new AttributesImpl();
		buildAttributes(bean, attrs);
		outputter.startElement(b.getTagName(), attrs);
		outputChild(outputter, bean);
		outputChildren(outputter, bean);
		outputter.endElement(b.getTagName());
	}

	/**
	 * Same output under a caller-chosen tag instead of the bean's own tag name.
	 */
	public void output(ISAXOut outputter, IBean b, String tag) {
		CheckBox bean = (CheckBox) b;
		AttributesImpl attrs = new AttributesImpl();
		buildAttributes(bean, attrs);
		outputter.startElement(tag, attrs);
		outputChild(outputter, bean);
		outputChildren(outputter, bean);
		outputter.endElement(tag);
	}

  /**
   * Reads local values only, so alignments inherited from styles or defaults are not serialized;
   * offset plus two and offset plus three are the horizontal and vertical alignment slots, e.g. 12
   * and 13 with an offset of 10.
   */
  public void buildAttributes(CheckBox bean, AttributesImpl attrs)  {
		int offset = CheckBox.getIndexOffset();
		String value = (String) bean.getLocalPropertyValue(offset + 3 - 1);
		if (value != null) {
			String name = "horizontal-align";
			attrs.addAttribute("", name, name, "CDATA", value);
		}

    offset = CheckBox.getIndexOffset();
    value = (String)bean.getLocalPropertyValue(offset + 4 - 1);
    if (value != null) {
      String name = "vertical-align";
      attrs.addAttribute("", name, name, "CDATA", value);
    }
    super.buildAttributes(bean, attrs);
  }
  
  /**
   * Emits RawElement's child content first, then each locally set control source under its own
   * tag, in the order CheckBoxSAX recognises them; unset sources are skipped rather than written
   * empty.
   */
  public void outputChild(ISAXOut outputter, CheckBox bean){
		super.outputChild(outputter, bean);

		int offset = CheckBox.getIndexOffset();
		IBean value = (IBean) bean.getLocalPropertyValue(offset + 1 - 1);
		if (value != null) {
			outputter.output(value, "on-image");
		}
		offset = CheckBox.getIndexOffset();
		value = (IBean) bean.getLocalPropertyValue(offset + 2 - 1);
		if (value != null) {
			outputter.output(value, "off-image");
		}
		offset = CheckBox.getIndexOffset();
		value = (IBean) bean.getLocalPropertyValue(offset + 5 - 1);
		if (value != null) {
			outputter.output(value, "control-source");
		}
	}

  public void outputChildren(ISAXOut outputter, CheckBox bean) { 
	  super.outputChildren(outputter, bean); 
	  }
}
