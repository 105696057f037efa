/*
 * Writes a TOCList as a SAX element. All attributes come from the parent writer, then the single
 * child and the children are written before the element closes.
 */
package com.alvator.report2.logical.model;

import com.alvator.sax.IBean;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

@SuppressWarnings("all")
public class TOCListSAXOut extends BodyPartSAXOut {

  public TOCListSAXOut() {
    super();
  }

  public String getTagName() {
    return "toc-list";
  }

  public void output(ISAXOut outputter, IBean b) {
    TOCList bean = (TOCList)b;

    AttributesImpl attrs = new AttributesImpl();
    buildAttributes(bean, attrs);

    // The element name comes from the bean's own getTagName, which is "toc-list" for a TOCList.
    outputter.startElement(b.getTagName(), attrs);

    outputChild(outputter, bean);
    outputChildren(outputter, bean);

    outputter.endElement(b.getTagName());
  }

  /**
   * Same sequence with a caller-chosen element name, for a list written under a different tag.
   */
  public void output(ISAXOut outputter, IBean b, String tag) {
    TOCList bean = (TOCList)b;

    AttributesImpl attrs = new AttributesImpl();
    buildAttributes(bean, attrs);

    outputter.startElement(tag, attrs);

    outputChild(outputter, bean);
    outputChildren(outputter, bean);

    outputter.endElement(tag);
  }

  public void buildAttributes(TOCList bean, AttributesImpl attrs) {
    super.buildAttributes(bean, attrs);
  }

  public void outputChild(ISAXOut outputter, TOCList bean) {
    super.outputChild(outputter, bean);
  }

  public void outputChildren(ISAXOut outputter, TOCList bean) {
    super.outputChildren(outputter, bean);
  }

}
