package com.alvator.sax.delegates;

import com.alvator.sax.BasicSAXDelegate;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Base64;
import java.util.zip.GZIPInputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Reads a document that may be stored in protected form. A plain document is passed straight to
 * the wrapped delegate. A document whose root is an "encrypted" element, as written by
 * {@link EncryptedSAXOut}, holds the real document compressed with GZIP and Base64 encoded; that
 * document is unpacked and parsed into the wrapped delegate when the element ends. Either way
 * {@link #getObject()} returns what the wrapped delegate built.
 */
public class EncryptedSAX extends BasicSAXDelegate {

    /** The root element name of a protected document. */
    public static final String TAG = "encrypted";

    /**
     * @param delegate the delegate that reads the real document
     */
    public EncryptedSAX(BasicSAXDelegate delegate) {
        m_Inner = delegate;
    }

    public Object getObject() {
        return m_Inner.getObject();
    }

    @Override
    protected void doStart(String localName, Attributes atts) {
        if (!m_Started) {
            m_Started = true;
            if (TAG.equals(localName)) {
                m_Text = new StringBuilder();
            } else {
                m_Delegate = m_Inner;
            }
        } else {
            super.doStart(localName, atts);
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        if (m_Delegate != null) {
            m_Delegate.characters(ch, start, length);
        } else if (m_Text != null) {
            m_Text.append(ch, start, length);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        boolean closing = (m_Delegate == null && m_Text != null);
        super.endElement(uri, localName, qName);
        if (closing) {
            String text = m_Text.toString();
            m_Text = null;
            unpack(text);
        }
    }

    /**
     * Decodes, decompresses and parses the protected document into the wrapped delegate.
     */
    private void unpack(String text) throws SAXException {
        try {
            byte[] bytes = Base64.getMimeDecoder().decode(text.trim());
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            SAXParser parser = factory.newSAXParser();
            InputStream is = new GZIPInputStream(new ByteArrayInputStream(bytes));
            try {
                parser.parse(is, m_Inner);
            } finally {
                is.close();
            }
        } catch (IllegalArgumentException ex) {
            throw new SAXException("Bad protected document: " + ex, ex);
        } catch (IOException ex) {
            throw new SAXException("Can't read protected document: " + ex, ex);
        } catch (ParserConfigurationException ex) {
            throw new SAXException("Can't read protected document: " + ex, ex);
        }
    }

    private final BasicSAXDelegate m_Inner;
    /** True once the root element has been seen. */
    private boolean m_Started;
    /** The encoded text while inside a protected root element, else null. */
    private StringBuilder m_Text;
}
