/*
 * Builds a CubeTable from SAX events. Attributes on the cube's own element set the options. Each
 * recognised child element starts a dedicated parser held in m_Delegate, and when that child ends
 * its result is stored in, or appended to, the table. Anything else goes to the content parser
 * base. The element names match the font tag names CubeTable's setters assign, and the attribute
 * names match those its copyAttrs writes.
 */
package com.alvator.perspective.model;

import org.xml.sax.Attributes;

public class CubeTableSAX extends ContentSAX {

    public CubeTableSAX() {
        this("cube");
    }

    /**
     * Creates the empty table up front. setCubeTable also hands it to setContent, so base
     * attributes and children land on the same object.
     */
    public CubeTableSAX(String tag) {
        m_Tag = tag;
        setCubeTable(new CubeTable());
    }

    public String getTag() {
        return m_Tag;
    }
    private String m_Tag;

    protected void setCubeTable(CubeTable obj) {
        m_CubeTable = obj;
        setContent(obj);
    }

    public Object getObject() {
        return m_CubeTable;
    }
    protected CubeTable m_CubeTable;

    /**
     * The own-tag test comes first, so an element named like m_Tag is taken as the cube itself
     * while m_AttributesInitialized is false. Each child start replaces m_Delegate with a new
     * parser for that element.
     */
    protected void doStart(String localName, Attributes atts) {
        if (!m_AttributesInitialized && localName.equals(m_Tag)) {
            initAttributes(atts);
        } else if (localName.equals("font")) {
            m_Delegate = new FontSAX("font");
        } else if (localName.equals("col-header-font")) {
            m_Delegate = new FontSAX("col-header-font");
        } else if (localName.equals("row-header-font")) {
            m_Delegate = new FontSAX("row-header-font");
        } else if (localName.equals("column")) {
            m_Delegate = new CubeColumnSAX("column");
        } else if (localName.equals("row")) {
            m_Delegate = new CubeRowSAX("row");
        } else if (localName.equals("hierarchy")) {
            m_Delegate = new CubeHierarchySAX("hierarchy");
        } else if (localName.equals("measure")) {
            m_Delegate = new CubeMeasureSAX("measure");
        } else {
            super.doStart(localName, atts);
        }
    }

    /**
     * A boolean attribute is applied only when present, and only the exact value "Yes" yields
     * true: "yes" or "true" give false, and an absent one keeps the constructor default. String
     * attributes are always set, so an absent one becomes null. Base attributes are read last.
     */
    protected void initAttributes(Attributes atts) {
        String collapseRows = atts.getValue("collapse-rows");
        if (collapseRows != null) {
            m_CubeTable.setCollapseRows("Yes".equals(collapseRows));
        }
        String collapseColumns = atts.getValue("collapse-columns");
        if (collapseColumns != null) {
            m_CubeTable.setCollapseColumns("Yes".equals(collapseColumns));
        }
        String keepRowTotals = atts.getValue("keep-row-totals");
        if (keepRowTotals != null) {
            m_CubeTable.setKeepRowTotals("Yes".equals(keepRowTotals));
        }
        String keepColumnTotals = atts.getValue("keep-column-totals");
        if (keepColumnTotals != null) {
            m_CubeTable.setKeepColumnTotals("Yes".equals(keepColumnTotals));
        }
        m_CubeTable.setColumnTotalsTitle(atts.getValue("column-totals-title"));
        m_CubeTable.setRowTotalsTitle(atts.getValue("row-totals-title"));
        String showColumnTotalsAfterDetails = atts.getValue("show-column-totals-after-details");
        if (showColumnTotalsAfterDetails != null) {
            m_CubeTable.setShowColumnTotalsAfterDetails("Yes".equals(showColumnTotalsAfterDetails));
        }
        String showRowTotalsAfterDetails = atts.getValue("show-row-totals-after-details");
        if (showRowTotalsAfterDetails != null) {
            m_CubeTable.setShowRowTotalsAfterDetails("Yes".equals(showRowTotalsAfterDetails));
        }
        String showRowParents = atts.getValue("show-row-parents");
        if (showRowParents != null) {
            m_CubeTable.setShowRowParents("Yes".equals(showRowParents));
        }
        String showColumnParents = atts.getValue("show-column-parents");
        if (showColumnParents != null) {
            m_CubeTable.setShowColumnParents("Yes".equals(showColumnParents));
        }
        m_CubeTable.setRowTitle(atts.getValue("row-title"));
        m_CubeTable.setColumnTitle(atts.getValue("column-title"));
        String singleSelect = atts.getValue("single-select");
        if (singleSelect != null) {
            m_CubeTable.setSingleSelect("Yes".equals(singleSelect));
        }
        m_CubeTable.setColHeaderBackground2(atts.getValue("colheader-back2"));
        m_CubeTable.setRowHeaderBackground2(atts.getValue("rowheader-back2"));
        m_CubeTable.setMeasureBackground(atts.getValue("measure-background"));
        super.initAttributes(atts);
    }

    /**
     * Single-valued children overwrite, so a second "font" element replaces the first. Hierarchies
     * and measures are appended in the order they close. Each branch reads m_Delegate, the parser
     * set by the matching start.
     */
    protected void doEnd(String localName) {
        if (localName.equals("font")) {
            m_CubeTable.setDataFont((com.alvator.perspective.model.Font)m_Delegate.getObject());
        } else if (localName.equals("col-header-font")) {
            m_CubeTable.setColFont((com.alvator.perspective.model.Font)m_Delegate.getObject());
        } else if (localName.equals("row-header-font")) {
            m_CubeTable.setRowFont((com.alvator.perspective.model.Font)m_Delegate.getObject());
        } else if (localName.equals("column")) {
            m_CubeTable.setColumn((com.alvator.perspective.model.CubeColumn)m_Delegate.getObject());
        } else if (localName.equals("row")) {
            m_CubeTable.setRow((com.alvator.perspective.model.CubeRow)m_Delegate.getObject());
        } else if (localName.equals("hierarchy")) {
            CubeHierarchy value = (CubeHierarchy)m_Delegate.getObject();
            m_CubeTable.addHierarchy(value);
        } else if (localName.equals("measure")) {
            CubeMeasure value = (CubeMeasure)m_Delegate.getObject();
            m_CubeTable.addMeasure(value);
        } else {
            super.doEnd(localName);
        }
    }
}
