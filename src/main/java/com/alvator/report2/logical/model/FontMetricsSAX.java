package com.alvator.report2.logical.model;

import com.alvator.sax.BasicSAXDelegate;

import org.xml.sax.Attributes;

/**
 * SAX parser for FontMetrics objects.
 */
public class FontMetricsSAX extends BasicSAXDelegate {

    /**
     * The FontMetrics object to parse into.
     */
    protected FontMetrics m_FontMetrics;

    /**
     * The tag name.
     */
    private String m_Tag;

    /**
     * FontMetricsSAX constructor.
     */
    public FontMetricsSAX() {
        this("fontmetrics");
    }

    /**
     * FontMetricsSAX constructor.
     * 
     * @param tag
     *            the tag name.
     */
    public FontMetricsSAX(String tag) {
        m_Tag = tag;
        setFontMetrics(new FontMetrics());
    }

    /**
     * Get the tag name.
     * 
     * @return the tag name.
     */
    public String getTag() {
        return m_Tag;
    }

    /**
     * Set the FontMetrics object to parse into.
     * 
     * @param obj
     *            the object.
     */
    protected void setFontMetrics(FontMetrics obj) {
        // Unlike the other parsers in this package, nothing is registered with the superclass; the
        // object is only held here.
        m_FontMetrics = obj;
    }

    /**
     * Get the instance this saxer is working on.
     * 
     * @return the instance.
     */
    public Object getObject() {
        return m_FontMetrics;
    }

    /**
     * This method is called when a start tag is found in the xml document.
     * 
     * @param localName
     *            the element's local name
     * @param atts
     *            the element's attributes
     */
    protected void doStart(String localName, Attributes atts) {
        // Only the first start tag matching m_Tag, seen before attributes are initialized, is read
        // here. All others go to the superclass.
        if (!m_AttributesInitialized && localName.equals(m_Tag)) {
            initAttributes(atts);
        } else {
            super.doStart(localName, atts);
        }
    }

    /**
     * Initialize the element's attributes.
     * 
     * @param atts
     *            the element's attributes
     */
    protected void initAttributes(Attributes atts) {

        // An absent attribute leaves the field at its current value, which is 0 for a new
        // instance. The same rules apply to Leading, Ascent and Descent below.
        String height = atts.getValue("Height");
        if (height != null) {
            // A plain integer is taken as twips. "12pt" or "12 pt" is read as points and becomes
            // 240. Any other text leaves 0 and is logged only when it ends in "pt", so "12.5pt"
            // logs and gives 0.
            int value = 0;

            try {
                value = Integer.parseInt(height);
            } catch (NumberFormatException ex) {
                if (height.endsWith("pt")) {

                    height = height.substring(0, height.length() - 2).trim();

                    try {
                        value = Integer.parseInt(height) * 20;
                    } catch (NumberFormatException ex2) {
                        // Logs the raw attribute, because the local variable already holds the
                        // stripped text.
                        m_Log.error("Can't process Height : "
                                    + atts.getValue("Height"));
                    }
                }
            }

            // Set even when parsing failed, so a bad value overwrites the field with 0.
            m_FontMetrics.setHeight(value);
        }

        String leading = atts.getValue("Leading");
        if (leading != null) {
            int value = 0;

            try {
                value = Integer.parseInt(leading);
            } catch (NumberFormatException ex) {
                if (leading.endsWith("pt")) {

                    leading = leading.substring(0, leading.length() - 2).trim();

                    try {
                        value = Integer.parseInt(leading) * 20;
                    } catch (NumberFormatException ex2) {
                        m_Log.error("Can't process Leading : "
                                    + atts.getValue("Leading"));
                    }
                }
            }

            m_FontMetrics.setLeading(value);
        }

        String ascent = atts.getValue("Ascent");
        if (ascent != null) {
            int value = 0;

            try {
                value = Integer.parseInt(ascent);
            } catch (NumberFormatException ex) {
                if (ascent.endsWith("pt")) {

                    ascent = ascent.substring(0, ascent.length() - 2).trim();

                    try {
                        value = Integer.parseInt(ascent) * 20;
                    } catch (NumberFormatException ex2) {
                        m_Log.error("Can't process Ascent : "
                                    + atts.getValue("Ascent"));
                    }
                }
            }

            m_FontMetrics.setAscent(value);
        }

        String descent = atts.getValue("Descent");
        if (descent != null) {
            int value = 0;

            try {
                value = Integer.parseInt(descent);
            } catch (NumberFormatException ex) {
                if (descent.endsWith("pt")) {

                    descent = descent.substring(0, descent.length() - 2).trim();

                    try {
                        value = Integer.parseInt(descent) * 20;
                    } catch (NumberFormatException ex2) {
                        m_Log.error("Can't process Descent : "
                                    + atts.getValue("Descent"));
                    }
                }
            }

            m_FontMetrics.setDescent(value);
        }

        super.initAttributes(atts);
    }

    /**
     * This method is called when an end tag is found in the xml document.
     * 
     * @param localName
     *            the element's local name
     */
    protected void doEnd(String localName) {
        super.doEnd(localName);
    }

}
