/*
 * Holds a free-text note as a bean that the SAX reader fills and the SAX writer serializes under
 * the tag "notes". Text builds up through addText as character chunks arrive. deepCopy clones the
 * text by way of copyInto.
 */
package com.alvator.chore.model;

import org.jdom2.Element;
import com.alvator.sax.IBean;

import org.apache.log4j.Logger;

public class Notes implements IBean
{
  private static Logger m_Log = Logger.getLogger(Notes.class);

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

  public Notes()
  {
  }

  public String getTagName()
  {
    return "notes";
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
  }

  public Object shallowCopy() throws InstantiationException, IllegalAccessException
  {
    // Builds a new instance of the runtime class through its no-argument constructor; no field is
    // copied here.
    Notes copy = (Notes)getClass().newInstance();
    return copy;
  }

  protected boolean m_IsLoaded;

  
  public Notes(String text)
  {
    setText(text);
  }

  public void addText(String text) {
    // m_Text starts as the empty string, so the null branch matters only after setText(null);
    // otherwise chunks join, e.g. "ab" then "c" gives "abc".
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

  public Notes deepCopy()
  {
    Notes copy = new Notes();
    copyInto(copy);
    return copy;
  }

  protected void copyInto(Notes copy)
  {
    copy.m_Text = this.m_Text;
  }
}
