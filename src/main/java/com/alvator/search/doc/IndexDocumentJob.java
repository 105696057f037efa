/*
 * Indexes a job XML file with its name and a fixed object type. At index level 3 or higher, it
 * also flattens the whole document from the root element into fields. Exceptions are logged at
 * debug level and swallowed.
 */
package com.alvator.search.doc;

import org.apache.log4j.Logger;
import org.apache.lucene.document.Document;

/**
 * For xml doc that contains a job
 */

public class IndexDocumentJob extends IndexDocumentElixirXML
{
  public static final Logger m_Log = Logger.getLogger(IndexDocumentJob.class);

  @Override
  public void buildIndex(ElxNamespaceContext namespaceContext, Document doc, org.w3c.dom.Document xmldoc, int indexLevel)
  {
    try
    {
      addName(doc);
      add(doc, "obj.type", "Job");
      if (indexLevel >= 3)
      {
        // The root's local name is appended to "job", so every field name starts with "job."
        // followed by that name.
        addAll(doc, "job", xmldoc.getDocumentElement(), m_Log);
      }
    }
    catch (Exception ex)
    {
      m_Log.debug("XPath Exception " + ex.getMessage(), ex);
    }
  }

  @Override
  public String getMimeType()
  {
    return "text/x-job";
  }

}
