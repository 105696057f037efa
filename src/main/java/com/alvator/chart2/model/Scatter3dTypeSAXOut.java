/*
 * Serializes a Scatter3dType to SAX events as the counterpart of Scatter3dTypeSAX. The two
 * retain-order flags become attributes ahead of the ChartTypeSAXOut attributes. The five owned
 * parts are then emitted as named child elements after the superclass's child content.
 */
package com.alvator.chart2.model;

import com.alvator.sax.IBean;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public class Scatter3dTypeSAXOut extends ChartTypeSAXOut {

  public Scatter3dTypeSAXOut() {
  }

  public String getTagName() {
    return "scatter-3d";
  }

  public void output(ISAXOut outputter, IBean b) {
    Scatter3dType bean = (Scatter3dType) b;
    AttributesImpl attrs = new AttributesImpl();
    buildAttributes(bean, attrs);
    outputter.startElement(b.getTagName(), attrs);
    outputChild(outputter, bean);
    outputChildren(outputter, bean);
    outputter.endElement(b.getTagName());
  }

  public void output(ISAXOut outputter, IBean b, String tag) {
    Scatter3dType bean = (Scatter3dType) b;
    AttributesImpl attrs = new AttributesImpl();
    buildAttributes(bean, attrs);
    outputter.startElement(tag, attrs);
    outputChild(outputter, bean);
    outputChildren(outputter, bean);
    outputter.endElement(tag);
  }

  /**
   * Both flags are always written, as "Yes" or "No", which matches the reader's exact check for
   * "Yes".
   */
  public void buildAttributes(Scatter3dType bean, AttributesImpl attrs) {
    attrs.addAttribute("", "retain-x-order", "retain-x-order", "CDATA", bean.isRetainXOrder() ? "Yes" : "No");
    attrs.addAttribute("", "retain-z-order", "retain-z-order", "CDATA", bean.isRetainZOrder() ? "Yes" : "No");

    super.buildAttributes(bean, attrs);
  }

  /**
   * Children come in a fixed order after the superclass content: key-source, x-source, y-source,
   * z-source, category-3d-ui. Each is passed to the outputter under the tag name the reader
   * expects.
   */
  public void outputChild(ISAXOut outputter, Scatter3dType bean) {
    super.outputChild(outputter, bean);
    outputter.output(bean.getKeySource(), "key-source");
    outputter.output(bean.getXSource(), "x-source");
    outputter.output(bean.getYSource(), "y-source");
    outputter.output(bean.getZSource(), "z-source");
    outputter.output(bean.getCategory3dUi(), "category-3d-ui");
  }

  public void outputChildren(ISAXOut outputter, Scatter3dType bean) {
    super.outputChildren(outputter, bean);
  }

}
