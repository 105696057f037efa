/*
 * Base class for indexers of XML repository files. document chooses the effective index level,
 * then buildIndexes parses the file stream into a namespace-aware DOM, wraps its root element in
 * an ElxNamespaceContext and passes both to the subclass's buildIndex, which adds fields. addAll
 * and the two add helpers turn elements, attributes and text into text fields and skip empty
 * values. A parse or indexing error that reaches buildIndexes is thrown as an IOException naming
 * the file path.
 */
package com.alvator.search.doc;

import com.alvator.util.FileUtil;
import com.alvator.util.StringUtil;
import com.alvator.v2.repository.FileObject;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Logger;
import org.apache.lucene.document.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public abstract class IndexDocumentElixirXML extends BasicIndexer
{
  private static final Logger m_Logger = Logger.getLogger(IndexDocumentElixirXML.class);

  public static final boolean m_Debug = m_Logger.isDebugEnabled();

  @Override
  public <T> Document document(Document doc, T objectToDocument, int indxLvl) throws IOException
  {
    // Any m_IndexLevel above -1 overrides the caller's level; for example, m_IndexLevel 2 with
    // indxLvl 3 indexes at level 2.
    int indexLevel = indxLvl;
    if (m_IndexLevel > -1) indexLevel = m_IndexLevel;
    // The object must be a FileObject; any other type fails with ClassCastException before a
    // stream is opened.
    FileObject fo = (FileObject) objectToDocument;
    buildIndexes(doc, fo, indexLevel);
    return doc;
  }

  protected void buildIndexes(Document doc, FileObject fo, int indexLevel) throws IOException
  {
    InputStream is = fo.getInputStream();
    try
    {
      DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
      dbf.setValidating(false);
      // Namespace awareness is needed for the local names used by addAll and for the prefixed
      // XPath queries in subclasses.
      dbf.setNamespaceAware(true);
      // do not resolve external entities or DTDs from indexed files
      dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
      dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      // setFeature throws ParserConfigurationException if the parser does not support a feature;
      // that is caught below and rethrown as an IOException.
      dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      DocumentBuilder db = dbf.newDocumentBuilder();
      org.w3c.dom.Document xmldoc = db.parse(new InputSource(is));
      ElxNamespaceContext namespaceContext = new ElxNamespaceContext(xmldoc.getDocumentElement());
      buildIndex(namespaceContext, doc, xmldoc, indexLevel);
    }
    catch (Throwable e)
    {
      m_Logger.error("Dom Exception " + fo.getPath() + ", " + e.getMessage(), e);
      IOException ioex = new IOException("Dom Exception " + fo.getPath() + ", " + e.getMessage());
      ioex.initCause(e);
      throw ioex;
    }
    finally
    {
      FileUtil.close(is);
    }
  }

  protected abstract void buildIndex(ElxNamespaceContext namespaceContext, Document doc, org.w3c.dom.Document xmldoc,
      int indexLevel);

  /**
   * Field names form a dotted path from each element's local name. With prefix "job" and root
   * <job><step id="a">run</step></job>, this adds "job.job.step.id"="a" and "job.job.step"="run".
   * Any attribute whose local name is "password" is skipped. Recursion depth follows element
   * nesting.
   */
  public void addAll(Document doc, String nameToAppend, Element node, Logger log)
  {
    String name = nameToAppend + "." + node.getLocalName();
    NamedNodeMap attrs = node.getAttributes();
    if (attrs != null)
    {
      int indexAttrSize = attrs.getLength();
      for (int i = 0; i < indexAttrSize; i++)
      {
        Node attr = attrs.item(i);
        String localName = attr.getLocalName();
        if (!localName.equals("password"))
        {
          String attrName = name + "." + attr.getLocalName();
          String content = attr.getTextContent();
          add(doc, attrName, content);
          if (m_Debug)
            log.debug(attrName + ":-" + content);
        }
      }
    }
    NodeList listNodes = node.getChildNodes();
    int szChild = listNodes.getLength();
    for (int i = 0; i < szChild; i++)
    {
      Node item = listNodes.item(i);
      short type = item.getNodeType();
      // Only element and plain text children count, so CDATA section content is not indexed. Each
      // text node is added as a separate value under the element's name.
      if (type == Node.ELEMENT_NODE)
      {
        addAll(doc, name, (Element) item, log);
      }
      else if (type == Node.TEXT_NODE)
      {
        String content = item.getTextContent();
        if (!StringUtil.isEmpty(content))
        {
          if (m_Debug)
            log.debug(name + ":-" + content);
          add(doc, name, content);
        }
      }
    }

  }

  // Common utility method
  protected String add(Document doc, String metadataname, Node n)
  {
    if (n == null)
    {
      m_Logger.warn("Node is null for " + metadataname);
      return "";
    }
    String content = n.getTextContent();
    if (!StringUtil.isEmpty(content))
    {
      if (m_Debug)
        m_Logger.debug(metadataname + ":-" + content);
      add(doc, metadataname, content);
    }
    return content;
  }

  // Common utility method
  protected String add(Document doc, String metadataname, String content)
  {
    if (!StringUtil.isEmpty(content))
    {
      addTextField(doc, metadataname, content);
    }
    return content;
  }

}
