/*
 * Builds the search-index entry for a report-definition XML document. It adds the name, the type
 * "report", one field per named datasource and one field per referenced sub-report. At an index
 * level of 3 or more it also adds all XML content under the "rml" key. The datasource and
 * sub-report helpers each run an XPath query whose "rml" prefix is resolved through the supplied
 * namespace context. Each helper catches any exception and logs it at debug level, so a failed
 * query only leaves its fields out and never stops the build.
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

public class IndexDocumentRML extends IndexDocumentElixirXML {
    public static final Logger m_Logger = Logger.getLogger(IndexDocumentRML.class);

    @Override
    public void buildIndex(ElxNamespaceContext namespaceContext, Document doc, org.w3c.dom.Document xmldoc, int indexLevel) {
        addName(doc);
        add(doc, MetaDataKey.DocumentObject.TYPE, "report");
        buildDSIndex(namespaceContext, doc, xmldoc);
        buildSubReportIndex(namespaceContext, doc, xmldoc);
        // Level 3 is the threshold for full-content indexing; below it only name, type and the
        // reference fields are indexed.
        if (indexLevel >= 3) {
            addAll(doc, "rml", xmldoc.getDocumentElement(), m_Logger);
        }
    }

    /**
     * Adds one DATASOURCE field per datasource element whose "datasource-name" attribute is
     * non-empty; a report with two named datasources gets two values under the same key.
     */
    private void buildDSIndex(ElxNamespaceContext namespaceContext, Document doc, org.w3c.dom.Document xmldoc) {
        try {
            XPath xPath = new DOMXPath("/rml:report/rml:datasources/rml:datasource");
            xPath.setNamespaceContext(namespaceContext);
            List<?> list = xPath.selectNodes(xmldoc);
            // Any exception inside this loop ends it, so fields added for earlier nodes stay and
            // later nodes are skipped.
            for (Object obj : list) {
                Node n = (Node) obj;
                Node attr = n.getAttributes().getNamedItem("datasource-name");
                String val = attr.getTextContent();
                if (!StringUtil.isEmpty(val)) {
                    doc.add(new Field(MetaDataKey.Embedded.DATASOURCE, val, Field.Store.YES, Field.Index.TOKENIZED));
                }
            }
        } catch (Exception e) {
            m_Logger.debug("XPath datasource Exception " + e.getMessage(), e);
        }
    }

    private void buildSubReportIndex(ElxNamespaceContext namespaceContext, Document doc, org.w3c.dom.Document xmldoc) {
        try {
            // The "*" step matches any element directly inside a section, so only sub-reports
            // exactly one level below a section are found.
            XPath xPath = new DOMXPath("/rml:report/rml:sections/rml:section/*/rml:sub-report");
            xPath.setNamespaceContext(namespaceContext);
            List<?> list = xPath.selectNodes(xmldoc);
            for (Object obj : list) {
                Node n = (Node) obj;
                Node attr = n.getAttributes().getNamedItem("report");
                String val = attr.getTextContent();
                if (!StringUtil.isEmpty(val)) {
                    doc.add(new Field(MetaDataKey.Embedded.REPORT, val, Field.Store.YES, Field.Index.TOKENIZED));
                }
            }
        } catch (Exception e) {
            m_Logger.debug("XPath Exception " + e.getMessage(), e);
        }
    }

    @Override
    public String getMimeType() {
        return "text/x-report-template";
    }
}
