package com.alvator.sax;

import org.apache.log4j.Logger;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Base of the SAX delegates that build beans. A delegate receives the events of its own element,
 * starting with that element's start tag.
 * <p>
 * Subclasses see the start of each element of their own through
 * {@link #doStart(String, Attributes)}, by local name. To parse a child element with another
 * delegate, doStart sets {@link #m_Delegate}; from then on every event up to and including the
 * child's end tag goes to that delegate, the child's start tag included. When the child ends,
 * {@link #doEnd(String)} is called with the delegate still set, so the subclass can collect
 * {@link SAXDelegate#getObject()}; the delegate is cleared afterwards.
 * <p>
 * Child elements that no subclass handles are passed through: their own children still reach
 * {@link #doStart(String, Attributes)}, so a wrapper element such as {@code <parameters>} around
 * the {@code <param>} elements a reader knows needs no handling of its own. Character data is
 * passed to the active delegate and otherwise ignored; subclasses that hold text override
 * {@link #characters(char[], int, int)}.
 * <p>
 * Works with namespace-aware and plain parsers alike: without a local name, the qualified name
 * less its prefix is used.
 */
public abstract class BasicSAXDelegate extends DefaultHandler implements SAXDelegate {

    /**
     * Returns the object built by this delegate.
     */
    public abstract Object getObject();

    /**
     * Handles the start tag of an element of this delegate. The default reads nothing, so an
     * element no subclass knows is passed through to its children.
     *
     * @param localName the local element name
     * @param atts the element attributes
     */
    protected void doStart(String localName, Attributes atts) {
        if (m_Level > 1 && m_Log.isDebugEnabled()) {
            m_Log.debug("Passing through element " + localName + " in " + getClass().getName());
        }
    }

    /**
     * Handles the end of a child element parsed by {@link #m_Delegate}, which is still set during
     * the call. The default does nothing.
     *
     * @param localName the local element name
     */
    protected void doEnd(String localName) {
    }

    /**
     * Reads the attributes of the delegate's own element. The default marks the attributes as
     * read, so later elements with the same name are treated as children.
     *
     * @param atts the element attributes
     */
    protected void initAttributes(Attributes atts) {
        m_AttributesInitialized = true;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes atts)
        throws SAXException {
        if (m_Delegate != null) {
            m_Depth++;
            m_Delegate.startElement(uri, localName, qName, atts);
            return;
        }
        m_Level++;
        doStart(localName(localName, qName), atts);
        if (m_Delegate != null) {
            // The child element belongs to the delegate, not to this one.
            m_Level--;
            m_Depth = 1;
            m_Delegate.startElement(uri, localName, qName, atts);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        if (m_Delegate != null) {
            m_Delegate.endElement(uri, localName, qName);
            m_Depth--;
            if (m_Depth == 0) {
                doEnd(localName(localName, qName));
                m_Delegate = null;
            }
            return;
        }
        // The end tags of the delegate's own elements need no handling; doEnd is only for
        // collecting what a child delegate built.
        m_Level--;
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        if (m_Delegate != null) {
            m_Delegate.characters(ch, start, length);
        }
    }

    @Override
    public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
        if (m_Delegate != null) {
            m_Delegate.ignorableWhitespace(ch, start, length);
        }
    }

    @Override
    public void processingInstruction(String target, String data) throws SAXException {
        if (m_Delegate != null) {
            m_Delegate.processingInstruction(target, data);
        }
    }

    /**
     * Returns the local name, taken from the qualified name when the parser gave none.
     */
    private static String localName(String localName, String qName) {
        if (localName != null && localName.length() > 0) {
            return localName;
        }
        if (qName == null) {
            return "";
        }
        int colon = qName.indexOf(':');
        return (colon < 0) ? qName : qName.substring(colon + 1);
    }

    protected static Logger m_Log = Logger.getLogger(BasicSAXDelegate.class);

    /** The delegate parsing the current child element, or null. */
    protected SAXDelegate m_Delegate;

    /** True once the attributes of the delegate's own element have been read. */
    protected boolean m_AttributesInitialized;

    /** Open elements handled by this delegate itself; 1 while inside its own element only. */
    private int m_Level;

    /** Open elements passed to the current child delegate. */
    private int m_Depth;
}
