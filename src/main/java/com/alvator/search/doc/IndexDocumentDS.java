/*
 * Indexes a data source XML file. It selects the root ds:datasource element through the shared
 * namespace context and records its name, description and type attributes together with a fixed
 * object type. At index level 3 or higher it also flattens each child element into "ds."-prefixed
 * fields through addAll. Any exception is logged as a warning and swallowed, so fields that were
 * added before the failure stay in the document.
 */
package com.alvator.search.doc;

import org.jaxen.XPath;
import org.jaxen.dom.DOMXPath;

import java.util.List;

import org.apache.log4j.Logger;
import org.apache.lucene.document.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class IndexDocumentDS extends IndexDocumentElixirXML
{
  public static final Logger m_Logger = Logger.getLogger(IndexDocumentDS.class);

  public static final boolean m_Debug = m_Logger.isDebugEnabled();

  @Override
  public void buildIndex(ElxNamespaceContext namespaceContext, Document doc, org.w3c.dom.Document xmldoc, int indexLevel)
  {
    try
    {
      XPath xPath = new DOMXPath("/ds:datasource");
      xPath.setNamespaceContext(namespaceContext);
      List<?> list = xPath.selectNodes(xmldoc);

      int sz = list.size();

      if (sz > 0) // Should Only be one
      {
        Node n = (Node) list.get(0);

        // A missing name attribute gives null; add logs a warning and returns "" for it.
        Node nameNode = n.getAttributes().getNamedItem("name");
        Node typeNode = n.getAttributes().getNamedItem("type");
        Node descpNode = n.getAttributes().getNamedItem("description");

        String name = add(doc, "obj.name", nameNode);
        if (descpNode != null)
        {
          add(doc, "obj.description", descpNode);
        }
        // add returns its content argument, so type is "datasource" here.
        String type = add(doc, "obj.type", "datasource");
        if (typeNode != null)
        {
          add(doc, "ds.type", typeNode);
        }

        if (m_Debug)
          m_Logger.debug("ds: " + name + ", type:" + type);
        // Below level 3, only the attribute fields are indexed.
        if (indexLevel >= 3)
        {
          NodeList listNodes = n.getChildNodes();
          int szChild = listNodes.getLength();
          for (int i = 0; i < szChild; i++)
          {
            Node item = listNodes.item(i);
            // Skips whitespace text and other non-element children between elements.
            if (item.getNodeType() == Node.ELEMENT_NODE)
            {
              addAll(doc, "ds", (Element) item, m_Logger);
            }
          }
          if (m_Debug)
            m_Logger.debug("------------------------------------ ");
        }
      }
    }
    catch (Exception ex)
    {
      if (m_Debug)
        m_Logger.warn("Build index XPath Exception " + ex.getMessage());
      else
        m_Logger.warn("Build index XPath Exception " + ex.getMessage(), ex);
    }
  }

  @Override
  public String getMimeType()
  {
    return "text/x-datasource";
  }

}
