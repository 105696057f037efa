package com.alvator.sax;

import com.alvator.sax.util.EntityResolver;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.jdom2.Namespace;
import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Writes a bean tree as SAX events to a {@link ContentHandler}. The whole tree is written by the
 * constructor, as one document whose elements are all in the given namespace.
 * <p>
 * Beans are written by the outputter that {@link #lookupBeanOutputter(IBean)} finds for them,
 * other values by the one {@link #lookupBaseOutputter(Object)} finds. When indenting, each
 * element starts on a new line indented by one tab per level; no whitespace is added inside an
 * element marked xml:space="preserve", so text content reads back unchanged.
 */
public abstract class AbstractSAXOut implements ISAXOut {

    /**
     * Writes the bean as a complete document.
     *
     * @param ch the handler receiving the events
     * @param bean the top-level bean or value
     * @param isIndenting true to add line breaks and indentation
     * @param ns the namespace of every written element, may be null for none
     */
    public AbstractSAXOut(ContentHandler ch, Object bean, boolean isIndenting, Namespace ns) {
        m_Handler = ch;
        m_IsIndenting = isIndenting;
        m_URI = (ns == null) ? "" : ns.getURI();
        m_Prefix = (ns == null) ? "" : ns.getPrefix();
        try {
            m_Handler.startDocument();
            if (m_URI.length() > 0) {
                m_Handler.startPrefixMapping(m_Prefix, m_URI);
            }
            output(bean);
            if (m_URI.length() > 0) {
                m_Handler.endPrefixMapping(m_Prefix);
            }
            m_Handler.endDocument();
        } catch (SAXException ex) {
            throw failed(ex);
        }
    }

    /**
     * Returns the logger of the concrete outputter.
     */
    public abstract Logger getLog();

    /**
     * Finds the outputter for a bean.
     *
     * @param bean the bean
     * @return the outputter, or null if the bean cannot be written
     */
    protected abstract IBeanSAXOut lookupBeanOutputter(IBean bean);

    /**
     * Finds the outputter for a plain value.
     *
     * @param obj the value, never null
     * @return the outputter, or null if the value cannot be written
     */
    protected abstract IBaseSAXOut lookupBaseOutputter(Object obj);

    /**
     * Returns the resolver holding the objects stored by {@link #setObject(String, Object)}, or
     * null if no key was asked for and no object was stored.
     */
    public EntityResolver getEntityResolver() {
        return m_EntityResolver;
    }

    /**
     * Returns the handler receiving the events. Value outputters that write foreign XML, such as
     * embedded documents, send their events to it directly.
     */
    public ContentHandler getContentHandler() {
        return m_Handler;
    }

    /**
     * Returns the namespace URI of the written elements, "" for none.
     */
    public String getNamespaceURI() {
        return m_URI;
    }

    /**
     * Returns the namespace prefix of the written elements, "" for the default namespace.
     */
    public String getNamespacePrefix() {
        return m_Prefix;
    }

    // ------------------------------------------------------------------------------------------
    // ISAXOut

    public void startElement(String tag, Attributes attrs) {
        if (attrs == null) {
            attrs = new AttributesImpl();
        }
        try {
            int level = m_Children.size();
            if (level > 0) {
                m_Children.set(level - 1, Boolean.TRUE);
            }
            if (m_IsIndenting && m_PreserveLevel < 0 && level > 0) {
                indent(level);
            }
            m_Handler.startElement(m_URI, tag, qualify(tag), attrs);
            m_Children.add(Boolean.FALSE);
            if (m_PreserveLevel < 0 && isPreserving(attrs)) {
                m_PreserveLevel = level;
            }
        } catch (SAXException ex) {
            throw failed(ex);
        }
    }

    public void endElement(String tag) {
        try {
            int level = m_Children.size() - 1;
            boolean hadChildren = level >= 0 && m_Children.remove(level).booleanValue();
            if (m_IsIndenting && m_PreserveLevel < 0 && hadChildren) {
                indent(level);
            }
            if (m_PreserveLevel == level) {
                m_PreserveLevel = -1;
            }
            m_Handler.endElement(m_URI, tag, qualify(tag));
        } catch (SAXException ex) {
            throw failed(ex);
        }
    }

    public void characters(String text) {
        if (text == null || text.length() == 0) {
            return;
        }
        try {
            char[] ch = text.toCharArray();
            m_Handler.characters(ch, 0, ch.length);
        } catch (SAXException ex) {
            throw failed(ex);
        }
    }

    public void output(Object obj) {
        output(obj, null);
    }

    public void output(Object obj, String tag) {
        if (obj == null) {
            return;
        }
        if (obj instanceof Iterator) {
            output((Iterator) obj);
        } else if (obj instanceof IBean) {
            IBean bean = (IBean) obj;
            IBeanSAXOut out = lookupBeanOutputter(bean);
            if (out == null) {
                getLog().error("No outputter for bean " + obj.getClass().getName());
            } else if (tag == null) {
                out.output(this, bean);
            } else {
                out.output(this, bean, tag);
            }
        } else {
            IBaseSAXOut out = lookupBaseOutputter(obj);
            if (out == null) {
                getLog().error("No outputter for " + obj.getClass().getName());
            } else {
                out.output(this, obj, (tag == null) ? out.getTagName() : tag);
            }
        }
    }

    public void output(Iterator it) {
        if (it == null) {
            return;
        }
        while (it.hasNext()) {
            output(it.next(), null);
        }
    }

    public String getKey(String name) {
        return resolver().getKey(name);
    }

    public void setObject(String key, Object obj) {
        resolver().setObject(key, obj);
    }

    // ------------------------------------------------------------------------------------------

    private EntityResolver resolver() {
        if (m_EntityResolver == null) {
            m_EntityResolver = new EntityResolver();
        }
        return m_EntityResolver;
    }

    private String qualify(String tag) {
        return (m_Prefix.length() == 0) ? tag : m_Prefix + ":" + tag;
    }

    private static boolean isPreserving(Attributes attrs) {
        String space = attrs.getValue(XML_NS, "space");
        if (space == null) {
            space = attrs.getValue("xml:space");
        }
        return "preserve".equals(space);
    }

    private void indent(int level) throws SAXException {
        StringBuilder sb = new StringBuilder(level + 1);
        sb.append('\n');
        for (int i = 0; i < level; i++) {
            sb.append('\t');
        }
        char[] ch = sb.toString().toCharArray();
        m_Handler.characters(ch, 0, ch.length);
    }

    private RuntimeException failed(SAXException ex) {
        getLog().error("XML output failed: " + ex, ex);
        return new IllegalStateException("XML output failed: " + ex, ex);
    }

    private static final String XML_NS = "http://www.w3.org/XML/1998/namespace";

    private final ContentHandler m_Handler;
    private final boolean m_IsIndenting;
    private final String m_URI;
    private final String m_Prefix;
    /** One entry per open element: whether it has child elements yet. */
    private final List<Boolean> m_Children = new ArrayList<Boolean>();
    /** Level of the outermost open element with xml:space="preserve", or -1. */
    private int m_PreserveLevel = -1;
    private EntityResolver m_EntityResolver;
}
