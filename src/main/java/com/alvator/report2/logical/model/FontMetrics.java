package com.alvator.report2.logical.model;

import org.jdom2.Element;
import com.alvator.sax.IBean;

import org.apache.log4j.Logger;

/**
 * Font metrics for a font. The unit used is the Twentieth of a Point (twip).
 * (1440 Twips = 1 Inch; 566 Twips = 1 cm)
 */
public class FontMetrics implements IBean {

    /**
     * Static, so the logger is shared by all instances and is not part of any instance's state.
     */
    private static Logger m_Log = Logger.getLogger(FontMetrics.class);

    /**
     * Log the given error message to default sink.
     * 
     * @param msg
     *            the error message.
     */
    protected static void logError(String msg) {
        m_Log.error(msg);
    }

    /**
     * Log the given error message to default sink.
     * 
     * @param msg
     *            the error message.
     * @param t
     *            the exception thrown.
     */
    protected static void logError(String msg, Throwable t) {
        m_Log.error(msg, t);
    }

    /**
     * Log the given message to default sink.
     * 
     * @param msg
     *            the message.
     */
    protected static void logInfo(String msg) {
        m_Log.info(msg);
    }

    /**
     * Test if method should be hidden.
     * 
     * @param methodName
     *            the method name.
     * @return true if hidden.
     */
    public static boolean isHidden(String methodName) {
        return false;
    }

    /**
     * Helper flag.
     */
    protected boolean m_IsLoaded;

    /**
     * This font's height.
     */
    protected int m_Height;

    /**
     * This font's leading.
     */
    protected int m_Leading;

    /**
     * This font's ascent.
     */
    protected int m_Ascent;

    /**
     * This font's descent.
     */
    protected int m_Descent;

    /**
     * The AWT font metrics used for width calculation.
     */
    protected transient java.awt.FontMetrics m_AWTFontMetrics;

    /**
     * Get the tagname of this element.
     * 
     * @return "fontmetrics".
     */
    public String getTagName() {
        return "fontmetrics";
    }

    /**
     * This method is invoked after the object has been loaded.
     */
    public void loaded() {
        // Set only here. Neither copy method carries it over, so copies start with false.
        m_IsLoaded = true;
    }

    /**
     * Dispose the object.
     */
    public void dispose() {
    }

    /**
     * Copy attributes to output element.
     * 
     * @param out
     *            the output element.
     */
    public void copyAttrs(Element out) {
        // The AWT metrics are not written, so a reloaded instance has none until setAWTFontMetrics
        // is called.
        out.setAttribute("Height", Integer.toString(m_Height));
        out.setAttribute("Leading", Integer.toString(m_Leading));
        out.setAttribute("Ascent", Integer.toString(m_Ascent));
        out.setAttribute("Descent", Integer.toString(m_Descent));
    }

    /**
     * Shallow copy this object.
     * 
     * @return a copy of this object.
     * @exception InstantiationException
     *                must not occur.
     * @exception IllegalAccessException
     *                must not occur.
     */
    public Object shallowCopy()
        throws InstantiationException, IllegalAccessException {
        // Keeps the runtime class, so a subclass needs an accessible no-argument constructor. A
        // failure surfaces as one of the declared exceptions.
        FontMetrics copy = (FontMetrics) this.getClass().newInstance();

        copy.m_Height = m_Height;
        copy.m_Leading = m_Leading;
        copy.m_Ascent = m_Ascent;
        copy.m_Descent = m_Descent;

        // The AWT metrics object is shared by reference, not duplicated.
        copy.m_AWTFontMetrics = m_AWTFontMetrics;

        return copy;
    }

    /**
     * Get the width of the string.
     * 
     * @param str
     *            the string.
     * @return the width in twips.
     */
    public int stringWidth(String str) {
        // setAWTFontMetrics must be called first. Without it this throws NullPointerException,
        // which is the case after FontMetricsSAX parsing or Java deserialization, since the field
        // is transient. The AWT width is multiplied by 20, so a width of 7 gives 140 twips.
        return (m_AWTFontMetrics.stringWidth(str) * 20);
    }

    /**
     * Get the width of the character.
     * 
     * @param c
     *            the character.
     * @return the width in twips.
     */
    public int charWidth(char c) {
        // Has the same precondition and scaling as stringWidth, so a width of 5 gives 100.
        return (m_AWTFontMetrics.charWidth(c) * 20);
    }

    /**
     * This methods override the java.lang.Object one, it's purpose is to
     * display a simple representation of this instance.
     * 
     * @return a simple textual representation of this.
     */
    public String toString() {
        // The order is height, leading, ascent, descent, e.g. "FontMetrics 240,40,190,50". The AWT
        // metrics are not shown.
        StringBuffer sb = new StringBuffer();

        // add common fontmetrics properties.
        sb.append("FontMetrics "
                  + m_Height
                  + ","
                  + m_Leading
                  + ","
                  + m_Ascent
                  + ","
                  + m_Descent);

        return sb.toString();
    }

    // -------------------------------------------------------------------------
    // properties.
    // -------------------------------------------------------------------------

    /**
     * Get the height.
     * 
     * @return the height in Twips.
     */
    public int getHeight() {
        return m_Height;
    }

    /**
     * Set the height.
     * 
     * @param height
     *            the new height in Twips.
     */
    public void setHeight(int height) {
        m_Height = height;
    }

    /**
     * Get the leading.
     * 
     * @return the leading in Twips.
     */
    public int getLeading() {
        return m_Leading;
    }

    /**
     * Set the leading.
     * 
     * @param leading
     *            the new leading in Twips.
     */
    public void setLeading(int leading) {
        m_Leading = leading;
    }

    /**
     * Get the ascent.
     * 
     * @return the ascent in Twips.
     */
    public int getAscent() {
        return m_Ascent;
    }

    /**
     * Set the ascent.
     * 
     * @param ascent
     *            the new ascent in Twips.
     */
    public void setAscent(int ascent) {
        m_Ascent = ascent;
    }

    /**
     * Get the descent.
     * 
     * @return the descent in Twips.
     */
    public int getDescent() {
        return m_Descent;
    }

    /**
     * Set the descent.
     * 
     * @param descent
     *            the new descent in Twips.
     */
    public void setDescent(int descent) {
        m_Descent = descent;
    }

    /**
     * Get the AWT FontMetrics object used for AWT calculation.
     * 
     * @return the AWT FontMetrics.
     */
    public java.awt.FontMetrics getAWTFontMetrics() {
        return m_AWTFontMetrics;
    }

    /**
     * Set the AWT FontMetrics used for calculation.
     * 
     * @param fm
     *            the new AWT FontMetrics.
     */
    public void setAWTFontMetrics(java.awt.FontMetrics fm) {
        m_AWTFontMetrics = fm;
    }

    // -------------------------------------------------------------------------
    // copying.
    // -------------------------------------------------------------------------

    /**
     * Deep copy this object.
     * 
     * @return a copy of this object.
     */
    public FontMetrics deepCopy() {
        // Always yields a plain FontMetrics, unlike shallowCopy, which keeps the runtime class.
        FontMetrics copy = new FontMetrics();

        copyInto(copy);

        return copy;
    }

    /**
     * Helper method for deep copy.
     * 
     * @param copy
     *            the copy.
     */
    protected void copyInto(FontMetrics copy) {

        copy.m_Height = m_Height;
        copy.m_Leading = m_Leading;
        copy.m_Ascent = m_Ascent;
        copy.m_Descent = m_Descent;

        // Shared by reference here as well, so this part of the deep copy is shallow.
        copy.m_AWTFontMetrics = m_AWTFontMetrics;
    }
}
