/*
 * Builds a LogicalReport from SAX events. The report's own start tag supplies its header
 * attributes. A page-setup, param or page-sequence start installs a fresh child parser, and its
 * finished object is added to the report when the matching end tag arrives. Other events go to the
 * parent class.
 */
package com.alvator.report2.logical.model;

import com.alvator.report2.raw.model.PageSetup;
import com.alvator.report2.raw.model.PageSetupSAX;
import com.alvator.report2.raw.model.Parameter;
import com.alvator.report2.raw.model.ParameterSAX;
import com.alvator.sax.BasicSAXDelegate;
import com.alvator.sax.BeanUtil;

import java.util.Locale;

import org.xml.sax.Attributes;

public class LogicalReportSAX extends BasicSAXDelegate {

    /**
     * Defaults the tag to "report", the same name LogicalReport gives from getTagName.
     */
    public LogicalReportSAX() {
        this("report");
    }

    public LogicalReportSAX(String tag) {
        m_Tag = tag;
        setLogicalReport(new LogicalReport());
    }

    public String getTag() {
        return m_Tag;
    }

    protected void setLogicalReport(LogicalReport obj) {
        m_LogicalReport = obj;
    }

    @Override
    public Object getObject() {
        return m_LogicalReport;
    }

    @Override
    protected void doStart(String localName, Attributes atts) {
        // Attributes are read only on the first start of this delegate's own tag. A later start
        // with that name reaches the final branch.
        if (!m_AttributesInitialized && localName.equals(m_Tag)) {
            initAttributes(atts);
        } else if (localName.equals("page-setup")) {
            // A new delegate is created for each child element, so each page setup, parameter or
            // page sequence is built into its own object.
            m_Delegate = new PageSetupSAX("page-setup");
        } else if (localName.equals("param")) {
            m_Delegate = new ParameterSAX("param");
        } else if (localName.equals("page-sequence")) {
            m_Delegate = new PageSequenceSAX("page-sequence");
        } else {
            super.doStart(localName, atts);
        }
    }

    @Override
    protected void initAttributes(Attributes atts) {
        m_LogicalReport.setPhase(atts.getValue("Phase"));
        m_LogicalReport.setCaption(atts.getValue("Caption"));
        m_LogicalReport.setModelName(atts.getValue("Model_Name"));
        m_LogicalReport.setName(atts.getValue("Name"));
        // When buildLocale yields null, the report keeps its previous locale, which is null on a
        // fresh report.
        Locale locale = BeanUtil.buildLocale(atts.getValue("Locale"));
        if (null != locale) {
            m_LogicalReport.setLocale(locale);
        }
        m_LogicalReport.setRecordSource(atts.getValue("Record_Source"));
        m_LogicalReport.setPageHeaderFlags(atts.getValue("Page_Header"));
        m_LogicalReport.setPageFooterFlags(atts.getValue("Page_Footer"));
        // values with a "pt" suffix are scaled by 20
        String width = atts.getValue("Width");
        if (null != width) {
            // Both failures store 0, and unlike LogicalElementSAX, a value with no "pt" suffix is
            // also logged. Example: "8pt" is stored as 160.
            int i = 0;
            try {
                i = Integer.parseInt(width);
            } catch (NumberFormatException ex) {
                if (width.endsWith("pt")) {
                    width = width.substring(0, width.length() - 2).trim();
                    try {
                        i = 20 * Integer.parseInt(width);
                    } catch (NumberFormatException nfe) {
                        m_Log.error("Can't process Width : " + atts.getValue("Width"));
                    }
                } else {
                    m_Log.error("Can't process Width : " + atts.getValue("Width"));
                }
            }
            m_LogicalReport.setWidth(i);
        }
        // RecordCount goes through the same parse, so "3pt" is stored as 60.
        String recordCount = atts.getValue("RecordCount");
        if (null != recordCount) {
            int i = 0;
            try {
                i = Integer.parseInt(recordCount);
            } catch (NumberFormatException ex) {
                if (recordCount.endsWith("pt")) {
                    recordCount = recordCount.substring(0, recordCount.length() - 2).trim();
                    try {
                        i = 20 * Integer.parseInt(recordCount);
                    } catch (NumberFormatException nfe) {
                        m_Log.error("Can't process RecordCount : " + atts.getValue("RecordCount"));
                    }
                } else {
                    m_Log.error("Can't process RecordCount : " + atts.getValue("RecordCount"));
                }
            }
            m_LogicalReport.setRecordCount(i);
        }
        // Read by the qualified name "xml:base", matching how copyAttrs writes it into the XML
        // namespace.
        m_LogicalReport.setXmlBase(atts.getValue("xml:base"));
        super.initAttributes(atts);
    }

    @Override
    protected void doEnd(String localName) {
        // Each branch takes the object built by the delegate that doStart installed for the
        // matching start tag. Page setups with a repeated name replace earlier ones, while page
        // sequences accumulate in document order.
        if (localName.equals("page-setup")) {
            PageSetup value = (PageSetup)m_Delegate.getObject();
            m_LogicalReport.addPageSetup(value);
        } else if (localName.equals("param")) {
            Parameter value = (Parameter)m_Delegate.getObject();
            m_LogicalReport.addParameter(value);
        } else if (localName.equals("page-sequence")) {
            PageSequence value = (PageSequence)m_Delegate.getObject();
            m_LogicalReport.addPageSequence(value);
        } else {
            super.doEnd(localName);
        }
    }

    protected LogicalReport m_LogicalReport;
    private String m_Tag;
}
