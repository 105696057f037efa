package com.alvator.report2.logical.model;

import org.xml.sax.Attributes;

/**
 * SAX parser for Detail objects.
 */
public class DetailSAX extends BodyPartSAX {

    /**
     * The Detail object to parse into.
     */
    protected Detail m_Detail;

    /**
     * The tag name.
     */
    private String m_Tag;

    /**
     * DetailSAX constructor.
     */
    public DetailSAX() {
        this("detail");
    }

    /**
     * DetailSAX constructor.
     * 
     * @param tag
     *            the tag name.
     */
    public DetailSAX(String tag) {
        m_Tag = tag;
        setDetail(new Detail());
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
     * Set the Detail object to parse into.
     * 
     * @param obj
     *            the object.
     */
    protected void setDetail(Detail obj) {
        m_Detail = obj;
        setBodyPart(obj);
    }

    /**
     * Get the instance this saxer is working on.
     * 
     * @return the instance.
     */
    public Object getObject() {
        return m_Detail;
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
        // Only the first start tag matching m_Tag, seen while attributes are still uninitialized,
        // is read here. Every other start tag, nested ones included, goes to the superclass.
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

        String tableOfContents = atts.getValue("Table_of_Contents");

        if (tableOfContents != null) {

            // The check is case-sensitive, so "yes" or "true" give false. An absent attribute
            // leaves the current flag untouched.
            m_Detail.setTableOfContents("Yes".equals(tableOfContents));

        }
        // Set even when the attribute is absent, so a missing TOC_Title clears the title to null.
        m_Detail.setTOCTitle(atts.getValue("TOC_Title"));

        String tOCLevel = atts.getValue("TOC_Level");

        if (tOCLevel != null) {

            // "3" gives 3, and "12pt" or "12 pt" gives 240. Any other text leaves 0 and is logged
            // only when it ends in "pt".
            int level = 0;

            try {
                level = Integer.parseInt(tOCLevel);
            } catch (NumberFormatException ex) {
                if (tOCLevel.endsWith("pt")) {

                    tOCLevel = tOCLevel.substring(0, tOCLevel.length() - 2)
                        .trim();

                    try {
                        level = Integer.parseInt(tOCLevel) * 20;
                    } catch (NumberFormatException ex2) {
                        m_Log.error("Can't process TOCLevel : "
                                    + atts.getValue("TOC_Level"));
                    }
                }
            }

            m_Detail.setTOCLevel(level);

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
