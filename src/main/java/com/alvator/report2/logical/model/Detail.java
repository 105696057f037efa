package com.alvator.report2.logical.model;

import org.jdom2.Element;
import com.alvator.sax.IBean;

/**
 * Body part holding the printable portion of a section, with optional
 * table of contents settings.
 */
public class Detail extends BodyPart implements IBean, ITOCElement {

    /**
     * Is this detail a table of contents?
     */
    protected boolean m_TableOfContents;

    /**
     * the TOC title.
     */
    protected String m_TOCTitle;

    /**
     * the toc Level.
     */
    protected int m_TOCLevel;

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
     * Get the tagname of this element.
     * 
     * @return "detail".
     */
    public String getTagName() {
        return "detail";
    }

    /**
     * This method is invoked after the object has been loaded.
     */
    public void loaded() {
        super.loaded();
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
        // Written as "Yes" or "No". DetailSAX treats only the exact string "Yes" as true, so any
        // other spelling reads back as false.
        out.setAttribute("Table_of_Contents", m_TableOfContents ? "Yes" : "No");

        // A null title is left out rather than written, so a round trip keeps it null.
        if (m_TOCTitle != null) {
            out.setAttribute("TOC_Title", m_TOCTitle);
        }

        // Written as a plain integer. A level read from a "pt" value was already multiplied by 20
        // and is written in that form.
        out.setAttribute("TOC_Level", Integer.toString(m_TOCLevel));

        // Own attributes come first, then the inherited ones, in the same order as
        // DetailSAXOut.buildAttributes.
        super.copyAttrs(out);
    }

    /**
     * Shallow copy this object.
     * 
     * @return a copy of this object.
     * @exception InstantiationException
     *                 must not occur.
     * @exception IllegalAccessException
     *                 must not occur.
     */
    public Object shallowCopy()
        throws InstantiationException, IllegalAccessException {
        // The superclass creates the copy, and the TOC fields are set on top of what it copied.
        // The title string is shared.
        Detail copy = (Detail) super.shallowCopy();

        copy.m_TableOfContents = m_TableOfContents;
        copy.m_TOCTitle = m_TOCTitle;

        copy.m_TOCLevel = m_TOCLevel;

        return copy;
    }

    /**
     * Test if this detail is a table of contents.
     * 
     * @return true if yes.
     * @see ITOCElement
     */
    public boolean isTableOfContents() {
        return m_TableOfContents;
    }

    /**
     * Set if this detail is table of contents or not.
     * 
     * @param b
     *            true if yes.
     * @see ITOCElement
     */
    public void setTableOfContents(boolean b) {
        m_TableOfContents = b;
    }

    /**
     * Get the toc title.
     * 
     * @return the TOC title.
     * @see ITOCElement
     */
    public String getTOCTitle() {
        return this.m_TOCTitle;
    }

    /**
     * Set the TOC title.
     * 
     * @param tocTitle
     *            the new title.
     * @see ITOCElement
     */
    public void setTOCTitle(String tocTitle) {
        this.m_TOCTitle = tocTitle;
    }

    /**
     * Get TOC level of this detail.
     * 
     * @return the level.
     * @see ITOCElement
     */
    public int getTOCLevel() {
        return this.m_TOCLevel;
    }

    /**
     * Set TOC level of this detail.
     * 
     * @param tocLevel
     *            the new level.
     * @see ITOCElement
     */
    public void setTOCLevel(int tocLevel) {
        this.m_TOCLevel = tocLevel;
    }

    /**
     * Deep copy this object.
     * 
     * @return a copy of this object.
     */
    public Detail deepCopy() {
        // Always yields a plain Detail, even when called on a subclass instance.
        Detail copy = new Detail();

        copyInto(copy);

        return copy;
    }

    /**
     * Helper method for deep copy.
     * 
     * @param copy
     *            the copy.
     */
    protected void copyInto(Detail copy) {
        super.copyInto(copy);

        copy.m_TableOfContents = m_TableOfContents;
        copy.m_TOCTitle = m_TOCTitle;

        copy.m_TOCLevel = m_TOCLevel;
    }

}
