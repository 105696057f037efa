package com.alvator.perspective.model;

import com.alvator.ensemble.cube.IMeasure;
import org.jdom2.Element;
import com.alvator.report2.raw.model.Format;
import com.alvator.sax.IBean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Represents a measure.
 *
 */
public class CubeMeasure implements IBean, IMeasure, IFormatter {

    /**
     * Static Logger for the class.  For logging of errors and information that will
     * help diagnose problems.  Log4J should be used to capture runtime information for debugging.
     */
    private static Logger m_Log = Logger.getLogger(CubeMeasure.class);

    /**
     * Has this <code>CubeMeasure</code> been loaded?
     */
    protected boolean m_IsLoaded;

    /**
     * Log an error message.
     *
     * @param msg The error message.
     */
    protected static void logError(String msg) {
        m_Log.error(msg);
    }

    /**
     * Log an error message.
     *
     * @param msg The error message.
     * @param t Any Throwable accompanying the message.
     */
    protected static void logError(String msg, Throwable t) {
        m_Log.error(msg, t);
    }

    /**
     * Log an informational message.  This should not be used for internal debugging and should
     * only be used for production level log messages.
     *
     * @param msg The message.
     */
    protected static void logInfo(String msg) {
        m_Log.info(msg);
    }

    /**
     * Should this method be hidden?
     *
     * @return true to hide.
     */
    public static boolean isHidden(String methodName) {
        return false;
    }


    /**
     * Construct a new <code>CubeMeasure</code>.
     */
    public CubeMeasure() {
    }

    /**
     * Get the XML tag.
     *
     * @return A string containing the XML tag ("measure").
     */
    public String getTagName() {
        return "measure";
    }

    /**
     * Called once the object and all its contained objects have been read from disk or
     * constructed in memory and linked together.  This method is called bottom up type so
     * that child objects are called and then parent objects are called.
     */
    public void loaded() {
        // m_CellRender is iterated without a null check. This must not be called after dispose(),
        // which sets the list to null.
        m_IsLoaded = true;
        if (m_Format != null)
            m_Format.loaded();
        // Each element is cast to IBean. A list passed through setCellRenderList must hold only
        // IBean elements.
        Iterator it = m_CellRender.iterator();
        while (it.hasNext()) {
            ((IBean)it.next()).loaded();
        }
    }

    /**
     * Called once the object is no longer needed.  This allows the object the ability to
     * break any circular links.  This method <b>should</b> be called before the object's
     * parent frees all its links to the object.  The object can then, if the parent did not
     * free its links, break those links.
     */
    public void dispose() {
        // The format is disposed and then dropped, so a second dispose() skips it.
        if (m_Format != null) {
            if (m_Format != null)
                m_Format.dispose();
            m_Format = null;
        }
        if (m_CellRender != null) {
            Iterator it = m_CellRender.iterator();
            while (it.hasNext()) {
                ((IBean)it.next()).dispose();
            }
        }
        // After this, every cell-render method throws NullPointerException until setCellRenderList
        // supplies a new list.
        m_CellRender = null;
    }


    /**
     * Copy the non-internal attributes to the specified JDOM element.
     *
     * @param out The JDOM element to set the attributes on.
     */
    public void copyAttrs(Element out) {
        // text-align and icon-align default to "Right", so they are written unless set to null.
        // show-text and show-icon are always written as "Yes" or "No".
        if (m_Name != null)
            out.setAttribute("name", m_Name);
        if (m_Function != null)
            out.setAttribute("function", m_Function);
        if (m_Pattern != null)
            out.setAttribute("pattern", m_Pattern);
        if (m_TextAlignment != null)
            out.setAttribute("text-align", m_TextAlignment);
        if (m_IconAlignment != null)
            out.setAttribute("icon-align", m_IconAlignment);
        out.setAttribute("show-text", m_ShowText ? "Yes" : "No");
        out.setAttribute("show-icon", m_ShowIcon ? "Yes" : "No");
    }

    /**
     * Create a shallow copy of the <code>CubeMeasure</code>.
     *
     * @return A shallow copy of the <code>CubeMeasure</code> (does not copy children).
     * @exception InstantiationException if the class cannot be instantiated.
     * @exception IllegalAccessException if there are security problems instantiating the class.
     */
    public Object shallowCopy() throws InstantiationException, IllegalAccessException  {
        // Only the seven attributes are copied. The copy keeps a null format and its own empty
        // cell-render list, so no children are shared. m_IsLoaded is not copied.
        CubeMeasure copy = (CubeMeasure)getClass().newInstance();
        copy.m_Name = m_Name;
        copy.m_Function = m_Function;
        copy.m_Pattern = m_Pattern;
        copy.m_TextAlignment = m_TextAlignment;
        copy.m_IconAlignment = m_IconAlignment;
        copy.m_ShowText = m_ShowText;
        copy.m_ShowIcon = m_ShowIcon;
        return copy;
    }


    /**
     * Construct a new <code>CubeMeasure</code>.
     *
     * @param name The measure's name.
     * @param fn The measure's function.
     * @param pattern The measure's format.
     */
    public CubeMeasure(String name, String fn, String pattern) {
        // The field initializers ("Right", true and an empty list) apply with either constructor.
        this();
        m_Name = name;
        m_Function = fn;
        m_Pattern = pattern;
    }

    /**
     * This <code>CubeMeasure</code>'s format child.
     */
    protected Format m_Format;

    /**
     * Get this <code>CubeMeasure</code>'s format child.
     *
     * @return the value.
     */
    public Format getFormat() {
        return m_Format;
    }

    /**
     * Set the format child element.
     *
     * @param format The new format to set.
     */
    public void setFormat(Format format) {
        // The reference is stored as given. The previous format is not disposed.
        m_Format = format;
    }

    /**
     * Add a new cell-render child element.
     *
     * @param cellRender The child <code>CellRender</code> element.
     */
    public void addCellRender(CellRender cellRender) {
        // Nulls and duplicates are accepted. A duplicate render would be visited twice by loaded()
        // and dispose().
        m_CellRender.add(cellRender);
    }

    /**
     * Add a new cell-render child element.
     *
     * @param cellRender The child <code>CellRender</code> element.
     * @param idx The child element index for the <code>CellRender</code> in the <code>List</code>.
     */
    public void addCellRender(int idx, CellRender cellRender) {
        // With the default ArrayList, idx must be from 0 to getCellRenderCount(), or
        // IndexOutOfBoundsException is thrown.
        m_CellRender.add(idx, cellRender);
    }

    /**
     * Add all the child <code>CellRender</code>s from
     * the supplied <code>Collection</code>.
     *
     * @param collection The <code>Collection</code>
     *                   containing the <code>CellRender</code>s to be added.
     */
    public void addAllCellRenders(Collection<CellRender> collection) {
        m_CellRender.addAll(collection);
    }

    /**
     * Return the index of the specified child <code>CellRender</code> in the Measure's List.
     *
     * @param cellRender The child <code>CellRender</code> whose <code>List</code> position is to be returned.
     *
     * @return the position of the <code>cellRender</code> in the <code>List</code>.
     */
    public int indexOfCellRender(CellRender cellRender) {
        return m_CellRender.indexOf(cellRender);
    }

    /**
     * Removes the specified child <code>CellRender</code> from the <code>List</code>.
     *
     * @param cellRender The child <code>CellRender</code> to be removed.
     */
    public void removeCellRender(CellRender cellRender) {
        // Only the first element equal to cellRender is removed. Nothing happens if none is found.
        m_CellRender.remove(cellRender);
    }

    /**
     * Removes all child <code>CellRender</code>s from
     * the <code>List</code> whose references are in the supplied <code>Collection</code>.
     *
     * @param collection The <code>Collection</code> containing
     *                   the <code>CellRender</code>s to be removed from the <code>List</code>.
     */
    public void removeAllCellRenders(Collection collection) {
        // Every element equal to one in the collection is removed, including duplicates.
        m_CellRender.removeAll(collection);
    }

    /**
     * Removes all child <code>CellRender</code>s from
     * the <code>List</code>.
     */
    public void removeAllCellRenders() {
        m_CellRender.clear();
    }

    /**
     * Gets the specified child <code>CellRender</code> with a given index in the <code>List</code>.
     *
     * @param idx The index of the child <code>CellRender</code> element.
     *
     * @return specified <code>CellRender</code> with a given index in the <code>List</code>.
     */
    public CellRender getCellRender(int idx) {
        return m_CellRender.get(idx);
    }

    /**
     * Get the number of child <code>CellRender</code>s
     * in the <code>List</code>.
     *
     * @return the number of child <code>CellRender</code>s.
     */
    public int getCellRenderCount() {
        return m_CellRender.size();
    }

    /**
     * Bind the <code>Iterator</code> to the <code>List</code>.
     *
     * @return An <code>Iterator</code> bound to
     * the child <code>CellRender</code>s <code>List</code>.
     */
    public Iterator<CellRender> getCellRenderIterator() {
        return m_CellRender.iterator();
    }

    /**
     * Bind the <code>List</code> of child <code>CellRender</code>s.
     *
     * @return An <code>List</code> bound to
     * the child <code>CellRender</code>s <code>List</code>.
     */
    public List<CellRender> getCellRenderList() {
        // This returns the live list. Changes made through it change this measure and what is
        // written out.
        return m_CellRender;
    }

    /**
     * Sets the child <code>List</code> to a specified <code>List</code>.
     * The list is used as is; its elements are not passed through
     * <code>addCellRender()</code>.
     *
     * @param list An <code>List</code> containing the child <code>CellRender</code>s.
     */
    public void setCellRenderList(List<CellRender> list) {
        // The list is stored, not copied. A null list makes every later cell-render call, loaded()
        // and copyInto() throw.
        m_CellRender = list;
    }

    /**
     * The name of the measure.
     */
    protected String m_Name;

    /**
     * The measure name.
     *
     * @return the name
     */
    public String getName() {
        return m_Name;
    }

    /**
     * Sets the name of the measure.
     *
     * @param name The new value for the attribute
     */
    public void setName(String name) {
        m_Name = name;
    }

    /**
     * The function for this measure.
     */
    protected String m_Function;

    /**
     * The measure's function used for the calculation.
     *
     * @return the function.
     */
    public String getFunction() {
        return m_Function;
    }

    /**
     * Sets the measure's function used for the calculation.
     *
     * @param function The new function for the attribute
     */
    public void setFunction(String function) {
        m_Function = function;
    }

    /**
     * The format String.
     */
    protected String m_Pattern;

    /**
     * The measure's format String.
     *
     * @return the format String.
     */
    public String getPattern() {
        return m_Pattern;
    }

    /**
     * Sets the measure's format String.
     *
     * @param pattern The new format String.
     */
    public void setPattern(String pattern) {
        m_Pattern = pattern;
    }

    /**
     * The text-alignment String.
     */
    protected String m_TextAlignment = "Right";

    /**
     * The measure's text-alignment String.
     *
     * @return the text-alignment String.
     */
    public String getTextAlignment() {
        return m_TextAlignment;
    }

    /**
     * Sets the measure's text-alignment String.
     *
     * @param textAlignment The new text-alignment String.
     */
    public void setTextAlignment(String textAlignment) {
        m_TextAlignment = textAlignment;
    }

    /**
     * The icon-alignment String.
     */
    protected String m_IconAlignment = "Right";

    /**
     * The measure's icon-alignment String.
     *
     * @return the icon-alignment String.
     */
    public String getIconAlignment() {
        return m_IconAlignment;
    }

    /**
     * Sets the measure's icon-alignment String.
     *
     * @param iconAlignment The new icon-alignment String.
     */
    public void setIconAlignment(String iconAlignment) {
        m_IconAlignment = iconAlignment;
    }

    /**
     * Whether or not to show the text.
     */
    protected boolean m_ShowText = true;

    /**
     * Whether or not the measure shows the text.
     *
     * @return whether to show the text or not.
     */
    public boolean isShowText() {
        return m_ShowText;
    }

    /**
     * Sets whether or not to show the text.
     *
     * @param showText The new value for the attribute
     */
    public void setShowText(boolean showText) {
        m_ShowText = showText;
    }

    /**
     * Whether or not to show the icon.
     */
    protected boolean m_ShowIcon = true;

    /**
     * Whether or not the measure shows the icon.
     *
     * @return whether to show the icon or not.
     */
    public boolean isShowIcon() {
        return m_ShowIcon;
    }

    /**
     * Sets whether or not to show the icon.
     *
     * @param showIcon The new value for the attribute
     */
    public void setShowIcon(boolean showIcon) {
        m_ShowIcon = showIcon;
    }


    /**
     * The <code>List</code> which maintains an ordered collection of
     * the m_CellRender <code>CellRender</code>s.
     */
    protected List<CellRender> m_CellRender = new ArrayList<CellRender>();

    /**
     * Deep copies the <code>CubeMeasure</code>.
     *
     * @return A deep copy of <code>this</code>.
     */
    public CubeMeasure deepCopy() {
        // This always builds a plain CubeMeasure, whatever the runtime class of this object.
        CubeMeasure copy = new CubeMeasure();
        copyInto(copy);
        return copy;
    }

    /**
     * Copies <code>this</code> <code>CubeMeasure</code> into the specified
     * <code>CubeMeasure</code>.  Subclasses should override this method
     * if they add other member variables.  As an example:<br>
     * <pre>
     * protected void copyInto(CubeMeasure copy) {
     *     super.copyInto(copy);
     *     copy.m_Foo = m_Foo;
     * }
     * </pre>
     *
     * @param copy The <code>CubeMeasure</code> to copy the member variables into.
     */
    protected void copyInto(CubeMeasure copy) {
        copy.m_Name = m_Name;
        copy.m_Function = m_Function;
        copy.m_Pattern = m_Pattern;
        copy.m_TextAlignment = m_TextAlignment;
        copy.m_IconAlignment = m_IconAlignment;
        copy.m_ShowText = m_ShowText;
        copy.m_ShowIcon = m_ShowIcon;
        // A null format stays null in the copy. Otherwise the copy gets its own deep copy.
        if (m_Format != null) {
            copy.m_Format = m_Format.deepCopy();
        }
        // A fresh list means the copy never shares the list with this measure. Each render is
        // deep-copied and appended in the same order. A disposed measure throws here because
        // m_CellRender is null.
        copy.m_CellRender = new ArrayList<CellRender>();
        for (CellRender e : m_CellRender) {
            copy.addCellRender(e.deepCopy());
        }
    }
}
