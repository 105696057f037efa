/*
 * Fills a CubeHeader from SAX events. The first matching start tag supplies styling attributes:
 * strings are set directly, numeric attributes are parsed as integers, and flags are Yes/No. A
 * nested cube-level element is parsed by a new CubeLevelSAX delegate, and its finished object is
 * added to the header when that element ends. Subclasses register their concrete header through
 * setCubeHeader before parsing.
 */
package com.alvator.report2.raw.model;

import org.xml.sax.Attributes;

public class CubeHeaderSAX extends RawModelElementSAX {

    protected CubeHeader m_CubeHeader;
    private String m_Tag;

    /**
     * Also passes the object to RawModelElementSAX, so the inherited element attributes are
     * written into the same object.
     */
    protected void setCubeHeader(CubeHeader obj) {
        m_CubeHeader = obj;
        setRawModelElement(obj);
    }

    public Object getObject() {
        return m_CubeHeader;
    }

    protected void doStart(String localName, Attributes atts) {

        if (!m_AttributesInitialized && localName.equals(m_Tag)) {

            initAttributes(atts);
        } else {

            // Each cube-level element gets a new delegate, so its parsed level is separate from
            // any earlier one.
            if (localName.equals("cube-level")) {
                m_Delegate = new CubeLevelSAX("cube-level");
            } else {

                super.doStart(localName, atts);
            }
        }
    }

    protected void initAttributes(Attributes atts) {
        m_CubeHeader.setTextAlign(atts.getValue("text-align"));
        m_CubeHeader.setFontName(atts.getValue("font-name"));
        // Integer.valueOf turns "12" into 12. A value that is not an integer, such as "12px",
        // throws NumberFormatException, and an absent attribute leaves the size unchanged.
        String fontSize = atts.getValue("font-size");
        if (fontSize != null) {
            m_CubeHeader.setFontSize(Integer.valueOf(fontSize));
        }
        String fontBold = atts.getValue("font-bold");
        if (fontBold != null) {
            // Only the exact string "Yes" gives TRUE; "yes" or "True" give FALSE, and an absent
            // attribute leaves the flag as it was.
            m_CubeHeader.setFontBold("Yes".equals(fontBold) ? Boolean.TRUE : Boolean.FALSE);
        }
        String fontItalic = atts.getValue("font-italic");
        if (fontItalic != null) {
            m_CubeHeader.setFontItalic("Yes".equals(fontItalic) ? Boolean.TRUE : Boolean.FALSE);
        }
        // Plain string attributes such as colors, the border style and the title are set even when
        // absent, which sets them to null.
        m_CubeHeader.setFontColor(atts.getValue("font-color"));
        String fontUnderline = atts.getValue("font-underline");
        if (fontUnderline != null) {
            m_CubeHeader.setFontUnderline("Yes".equals(fontUnderline) ? Boolean.TRUE : Boolean.FALSE);
        }
        String fontStrikethrough = atts.getValue("font-strikethrough");
        if (fontStrikethrough != null) {
            m_CubeHeader.setFontStrikethrough("Yes".equals(fontStrikethrough) ? Boolean.TRUE : Boolean.FALSE);
        }
        m_CubeHeader.setBackgroundTopLeft(atts.getValue("background-top-left"));
        m_CubeHeader.setBackgroundBottomRight(atts.getValue("background-bottom-right"));
        String paddingLeft = atts.getValue("padding-left");
        if (paddingLeft != null) {
            m_CubeHeader.setPaddingLeft(Integer.valueOf(paddingLeft));
        }
        String paddingRight = atts.getValue("padding-right");
        if (paddingRight != null) {
            m_CubeHeader.setPaddingRight(Integer.valueOf(paddingRight));
        }
        String paddingTop = atts.getValue("padding-top");
        if (paddingTop != null) {
            m_CubeHeader.setPaddingTop(Integer.valueOf(paddingTop));
        }
        String paddingBottom = atts.getValue("padding-bottom");
        if (paddingBottom != null) {
            m_CubeHeader.setPaddingBottom(Integer.valueOf(paddingBottom));
        }
        m_CubeHeader.setBorderStyle(atts.getValue("border-style"));
        String borderWidth = atts.getValue("border-width");
        if (borderWidth != null) {
            m_CubeHeader.setBorderWidth(Integer.valueOf(borderWidth));
        }
        m_CubeHeader.setBorderColor(atts.getValue("border-color"));
        String borderLeft = atts.getValue("border-left");
        if (borderLeft != null) {
            m_CubeHeader.setBorderLeft("Yes".equals(borderLeft) ? Boolean.TRUE : Boolean.FALSE);
        }
        String borderRight = atts.getValue("border-right");
        if (borderRight != null) {
            m_CubeHeader.setBorderRight("Yes".equals(borderRight) ? Boolean.TRUE : Boolean.FALSE);
        }
        String borderTop = atts.getValue("border-top");
        if (borderTop != null) {
            m_CubeHeader.setBorderTop("Yes".equals(borderTop) ? Boolean.TRUE : Boolean.FALSE);
        }
        String borderBottom = atts.getValue("border-bottom");
        if (borderBottom != null) {
            m_CubeHeader.setBorderBottom("Yes".equals(borderBottom) ? Boolean.TRUE : Boolean.FALSE);
        }
        m_CubeHeader.setTitle(atts.getValue("title"));

        // The inherited element attributes are read after the header's own attributes.
        super.initAttributes(atts);
    }

    protected void doEnd(String localName) {

        if (localName.equals("cube-level")) {
            // The delegate created at the cube-level start has finished by now, so its object is
            // the completed CubeLevel, which is added to the header.
            CubeLevel level = (CubeLevel)m_Delegate.getObject();
            m_CubeHeader.addItem(level);

        } else {

            super.doEnd(localName);
        }
    }
}
