/*
 * Indexes a data source pool XML file. The name and a fixed object type are added before any XPath
 * work, so they remain if the query fails. At index level 3 or higher, the root ds:pool element is
 * flattened into "dspool."-prefixed fields. Exceptions are logged only at debug level.
 */
package com.alvator.search.doc;

import org.jaxen.XPath;
import org.jaxen.dom.DOMXPath;

import java.util.List;

import org.apache.log4j.Logger;
import org.apache.lucene.document.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class IndexDocumentDSPool extends IndexDocumentElixirXML
{
  public static final Logger m_Log = Logger.getLogger(IndexDocumentDSPool.class);

  @Override
  public void buildIndex(ElxNamespaceContext namespaceContext, Document doc, org.w3c.dom.Document xmldoc, int indexLevel)
  {
    try
    {
      addName(doc);
      add(doc, "obj.type", "datasource pool");

      XPath xPath = new DOMXPath("/ds:pool");
      xPath.setNamespaceContext(namespaceContext);

      List<?> list = xPath.selectNodes(xmldoc);

      int sz = list.size();

      // Only the first match is indexed.
      if (sz > 0 && indexLevel >= 3) // Shuld Only be one
      {
        Node n = (Node) list.get(0);
        if (n != null && n.getNodeType() == Node.ELEMENT_NODE)
        {
          addAll(doc, "dspool", (Element) n, m_Log);
        }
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
    return "text/x-ds-pool";
  }

}
