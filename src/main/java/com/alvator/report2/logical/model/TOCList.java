/*
 * Body part named "toc-list" that adds no fields of its own; attribute writing and copying all go
 * to the parent class.
 */
package com.alvator.report2.logical.model;

import org.jdom2.Element;
import com.alvator.sax.IBean;

public class TOCList extends BodyPart implements IBean {

  public TOCList() {
    super();
  }

  public static boolean isHidden(final String methodName) {
    return false;
  }

  public String getTagName() {
    return "toc-list";
  }

  public void loaded() {
    super.loaded();
  }

  public void dispose() {
  }

  public void copyAttrs(Element out) {
    super.copyAttrs(out);
  }

  public Object shallowCopy() throws InstantiationException, IllegalAccessException {
    TOCList copy = (TOCList)super.shallowCopy();
    return copy;
  }

  /**
   * Builds a fresh TOCList and lets copyInto fill in the inherited state.
   */
  public TOCList deepCopy() {
    TOCList copy = new TOCList();
    copyInto(copy);
    return copy;
  }

  protected void copyInto(final TOCList copy) {
    super.copyInto(copy);
  }
}
