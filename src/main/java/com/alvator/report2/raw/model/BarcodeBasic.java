/*
 * Holds the common barcode settings (height, bar width, angle, check digit, show text) as nullable
 * wrappers, where null means the value was never set. copyAttrs writes the set values onto a JDOM
 * element, and shallowCopy and deepCopy/copyInto duplicate them. Booleans are written as
 * "Yes"/"No", the same spelling BarcodeBasicSAX reads back.
 */
package com.alvator.report2.raw.model;

import org.jdom2.Element;
import com.alvator.sax.IBean;

import org.apache.log4j.Logger;

public class BarcodeBasic implements IBean {
    /**
     * Shared by all instances and subclasses through the static logError and logInfo helpers.
     */
    private static Logger m_Log = Logger.getLogger(BarcodeBasic.class);
    /**
     * Set by loaded(); nothing in this class clears it.
     */
    protected boolean m_IsLoaded;

    protected static void logError(String msg) {
        m_Log.error(msg);
    }

    protected static void logError(String msg, Throwable t) {
        m_Log.error(msg, t);
    }

    protected static void logInfo(String msg) {
        m_Log.info(msg);
    }

    public static boolean isHidden(String methodName) {
        return false;
    }

    public String getTagName() {
        return "type-barcode-basic";
    }

    public void loaded() {
	m_IsLoaded = true;
    }

    public void dispose() {
    }

    /**
     * Null fields are skipped, so an unset value produces no attribute at all rather than an empty
     * one. Example: height 40 and check digit FALSE give height="40" check-digit="No".
     */
    public void copyAttrs(Element out) {
        if (m_Height != null) {
            out.setAttribute("height", m_Height.toString());
        }
        if (m_BarWidth != null) {
            out.setAttribute("bar-width", m_BarWidth.toString());
        }
        if (m_BarcodeAngle != null) {
            out.setAttribute("barcode-angle", m_BarcodeAngle.toString());
        }
	if (m_CheckDigit != null) {
	    out.setAttribute("check-digit", (m_CheckDigit.booleanValue() ? "Yes" : "No"));
	}
	if (m_ShowText != null) {
	    out.setAttribute("show-text", (m_ShowText.booleanValue() ? "Yes" : "No"));
	}
    }

    /**
     * newInstance keeps the runtime subclass, so the concrete class needs an accessible
     * no-argument constructor. The copied Integer, Double and Boolean wrappers are immutable, so
     * both objects can share them.
     */
    public Object shallowCopy() throws InstantiationException, IllegalAccessException {
	BarcodeBasic copy = (BarcodeBasic) getClass().newInstance();
        copy.m_Height = m_Height;
        copy.m_BarWidth = m_BarWidth;
        copy.m_BarcodeAngle = m_BarcodeAngle;
	copy.m_CheckDigit = m_CheckDigit;
	copy.m_ShowText = m_ShowText;
	return copy;
    }

    protected Integer m_Height;

    public Integer getHeight() {
	return m_Height;
    }

    public void setHeight(Integer height) {
	m_Height = height;
	return;
    }

    protected Integer m_BarWidth;

    public Integer getBarWidth() {
	return m_BarWidth;
    }

    public void setBarWidth(Integer barWidth) {
	m_BarWidth = barWidth;
	return;
    }

    protected Double m_BarcodeAngle;

    public Double getBarcodeAngle() {
	return m_BarcodeAngle;
    }

    public void setBarcodeAngle(Double barcodeAngle) {
	m_BarcodeAngle = barcodeAngle;
	return;
    }

    protected Boolean m_CheckDigit;

    public Boolean isCheckDigit() {
	return m_CheckDigit;
    }

    public void setCheckDigit(Boolean checkDigit) {
	m_CheckDigit = checkDigit;
	return;
    }

    protected Boolean m_ShowText;

    public Boolean isShowText() {
	return m_ShowText;
    }

    public void setShowText(Boolean showText) {
	m_ShowText = showText;
	return;
    }

    /**
     * Creates a BarcodeBasic instance and fills it through copyInto, which holds the
     * field-by-field copy.
     */
    public BarcodeBasic deepCopy() {
	BarcodeBasic copy = new BarcodeBasic();
	copyInto(copy);
	return copy;
    }

    /**
     * Copies the same five settings as shallowCopy. The values are immutable wrappers, so sharing
     * them between original and copy is harmless.
     */
    protected void copyInto(BarcodeBasic copy) {
	copy.m_Height = m_Height;
	copy.m_BarWidth = m_BarWidth;
	copy.m_BarcodeAngle = m_BarcodeAngle;
	copy.m_CheckDigit = m_CheckDigit;
	copy.m_ShowText = m_ShowText;
	return;
    }
}
