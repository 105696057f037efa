/*
 * Model bean for line-stroke settings: width, cap, join and miter limit, with defaults of 1.0, 2,
 * 0 and 10.0. It owns no child objects, so loaded() only sets a flag and dispose() does nothing.
 * Both copy methods transfer the same four values; m_IsLoaded is never copied.
 */
package com.alvator.chart2.model;

import org.jdom2.Element;
import com.alvator.sax.IBean;

import org.apache.log4j.Logger;

public class Stroke implements IBean {

  private static Logger m_Log = Logger.getLogger(Stroke.class);

  protected static void logError(String msg) {
    m_Log.error(msg);
  }

  protected static void logError(String msg, Throwable t) {
    m_Log.error(msg, t);
  }

  protected static void logInfo(String msg) {
    m_Log.info(msg);
  }

  public Stroke() {
  }

  public String getTagName() {
    return "Stroke";
  }

  public void loaded() {
    m_IsLoaded = true;
  }

  public void dispose() {
  }

  /**
   * The join value is stored under the attribute name "type", the same name StrokeSAX reads and
   * StrokeSAXOut writes.
   */
  public void copyAttrs(Element out) {
    out.setAttribute("width", Float.toString(m_Width));
    out.setAttribute("cap", Integer.toString(m_Cap));
    out.setAttribute("type", Integer.toString(m_Join));
    out.setAttribute("miter-limit", Float.toString(m_MiterLimit));
  }

  /**
   * Instantiates getClass(), so a subclass gets a copy of its own runtime type; this needs an
   * accessible no-argument constructor.
   */
  public Object shallowCopy()
    throws InstantiationException, IllegalAccessException {
    Stroke copy = (Stroke) getClass().newInstance();
    copy.m_Width = m_Width;
    copy.m_Cap = m_Cap;
    copy.m_Join = m_Join;
    copy.m_MiterLimit = m_MiterLimit;
    return copy;
  }

  public static boolean isHidden(String methodName) {
    return false;
  }

  public float getWidth() {
    return m_Width;
  }

  public void setWidth(float width) {
    m_Width = width;
  }

  public int getCap() {
    return m_Cap;
  }

  public void setCap(int cap) {
    m_Cap = cap;
  }

  public int getJoin() {
    return m_Join;
  }

  public void setJoin(int join) {
    m_Join = join;
  }

  public float getMiterLimit() {
    return m_MiterLimit;
  }

  public void setMiterLimit(float miterLimit) {
    m_MiterLimit = miterLimit;
  }

  /**
   * Unlike shallowCopy, this always creates a plain Stroke, even when called on a subclass.
   */
  public Stroke deepCopy() {
    Stroke copy = new Stroke();
    copyInto(copy);
    return copy;
  }

  protected void copyInto(Stroke copy) {
    copy.m_Width = m_Width;
    copy.m_Cap = m_Cap;
    copy.m_Join = m_Join;
    copy.m_MiterLimit = m_MiterLimit;
  }

  protected boolean m_IsLoaded;
  /**
   * Defaults that stay in effect when the matching XML attribute is absent.
   */
  protected float m_Width = 1.0f;
  protected int m_Cap = 2;
  protected int m_Join;
  protected float m_MiterLimit = 10.0f;

}
