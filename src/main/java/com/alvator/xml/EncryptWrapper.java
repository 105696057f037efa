package com.alvator.xml;

import com.alvator.v2.crypt.CryptUtil;

import java.io.IOException;
import java.io.StringReader;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Wraps a whole XML document into an encrypted one and back. The wrapped document has a single
 * root element named "encrypted-" plus the original root name (so &lt;perspective&gt; becomes
 * &lt;encrypted-perspective&gt;), whose text is the original document, encrypted and Base64
 * encoded with CryptUtil.
 */
public class EncryptWrapper
{
    public static Document wrap(Document doc)
        throws IOException
    {
        String xml = new XMLOutputter(Format.getRawFormat()).outputString(doc);
        String enc;
        try {
            enc = CryptUtil.encrypt(xml);
        }
        catch (Exception ex) {
            throw new IOException("Cannot encrypt document: " + ex, ex);
        }
        Element root = new Element(PREFIX + doc.getRootElement().getName());
        root.setText(enc);
        return new Document(root);
    }

    /**
     * The original document of a wrapped one. Entities and DTDs referenced by the original are
     * not fetched.
     */
    public static Document unwrap(Document doc)
        throws JDOMException, IOException
    {
        Element root = doc.getRootElement();
        if (!root.getName().startsWith(PREFIX))
            throw new JDOMException("Not an encrypted document: <" + root.getName() + ">");

        String xml;
        try {
            xml = CryptUtil.decrypt(root.getText());
        }
        catch (Exception ex) {
            throw new JDOMException("Cannot decrypt document: " + ex, ex);
        }

        SAXBuilder sb = new SAXBuilder();
        sb.setEntityResolver(new EntityResolver() {
            public InputSource resolveEntity(String publicId, String systemId) {
                return new InputSource(new StringReader(""));
            }
        });
        return sb.build(new StringReader(xml));
    }

    private static final String PREFIX = "encrypted-";
}
