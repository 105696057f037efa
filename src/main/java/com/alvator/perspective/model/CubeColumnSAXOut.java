/*
 * Writes a CubeColumn as one element with no attributes and no single children, containing its
 * levels in list order; CubeColumnSAX reads that form back.
 */
package com.alvator.perspective.model;

import com.alvator.sax.IBean;
import com.alvator.sax.IBeanSAXOut;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

/**
 * Writes a CubeColumn and its levels as SAX events.
 *
 */
public class CubeColumnSAXOut
  implements IBeanSAXOut
{
  public String getTagName() {
    return "column";
  }

  public void output(ISAXOut outputter, IBean b) {
    CubeColumn bean = (CubeColumn)b;
    AttributesImpl attrs = new AttributesImpl();
    buildAttributes(bean, attrs);

    outputter.startElement(b.getTagName(), attrs);

    outputChild(outputter, bean);

    outputChildren(outputter, bean);

    outputter.endElement(b.getTagName());
  }

  /**
   * Same output under a caller-supplied element name, which CubeColumnSAX can read back when it is
   * constructed with that tag.
   */
  public void output(ISAXOut outputter, IBean b, String tag) {
    CubeColumn bean = (CubeColumn)b;
    AttributesImpl attrs = new AttributesImpl();
    buildAttributes(bean, attrs);

    outputter.startElement(tag, attrs);

    outputChild(outputter, bean);

    outputChildren(outputter, bean);

    outputter.endElement(tag);
  }

  /**
   * Left empty because a column carries no attributes.
   */
  public void buildAttributes(CubeColumn bean, AttributesImpl attrs) {
  }

  public void outputChild(ISAXOut outputter, CubeColumn bean) {
  }

  public void outputChildren(ISAXOut outputter, CubeColumn bean) {
    outputter.output(bean.getItemIterator());
  }
}
