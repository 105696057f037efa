/*
 * A bean holding a single name under the tag discard. It also carries a loaded flag, copying by
 * reflection or by a new instance, and export of the name as a JDOM attribute.
 */
package com.alvator.perspective.model;

import org.jdom2.Element;
import com.alvator.sax.IBean;

import org.apache.log4j.Logger;

public class Discard
  implements IBean
{


//
// Members
//
  private static Logger m_Log =
    Logger.getLogger(Discard.class);

  /**
   * Set only by loaded(); neither copy method carries it over, so copies start false.
   */
  protected boolean  m_IsLoaded;
  protected String  m_Name;

//
// Constructors
//
public Discard()
{}

//
// IBean Methods
//
public String getTagName()
{
  return "discard";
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
  // A null name writes no attribute.
  if (m_Name != null) elm.setAttribute("name", m_Name);
}

public Object shallowCopy() throws java.lang.InstantiationException, java.lang.IllegalAccessException {
  // Reflection builds the runtime class, so subclasses survive the copy, but they need an
  // accessible no-argument constructor.
  Discard obj = (Discard) this.getClass().newInstance();
  obj.m_Name = this.m_Name;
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

public Discard(String name) {
    m_Name = name;
}

public String getName() {
  return m_Name;
}
public void setName(String s) {
  m_Name = s;
}


//
// deepCopy()
//

	public Discard deepCopy() {
		// Always builds a plain Discard, whatever the runtime class of this object.
		Discard obj = new Discard();
		copyInto(obj);
		return obj;
	}

	protected void copyInto(Discard obj) {
	  obj.m_Name = this.m_Name;
	}

};
