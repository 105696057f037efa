/*
 * Model element holding a height, a keep-together flag and an optional split value for subclasses,
 * which must supply deepCopy. copyAttrs, shallowCopy and copyInto each handle these three fields
 * and also defer to the parent class.
 */
package com.alvator.report2.logical.model;

import org.jdom2.Element;
import com.alvator.sax.IBean;

public abstract class SizableElement extends LogicalModelElement
  implements IBean {
  protected int m_Height;
  protected boolean m_KeepTogether;
  protected String m_Split;

  public SizableElement() {
    super();
  }

  public static boolean isHidden(final String methodName) {
    return false;
  }

  public String getTagName() {
    return "element";
  }

  public void loaded() {
    super.loaded();
  }

  public void dispose() {
  }

  public void copyAttrs(Element out) {
    // Height and Keep_Together are always written, the flag as "Yes" or "No"; Split is written
    // only when set.
    out.setAttribute("Height", Integer.toString(m_Height));
    out.setAttribute("Keep_Together", m_KeepTogether ? "Yes" : "No");
    if (m_Split != null) {
      out.setAttribute("Split", m_Split);
    }

    super.copyAttrs(out);
  }

  public Object shallowCopy() throws InstantiationException, IllegalAccessException {
    SizableElement copy = (SizableElement)super.shallowCopy();
    copy.m_Height = m_Height;
    copy.m_KeepTogether = m_KeepTogether;
    copy.m_Split = m_Split;
    return copy;
  }

  public int getHeight() {
    return m_Height;
  }

  public void setHeight(final int height) {
    m_Height = height;
  }

  public boolean isKeepTogether() {
    return m_KeepTogether;
  }

  public void setKeepTogether(final boolean keepTogether) {
    m_KeepTogether = keepTogether;
  }

  public String getSplit() {
    return m_Split;
  }

  public void setSplit(final String split) {
    m_Split = split;
  }

  public abstract SizableElement deepCopy();

  /**
   * Subclass copyInto methods call this after creating the new instance, so the height, flag and
   * split carry over along with whatever the parent copies.
   */
  protected void copyInto(final SizableElement copy) {
    super.copyInto(copy);
    copy.m_Height = m_Height;
    copy.m_KeepTogether = m_KeepTogether;
    copy.m_Split = m_Split;
  }
}
