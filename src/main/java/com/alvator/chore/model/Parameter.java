/*
 * Key/value parameter bean for the "param" tag whose value is the element text, with an optional
 * enabled flag. Parameters order by key through compareTo, so sorting a list arranges them by key.
 * The SAX reader fills key and enabled from attributes and appends text via addText. shallowCopy
 * copies key and enabled, and deepCopy also copies the text.
 */
package com.alvator.chore.model;

import org.jdom2.Element;
import com.alvator.sax.IBean;

import org.apache.log4j.Logger;

public class Parameter implements IBean, Comparable
{
  private static Logger m_Log = Logger.getLogger(Parameter.class);

  protected static void logError(String s)
  {
    m_Log.error(s);
  }

  protected static void logError(String s, Throwable t)
  {
    m_Log.error(s, t);
  }

  protected static void logInfo(String s)
  { 
    m_Log.info(s);
  }

  public static boolean isHidden(String propName)
  {
    return false;
  }

  public Parameter()
  {
    // Starts with an empty key rather than null.
    m_Key = "";
  }

  public String getTagName()
  {
    return "param";
  }

  public void loaded()
  {
    m_IsLoaded = true;
  }

  public void dispose()
  {
  }

  public void copyAttrs(Element out)
  {
    if (m_Key != null) out.setAttribute("key",m_Key);
    // Enabled has three states: null writes nothing, true writes "Yes" and false writes "No".
    if (m_Enabled != null)
      out.setAttribute("enabled",m_Enabled.booleanValue() ? "Yes" : "No");
  }

  public Object shallowCopy() throws InstantiationException, IllegalAccessException
  {
    Parameter copy = (Parameter)getClass().newInstance();
    copy.m_Key = m_Key;
    copy.m_Enabled = m_Enabled;
    return copy;
  }

  protected boolean m_IsLoaded;

  protected String m_Key;
  protected Boolean m_Enabled;

  public Parameter(String key, String value)
  {
    // This constructor stores the key without the trimming that setKey applies.
    this.m_Key = key;
    this.m_Text = value;
  }

  public String getValue()
  {
    return m_Text;
  }

  public void setValue(String value)
  {
    this.m_Text = value;
  }

  public int compareTo(Object obj) {
    // Compares keys in String order, e.g. "a" sorts before "b"; any object that is not a Parameter
    // makes this return 1.
    if(obj instanceof Parameter){
      Parameter p = (Parameter)obj;
      return m_Key.compareTo(p.m_Key);
    } else {
      return 1;
    }
  }

  public String getKey()
  {
    return m_Key;
  }

  public void setKey(String key)
  {
    this.m_Key = key;
    // Keys are trimmed, so " path " is stored as "path"; null stays null.
    if(m_Key!=null) m_Key=m_Key.trim();
  }

  public Boolean isEnabled()
  {
    return m_Enabled;
  }

  public void setEnabled(Boolean enabled)
  {
    this.m_Enabled = enabled;
  }

  public void addText(String text) {
    if(m_Text==null) {
      m_Text = text;
    } else {
      m_Text+=text;
    }
  }

  public void setText(String text)
  {
    this.m_Text = text;
  }

  public String getText()
  {
    return m_Text;
  }

  protected String m_Text = "";

  public Parameter deepCopy()
  {
    Parameter copy = new Parameter();
    copyInto(copy);
    return copy;
  }

  protected void copyInto(Parameter copy)
  {
    copy.m_Key = m_Key;
    copy.m_Enabled = m_Enabled;
    copy.m_Text = this.m_Text;
  }
}
