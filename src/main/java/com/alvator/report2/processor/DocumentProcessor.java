/*
 * Runs one pass over a JDOM document: process stores the document, calls startDocument, visits
 * every element depth-first from the root through processElement, and then calls endDocument,
 * which clears the stored document. Subclasses override these hooks and use the static helpers to
 * edit attributes.
 */
package com.alvator.report2.processor;

import org.jdom2.Document;
import org.jdom2.Element;

import java.util.Iterator;
import java.util.List;

public class DocumentProcessor
{
  public void process(Document doc)
  {
    setDocument(doc);
    startDocument();
    walkTree(doc.getRootElement());
    endDocument();
  }

  public void setDocument(Document doc)
  {
    m_Document = doc;
  }

  public void walkTree(Element e)
  {
    // The walk is pre-order: the element is processed before its child list is read, so any
    // children added here are walked as well.
    processElement(e);
    for (Iterator it = e.getChildren().iterator(); it.hasNext(); ) {
      walkTree((Element)it.next());
    }
  }

  public void startDocument() {}

  public void processElement(Element e) {}

  public void endDocument()
  {
    m_Document = null;
  }

  protected static void convertToInt(Element e, String name)
  {
    String value = e.getAttributeValue(name);
    if (value != null) {
      // Truncates toward zero, so "12.7" becomes "12" and "-3.9" becomes "-3"; a non-numeric value
      // throws NumberFormatException.
      int i = (int)Double.parseDouble(value);
      e.setAttribute(name, Integer.toString(i));
    }
  }

  protected static void rename(Element e, String oldName, String newName)
  {
    String value = e.getAttributeValue(oldName);
    if (value != null) {
      e.removeAttribute(oldName);
      e.setAttribute(newName, value);
    }
  }

  /**
   * Appends each queued child to its parent in list order, then empties the list.
   */
  protected static void add(List<Add> list)
  {
    for (Iterator<Add> it = list.iterator(); it.hasNext(); ) {
      Add item = it.next();
      item.parent.addContent(item.child);
    }
    list.clear();
  }

  protected static class Add
  {
    public Element parent;
    public Element child;

    public Add(Element parent, Element child)
    {
      this.parent = parent;
      this.child = child;
    }
  }

  protected Document m_Document;

}
