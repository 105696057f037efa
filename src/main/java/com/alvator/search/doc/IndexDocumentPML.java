/*
 * Indexes a perspective XML file. It first adds the name and a fixed object type, then the report
 * and data source references found directly under pml:perspective/pml:contents. At index level 3
 * or higher, it also flattens the whole document into fields. Each reference scan catches and
 * debug-logs its own exceptions, so one failing does not stop the other. buildIndex has no catch
 * of its own, so an exception from addAll reaches the base class and becomes an IOException.
 */
package com.alvator.search.doc;

import org.jaxen.XPath;
import org.jaxen.dom.DOMXPath;
import com.alvator.util.StringUtil;

import java.util.List;

import org.apache.log4j.Logger;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.w3c.dom.Node;

public class IndexDocumentPML extends IndexDocumentElixirXML
{

  public static final Logger m_Logger = Logger.getLogger(IndexDocumentPML.class);

  @Override
  public void buildIndex(ElxNamespaceContext namespaceContext, Document doc, org.w3c.dom.Document xmldoc, int indexLevel)
  {
    addName(doc);
    add(doc, "obj.type", "perspective");

    buildReportIndex(namespaceContext, doc, xmldoc);
    buildDataIndex(namespaceContext, doc, xmldoc);

    if (indexLevel >= 3)
    {
      addAll(doc, "pml", xmldoc.getDocumentElement(), m_Logger);
    }
  }

  protected void buildReportIndex(ElxNamespaceContext namespaceContext, Document doc, org.w3c.dom.Document xmldoc)
  {
    try
    {
      // Direct report children of contents only; nested reports deeper in the tree are not
      // matched.
      XPath xPath = new DOMXPath("/pml:perspective/pml:contents/pml:report");
      xPath.setNamespaceContext(namespaceContext);
      List<?> list = xPath.selectNodes(xmldoc);
      for (Object obj : list)
      {
        Node n = (Node) obj;
        Node attr = n.getAttributes().getNamedItem("report");
        String val = attr.getTextContent();
        if (!StringUtil.isEmpty(val))
        {
          // Stored as well as tokenized, so the referenced report names can be read back from
          // hits.
          doc.add(new Field("embed.report", val, Field.Store.YES, Field.Index.TOKENIZED));
        }
      }
    }
    catch (Exception e)
    {
      m_Logger.debug("XPath Exception " + e.getMessage(), e);
    }
  }

  protected void buildDataIndex(ElxNamespaceContext namespaceContext, Document doc, org.w3c.dom.Document xmldoc)
  {
    try
    {
      // The [@data] test means every matched node has a data attribute, so attr is never null
      // here.
      XPath xPath = new DOMXPath("/pml:perspective/pml:contents/*[@data]");
      xPath.setNamespaceContext(namespaceContext);
      List<?> list = xPath.selectNodes(xmldoc);
      for (Object obj : list)
      {
        Node n = (Node) obj;
        Node attr = n.getAttributes().getNamedItem("data");
        String val = attr.getTextContent();
        // Only data source files count; for example, "sales.ds" is indexed and "sales.csv" is not.
        if (!StringUtil.isEmpty(val) && val.endsWith(".ds"))
        {
          doc.add(new Field("embed.datasource", val, Field.Store.YES, Field.Index.TOKENIZED));
        }
      }
    }
    catch (Exception e)
    {
      m_Logger.debug("XPath Exception " + e.getMessage(), e);
    }
  }

  @Override
  public String getMimeType()
  {
    return "text/x-perspective";
  }
}
