/*
 * Parses the attributes of a barcode-settings element into a new BarcodeBasic, which getObject
 * returns once parsing is done. The constructor creates the bean, so each delegate instance fills
 * exactly one object.
 */
package com.alvator.report2.raw.model;

import com.alvator.sax.BasicSAXDelegate;

import org.xml.sax.Attributes;

public class BarcodeBasicSAX extends BasicSAXDelegate {
    private String m_Tag;

    public BarcodeBasicSAX() {
        this("type-barcode-basic");
    }

    public BarcodeBasicSAX(String tag) {
        m_Tag = tag;
	setBarcodeBasic(new BarcodeBasic());
    }

    public String getTag() {
      return m_Tag;
    }

    protected BarcodeBasic m_BarcodeBasic;

    protected void setBarcodeBasic(BarcodeBasic obj) {
	m_BarcodeBasic = obj;
    }

    public Object getObject() {
	return m_BarcodeBasic;
    }

    protected void doStart(String localName, Attributes atts) {
        // Only the first start of this delegate's own tag reads attributes.
        // m_AttributesInitialized is a flag of BasicSAXDelegate, and every other start event goes
        // to the base handler.
        if (!m_AttributesInitialized && localName.equals(m_Tag)) {
            initAttributes(atts);
	} else {
            super.doStart(localName, atts);
        }
    }

    /**
     * If height, bar-width or barcode-angle is present but not numeric, valueOf throws
     * NumberFormatException. Booleans match only the exact string "Yes", so "yes" or "true" both
     * become FALSE, while an absent attribute leaves the field null.
     */
    protected void initAttributes(Attributes atts) {
        String height = atts.getValue("height");
        if (height != null) {
            m_BarcodeBasic.setHeight(Integer.valueOf(height));
        }
        String barWidth = atts.getValue("bar-width");
        if (barWidth != null) {
            m_BarcodeBasic.setBarWidth(Integer.valueOf(barWidth));
        }
        String barcodeAngle = atts.getValue("barcode-angle");
        if (barcodeAngle != null) {
            m_BarcodeBasic.setBarcodeAngle(Double.valueOf(barcodeAngle));
        }
        String checkDigit = atts.getValue("check-digit");
        if (checkDigit != null) {
            m_BarcodeBasic.setCheckDigit("Yes".equals(checkDigit) ? Boolean.TRUE : Boolean.FALSE);
        }
        String showText = atts.getValue("show-text");
        if (showText != null) {
            m_BarcodeBasic.setShowText("Yes".equals(showText) ? Boolean.TRUE : Boolean.FALSE);
        }
        super.initAttributes(atts);
    }

    protected void doEnd(String localName) {
        super.doEnd(localName);
    }
}
