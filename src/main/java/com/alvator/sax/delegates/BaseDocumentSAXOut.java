package com.alvator.sax.delegates;

import com.alvator.sax.AbstractSAXOut;
import com.alvator.sax.IBaseSAXOut;
import com.alvator.sax.ISAXOut;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jdom2.Attribute;
import org.jdom2.Content;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.Namespace;
import org.jdom2.ProcessingInstruction;
import org.jdom2.Text;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Writes a JDOM {@link Document} inside an element, "document" unless the caller names another.
 * The document's root element is written as it is, in its own namespaces and with its own
 * whitespace; comments are left out. Read back by {@link BaseDocumentSAX}.
 */
public class BaseDocumentSAXOut implements IBaseSAXOut {

    public String getTagName() {
        return "document";
    }

    public void output(ISAXOut outputter, Object obj, String tag) {
        Document doc = (Document) obj;
        outputter.startElement(tag, null);
        if (doc.hasRootElement()) {
            if (outputter instanceof AbstractSAXOut) {
                AbstractSAXOut out = (AbstractSAXOut) outputter;
                Map<String, String> scope = new HashMap<String, String>();
                scope.put("", "");
                scope.put("xml", Namespace.XML_NAMESPACE.getURI());
                if (out.getNamespaceURI().length() > 0) {
                    scope.put(out.getNamespacePrefix(), out.getNamespaceURI());
                }
                try {
                    element(out.getContentHandler(), doc.getRootElement(), scope);
                } catch (SAXException ex) {
                    outputter.getLog().error("Can't write document: " + ex, ex);
                    throw new IllegalStateException("Can't write document: " + ex, ex);
                }
            } else {
                outputter.getLog().error("Can't write a document to " + outputter.getClass().getName());
            }
        }
        outputter.endElement(tag);
    }

    /**
     * Writes an element and its content. Namespaces not yet bound as the element needs them are
     * declared on it.
     */
    private static void element(ContentHandler ch, Element e, Map<String, String> outer)
        throws SAXException {
        Map<String, String> scope = outer;
        List<String> declared = new ArrayList<String>();
        List<Namespace> needed = new ArrayList<Namespace>();
        needed.add(e.getNamespace());
        needed.addAll(e.getAdditionalNamespaces());
        for (Attribute a : e.getAttributes()) {
            if (a.getNamespace() != Namespace.NO_NAMESPACE) {
                needed.add(a.getNamespace());
            }
        }
        for (Namespace ns : needed) {
            String bound = scope.get(ns.getPrefix());
            if (!ns.getURI().equals(bound)) {
                if (scope == outer) {
                    scope = new HashMap<String, String>(outer);
                }
                scope.put(ns.getPrefix(), ns.getURI());
                ch.startPrefixMapping(ns.getPrefix(), ns.getURI());
                declared.add(ns.getPrefix());
            }
        }
        AttributesImpl attrs = new AttributesImpl();
        for (Attribute a : e.getAttributes()) {
            attrs.addAttribute(a.getNamespaceURI(), a.getName(), a.getQualifiedName(), "CDATA", a.getValue());
        }
        ch.startElement(e.getNamespaceURI(), e.getName(), e.getQualifiedName(), attrs);
        for (Content c : e.getContent()) {
            if (c instanceof Element) {
                element(ch, (Element) c, scope);
            } else if (c instanceof Text) {
                char[] text = ((Text) c).getText().toCharArray();
                ch.characters(text, 0, text.length);
            } else if (c instanceof ProcessingInstruction) {
                ProcessingInstruction pi = (ProcessingInstruction) c;
                ch.processingInstruction(pi.getTarget(), pi.getData());
            }
        }
        ch.endElement(e.getNamespaceURI(), e.getName(), e.getQualifiedName());
        for (int i = declared.size() - 1; i >= 0; i--) {
            ch.endPrefixMapping(declared.get(i));
        }
    }
}
