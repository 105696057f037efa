/*
 * Writes an SVG bean as a SAX element whose attributes carry its URL key, background style and
 * colour, and image resolution, followed by the inherited attributes and child content. Before
 * writing, each output method makes sure the bean has a key and registers the bean's document with
 * the outputter under that key.
 */
package com.alvator.report2.logical.model;

import com.alvator.sax.IBean;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

@SuppressWarnings("all")
public class SVGSAXOut extends LogicalElementSAXOut {

  public SVGSAXOut() {
    super();
  }

  public String getTagName() {
    return "svg";
  }

  public void output(ISAXOut outputter, IBean b) {
    SVG bean = (SVG)b;
    String key = bean.getURL();
    // A missing URL is replaced by a key from the outputter and stored on the bean, so a later
    // output of the same bean reuses it. This must happen before buildAttributes, which is what
    // adds the URL attribute.
    if (key == null) {
      key = outputter.getKey("SVG");
      bean.setURL(key);
    }
    outputter.setObject(key, bean.getDocument());

    AttributesImpl attrs = new AttributesImpl();
    buildAttributes(bean, attrs);

    outputter.startElement(b.getTagName(), attrs);

    outputChild(outputter, bean);
    outputChildren(outputter, bean);

    outputter.endElement(b.getTagName());
  }

  /**
   * Same steps as the other output method, except that the caller chooses the element name.
   */
  public void output(ISAXOut outputter, IBean b, String tag) {
    SVG bean = (SVG)b;
    String key = bean.getURL();
    if (key == null) {
      key = outputter.getKey("SVG");
      bean.setURL(key);
    }
    outputter.setObject(key, bean.getDocument());

    AttributesImpl attrs = new AttributesImpl();
    buildAttributes(bean, attrs);

    outputter.startElement(tag, attrs);

    outputChild(outputter, bean);
    outputChildren(outputter, bean);

    outputter.endElement(tag);
  }

  public void buildAttributes(SVG bean, AttributesImpl attrs) {
    String value = null;

    value = bean.getURL();
    if (value != null) {
      String n = "URL";
      attrs.addAttribute("", n, n, "CDATA", value);
    }

    value = bean.getBackgroundStyle();
    if (value != null) {
      String n = "Back_Style";
      attrs.addAttribute("", n, n, "CDATA", value);
    }

    value = bean.getBackgroundColor();
    if (value != null) {
      String n = "Back_Color";
      attrs.addAttribute("", n, n, "CDATA", value);
    }

    // Image_Resolution is always written, so an unset resolution goes out as "0".
    value = Integer.toString(bean.getImageResolution());
    {
      String n = "Image_Resolution";
      attrs.addAttribute("", n, n, "CDATA", value);
    }

    super.buildAttributes(bean, attrs);
  }

  public void outputChild(ISAXOut outputter, SVG bean) {
    super.outputChild(outputter, bean);
  }

  public void outputChildren(ISAXOut outputter, SVG bean) {
    super.outputChildren(outputter, bean);
  }

}
