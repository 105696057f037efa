/*
 * Writes a Content object as SAX events in the form ContentSAX reads back. All output goes inside
 * one element: attributes first, then the three single child objects, then the child collections.
 * The two output methods differ only in where the element name comes from, either the bean's own
 * getTagName or a tag supplied by the caller.
 */
package com.alvator.perspective.model;

import com.alvator.sax.IBean;
import com.alvator.sax.IBeanSAXOut;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

/**
 * @see Content
 **/
public class ContentSAXOut
  implements IBeanSAXOut
{
  public String getTagName() {
    return "content";
  }

  public void output(ISAXOut outputter, IBean b) {
    Content bean = (Content)b;
    AttributesImpl attrs = new AttributesImpl();
    buildAttributes(bean, attrs);

    outputter.startElement(b.getTagName(), attrs);

    outputChild(outputter, bean);

    outputChildren(outputter, bean);

    outputter.endElement(b.getTagName());
  }

  public void output(ISAXOut outputter, IBean b, String tag) {
    Content bean = (Content)b;
    AttributesImpl attrs = new AttributesImpl();
    buildAttributes(bean, attrs);

    outputter.startElement(tag, attrs);

    outputChild(outputter, bean);

    outputChildren(outputter, bean);

    outputter.endElement(tag);
  }

  /**
   * String attributes are written only when non-null. auto-refresh is always written, as Yes or
   * No, and every padding and margin is always written as a plain integer. A value read as 12pt
   * therefore comes back out as 240, which reads in again as 240 without the 20-times scaling.
   */
  public void buildAttributes(Content bean, AttributesImpl attrs) {
    String value;
    String attrName;

    value = bean.getName();
    if (value != null) {
      attrName = "name";
      attrs.addAttribute("", attrName, attrName, "CDATA", value);
    }
    value = bean.getDataURL();
    if (value != null) {
      attrName = "data";
      attrs.addAttribute("", attrName, attrName, "CDATA", value);
    }
    value = bean.getTitle();
    if (value != null) {
      attrName = "title";
      attrs.addAttribute("", attrName, attrName, "CDATA", value);
    }
    attrName = "auto-refresh";
    attrs.addAttribute("", attrName, attrName, "CDATA", bean.isAutoRefresh() ? "Yes" : "No");
    value = bean.getBackgroundColor();
    if (value != null) {
      attrName = "background-color";
      attrs.addAttribute("", attrName, attrName, "CDATA", value);
    }
    value = bean.getBorderName();
    if (value != null) {
      attrName = "border-name";
      attrs.addAttribute("", attrName, attrName, "CDATA", value);
    }
    value = bean.getBorderTitle();
    if (value != null) {
      attrName = "border-title";
      attrs.addAttribute("", attrName, attrName, "CDATA", value);
    }
    value = bean.getToolTip();
    if (value != null) {
      attrName = "tool-tip";
      attrs.addAttribute("", attrName, attrName, "CDATA", value);
    }
    attrName = "padding-left";
    attrs.addAttribute("", attrName, attrName, "CDATA", Integer.toString(bean.getPaddingLeft()));
    attrName = "padding-right";
    attrs.addAttribute("", attrName, attrName, "CDATA", Integer.toString(bean.getPaddingRight()));
    attrName = "padding-top";
    attrs.addAttribute("", attrName, attrName, "CDATA", Integer.toString(bean.getPaddingTop()));
    attrName = "padding-bottom";
    attrs.addAttribute("", attrName, attrName, "CDATA", Integer.toString(bean.getPaddingBottom()));
    attrName = "margin-left";
    attrs.addAttribute("", attrName, attrName, "CDATA", Integer.toString(bean.getMarginLeft()));
    attrName = "margin-right";
    attrs.addAttribute("", attrName, attrName, "CDATA", Integer.toString(bean.getMarginRight()));
    attrName = "margin-top";
    attrs.addAttribute("", attrName, attrName, "CDATA", Integer.toString(bean.getMarginTop()));
    attrName = "margin-bottom";
    attrs.addAttribute("", attrName, attrName, "CDATA", Integer.toString(bean.getMarginBottom()));
    value = bean.getExtract();
    if (value != null) {
      attrName = "extract";
      attrs.addAttribute("", attrName, attrName, "CDATA", value);
    }
  }

  /**
   * Writes the initial selection and the two render scripts under the element names ContentSAX
   * expects for them; what is emitted when one of them is null is left to the outputter.
   */
  public void outputChild(ISAXOut outputter, Content bean) {
    IBean b;

    b = bean.getInitialSelection();
    outputter.output(b, "initial-selection");

    b = bean.getOnRenderBegin();
    outputter.output(b, "on-render-begin");

    b = bean.getOnRenderEnd();
    outputter.output(b, "on-render-end");
  }

  /**
   * Collections go out in a fixed order: filters, discards, depends, parameters, then group
   * definitions.
   */
  public void outputChildren(ISAXOut outputter, Content bean) {
    outputter.output(bean.getFilterIterator());
    outputter.output(bean.getDiscardIterator());
    outputter.output(bean.getDependIterator());

    // Parameters are wrapped in a parameters element, written even when there are none; ContentSAX
    // has no branch for that wrapper and acts only on the param elements inside it.
    outputter.startElement("parameters", new AttributesImpl());
    outputter.output(bean.getParameterIterator());
    outputter.endElement("parameters");

    outputter.output(bean.getGroupDefinitionIterator());
  }
}
