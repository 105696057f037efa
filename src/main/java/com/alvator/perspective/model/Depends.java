/*
 * A bean holding the name of the view it depends on, under the tag depends. It also carries a
 * loaded flag, two copy methods and export of the view as a JDOM attribute.
 */
package com.alvator.perspective.model;

import org.jdom2.Element;
import com.alvator.sax.IBean;

import org.apache.log4j.Logger;

public class Depends
  implements IBean
{


//
// Members
//
  private static Logger m_Log =
    Logger.getLogger(Depends.class);

  /**
   * Set only by loaded(); neither copy method carries it over, so every copy starts false.
   */
  protected boolean  m_IsLoaded;
  protected String  m_View; // A resource/view.

//
// Constructors
//
public Depends()
{}

//
// IBean Methods
//
public String getTagName()
{
  return "depends";
}


/**
 * This method should be called when the bean is assembled.
 */
public void loaded()
{
  m_IsLoaded = true;
}

public static boolean isHidden(String s) {
  return false;
}

public void dispose() {}

public void copyAttrs(Element elm) {
  if (m_View != null) elm.setAttribute("view", m_View);
}

public Object shallowCopy() throws java.lang.InstantiationException, java.lang.IllegalAccessException {
  // newInstance builds the runtime class, so a subclass copies as a subclass; it needs an
  // accessible no-argument constructor or throws the declared exceptions.
  Depends obj = (Depends) this.getClass().newInstance();
  obj.m_View = this.m_View;
  return obj;
}


//
// Static Setup
//
protected static void logError(String s)
{
  m_Log.error(s);
}

protected static void logError(String s, Throwable exp)
{
  m_Log.error(s, exp);
}

protected static void logInfo(String s)
{
  m_Log.info(s);
}

//
// Methods
//

public Depends(String view) {
    m_View = view;
}

public String toString()
{
  return "Depends on " + m_View;
}

public String getView() {
  return m_View;
}
public void setView(String s) {
  m_View = s;
}


//
// deepCopy()
//

	public Depends deepCopy() {
		// Unlike shallowCopy, this always builds a plain Depends.
		Depends obj = new Depends();
		copyInto(obj);
		return obj;
	}

	protected void copyInto(Depends obj) {
	  obj.m_View = this.m_View;
	}

};
