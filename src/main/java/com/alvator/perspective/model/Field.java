/*
 * A bean holding a single name under the tag field. It has a loaded flag, copying by reflection or
 * by a new instance, and JDOM attribute export.
 */
package com.alvator.perspective.model;

import org.jdom2.Element;
import com.alvator.sax.IBean;

import org.apache.log4j.Logger;

public class Field
  implements IBean
{


//
// Members
//
  private static Logger m_Log =
    Logger.getLogger(Field.class);

  /**
   * Set only by loaded(); copies never carry it, so they start false.
   */
  protected boolean  m_IsLoaded;
  protected String  m_Name;

//
// IBean Methods
//
public String getTagName()
{
  return "field";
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
  if (m_Name != null) elm.setAttribute("name", m_Name);
}

public Object shallowCopy() throws java.lang.InstantiationException, java.lang.IllegalAccessException {
  // This needs an accessible no-argument constructor, which Field gets by default since it
  // declares none.
  Field obj = (Field) this.getClass().newInstance();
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

public String getName() {
  return m_Name;
}
public void setName(String s) {
  m_Name = s;
}


//
// deepCopy()
//

	public Field deepCopy() {
		// Always a plain Field, whatever the runtime class.
		Field obj = new Field();
		copyInto(obj);
		return obj;
	}

	protected void copyInto(Field obj) {
	  obj.m_Name = this.m_Name;
	}

};
