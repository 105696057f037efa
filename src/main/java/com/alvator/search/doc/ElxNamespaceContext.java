/*
 * Resolves XPath namespace prefixes for Jaxen against one parsed XML tree. A lookup checks a
 * per-instance cache first, then a static map shared by all instances, and then searches the tree
 * depth-first from the element given to the constructor. Whatever the tree search returns is
 * stored in the per-instance cache.
 */
package com.alvator.search.doc;

import org.jaxen.NamespaceContext;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class ElxNamespaceContext implements NamespaceContext
{

  private Element m_Element;

  private Map<String, String> m_Map = new HashMap<String, String>();

  /**
   * Numbers the placeholder URIs made up by this instance.
   */
  private int m_UnknownCount;

  private static Map<String, String> m_FixedMap = new HashMap<String, String>();

  public static void register(String prefix, String uri)
  {
    m_FixedMap.put(prefix, uri);
  }

  public ElxNamespaceContext(Element e)
  {
    m_Element = e;
  }

  /**
   * A cached null reads the same as a missing entry, so a prefix that was not found is searched
   * for again on each call.
   */
  public String translateNamespacePrefixToUri(String prefix)
  {
    String uri = m_Map.get(prefix);
    if (uri == null)
    {
      uri = m_FixedMap.get(prefix);
    }
    if (uri == null)
    {
      uri = findURI(m_Element, prefix);
      m_Map.put(prefix, uri);
    }
    return uri;
  }

  /**
   * Searches in pre-order: the node's own prefix, then its attributes, then the first child's
   * subtree, then the following siblings. Siblings are reached by recursion, so stack depth grows
   * with sibling count as well as nesting.
   */
  private String findURI(Node n, String prefix)
  {

    if (prefix.equals(n.getPrefix()))
    {
      return n.getNamespaceURI();
    }

    if (n.hasAttributes())
    {
      NamedNodeMap map = n.getAttributes();
      int len = map.getLength();
      String search = "xmlns:" + prefix;
      for (int i = 0; i < len; i++)
      {
        Node attr = map.item(i);
        // check for node name
        String localName = attr.getNodeName();
        if (search.equals(localName))
        {
          return attr.getNodeValue();
        }
        // check for namespace
        if ("xmlns".equals(attr.getPrefix()) && prefix.equals(attr.getLocalName()))
        {
          return attr.getNodeValue();
        }
        // check for xsi:type tag where prefix is in the tag value (NOT namespace)
        if (prefix.equals(attr.getPrefix()))
        {
          String uri = attr.getNamespaceURI();
          if (uri == null)
          {
            // Each unresolved attribute prefix gets a distinct URI, for example "Unknown1" and
            // then "Unknown2".
            uri = "Unknown" + ++m_UnknownCount;
          }
          return uri;
        }
      }
    } // n.hasAttributes
    // check child
    Node child = n.getFirstChild();
    if (child != null)
    {
      String ret = findURI(child, prefix);
      if (ret != null)
      {
        return ret;
      }
    }
    // none found so check peers
    Node sibling = n.getNextSibling();
    if (sibling != null)
    {
      return findURI(sibling, prefix);
    }
    // none found at this level
    return null;
  }

}
