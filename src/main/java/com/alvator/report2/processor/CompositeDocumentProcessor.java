/*
 * Fans each phase of a document walk out to child processors in the order they were added. Because
 * the inherited walkTree calls processElement once per element, every child sees each element
 * before its children are visited, and a later child sees any changes made by an earlier one.
 */
package com.alvator.report2.processor;

import org.jdom2.Document;
import org.jdom2.Element;

import java.util.ArrayList;
import java.util.List;

public class CompositeDocumentProcessor extends DocumentProcessor
{
  /**
   * Returns this so that calls can be chained.
   */
  public CompositeDocumentProcessor add(DocumentProcessor dp)
  {
    m_Processors.add(dp);
    return this;
  }

  public void setDocument(Document doc)
  {
    for (DocumentProcessor dp : m_Processors) {
      dp.setDocument(doc);
    }
  }

  public void startDocument()
  {
    for (DocumentProcessor dp : m_Processors) {
      dp.startDocument();
    }
  }

  public void processElement(Element e)
  {
    for (DocumentProcessor dp : m_Processors) {
      dp.processElement(e);
    }
  }

  public void endDocument()
  {
    for (DocumentProcessor dp : m_Processors) {
      dp.endDocument();
    }
  }

  protected List<DocumentProcessor> m_Processors = new ArrayList<DocumentProcessor>();
}
