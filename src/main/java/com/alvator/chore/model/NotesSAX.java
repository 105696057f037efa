/*
 * Reads a notes element from a SAX stream into a Notes bean that is created at construction and
 * returned by getObject.
 */
package com.alvator.chore.model;

import com.alvator.sax.BasicSAXDelegate;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class NotesSAX extends BasicSAXDelegate
{
  protected Notes m_Notes;

  private String m_Tag;

  public NotesSAX()
  {
    this("notes");
  }

  public NotesSAX(String tag)
  {
    m_Tag = tag;
    setNotes(new Notes());
  }

  public String getTag()
  {
    return m_Tag;
  }

  protected void setNotes(Notes obj)
  {
    m_Notes = obj;
  }

  public Object getObject()
  {
    return m_Notes;
  }

  public void characters(char[] ch, int start, int length) throws SAXException
  {
    // SAX may split one text node across several calls, so each chunk is appended; while a nested
    // delegate is active, its text goes to that delegate instead.
    if (m_Delegate != null)
    m_Delegate.characters(ch, start, length);
    else
    m_Notes.addText(new String(ch, start, length));
  }

  protected void doStart(String localName, Attributes atts)
  {
    // Only the first element matching m_Tag initialises attributes; later starts go to the base
    // class.
    if (!m_AttributesInitialized && localName.equals(m_Tag))
      initAttributes(atts);
    else
      super.doStart(localName, atts);
  }

  protected void initAttributes(Attributes atts)
  {
    super.initAttributes(atts);
  }

  protected void doEnd(String localName)
  {
    super.doEnd(localName);
  }
}
