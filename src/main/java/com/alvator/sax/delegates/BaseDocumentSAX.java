package com.alvator.sax.delegates;

import com.alvator.sax.BasicSAXDelegate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jdom2.Attribute;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.Namespace;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Reads the XML inside an element, whatever its name, as a JDOM {@link Document}: the first child
 * element becomes the document's root, with all its content, namespaces and attributes. This is
 * the form written by {@link BaseDocumentSAXOut}.
 * <p>
 * Namespaces are taken from the parser's namespace URIs or, for a parser that is not namespace
 * aware, from the xmlns attributes seen so far.
 */
public class BaseDocumentSAX extends BasicSAXDelegate {

    /**
     * Returns the document read, or null if the element held no child element.
     */
    public Object getObject() {
        if (m_Root == null) {
            return null;
        }
        return m_Root.getDocument() != null ? m_Root.getDocument() : new Document(m_Root);
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes atts)
        throws SAXException {
        m_Level++;
        Map<String, String> scope = new HashMap<String, String>(currentScope());
        List<Namespace> declared = new ArrayList<Namespace>();
        for (int i = 0; i < atts.getLength(); i++) {
            String aq = atts.getQName(i);
            if ("xmlns".equals(aq) || (aq != null && aq.startsWith("xmlns:"))) {
                String prefix = "xmlns".equals(aq) ? "" : aq.substring(6);
                scope.put(prefix, atts.getValue(i));
                declared.add(Namespace.getNamespace(prefix, atts.getValue(i)));
            }
        }
        m_Scopes.add(scope);
        if (m_Level == 1) {
            // The wrapping element itself holds no content of the document.
            return;
        }
        if (m_Level == 2 && m_Root != null) {
            m_Log.error("Only one root element is allowed in a document; skipping " + qName);
            m_Skipping = true;
        }
        if (m_Skipping) {
            return;
        }
        String name = (qName == null || qName.length() == 0) ? localName : qName;
        String prefix = prefixOf(name);
        String local = (localName != null && localName.length() > 0) ? localName : localOf(name);
        Element e = new Element(local, namespace(prefix, uri, scope));
        for (Namespace ns : declared) {
            if (ns.getPrefix().length() > 0 && !ns.getPrefix().equals(e.getNamespacePrefix())
                && ns.getURI().length() > 0) {
                e.addNamespaceDeclaration(ns);
            }
        }
        for (int i = 0; i < atts.getLength(); i++) {
            String aq = atts.getQName(i);
            if (aq == null || aq.length() == 0) {
                aq = atts.getLocalName(i);
            }
            if ("xmlns".equals(aq) || aq.startsWith("xmlns:")) {
                continue;
            }
            String aprefix = prefixOf(aq);
            Namespace ans = Namespace.NO_NAMESPACE;
            if (aprefix.length() > 0) {
                ans = namespace(aprefix, atts.getURI(i), scope);
            }
            String alocal = atts.getLocalName(i);
            if (alocal == null || alocal.length() == 0) {
                alocal = localOf(aq);
            }
            e.setAttribute(new Attribute(alocal, atts.getValue(i), ans));
        }
        if (m_Elements.isEmpty()) {
            m_Root = e;
        } else {
            m_Elements.get(m_Elements.size() - 1).addContent(e);
        }
        m_Elements.add(e);
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        if (m_Level >= 2) {
            if (m_Skipping) {
                if (m_Level == 2) {
                    m_Skipping = false;
                }
            } else {
                m_Elements.remove(m_Elements.size() - 1);
            }
        }
        m_Scopes.remove(m_Scopes.size() - 1);
        m_Level--;
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        // Text directly inside the wrapping element lies outside the document and is dropped.
        if (m_Level >= 2 && !m_Skipping) {
            m_Elements.get(m_Elements.size() - 1).addContent(new String(ch, start, length));
        }
    }

    @Override
    public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
        characters(ch, start, length);
    }

    private Map<String, String> currentScope() {
        if (m_Scopes.isEmpty()) {
            return new HashMap<String, String>();
        }
        return m_Scopes.get(m_Scopes.size() - 1);
    }

    private static Namespace namespace(String prefix, String uri, Map<String, String> scope) {
        if ("xml".equals(prefix)) {
            return Namespace.XML_NAMESPACE;
        }
        if (uri == null || uri.length() == 0) {
            uri = scope.get(prefix);
        }
        if (uri == null || uri.length() == 0) {
            return Namespace.NO_NAMESPACE;
        }
        return Namespace.getNamespace(prefix, uri);
    }

    private static String prefixOf(String qName) {
        int colon = qName.indexOf(':');
        return (colon < 0) ? "" : qName.substring(0, colon);
    }

    private static String localOf(String qName) {
        int colon = qName.indexOf(':');
        return (colon < 0) ? qName : qName.substring(colon + 1);
    }

    /** Open elements, the wrapping element being level 1. */
    private int m_Level;
    /** True while inside a second root element, which is dropped. */
    private boolean m_Skipping;
    private Element m_Root;
    private final List<Element> m_Elements = new ArrayList<Element>();
    private final List<Map<String, String>> m_Scopes = new ArrayList<Map<String, String>>();
}
