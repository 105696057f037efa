package com.alvator.perspective.model;

import org.jdom2.Element;
import com.alvator.sax.IBean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * This class is a storage place for CubeLevels.
 *
 */
public class CubeRow implements IBean {

    /**
     * Static Logger for the class.  For logging of errors and information that will
     * help diagnose problems.  Log4J should be used to capture runtime information for debugging.
     */
    private static Logger m_Log = Logger.getLogger(CubeRow.class);

    /**
     * Has this <code>CubeRow</code> been loaded?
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
        // Returns false for every method name.
        return false;
    }


    /**
     * Construct a new <code>CubeRow</code>.
     */
    public CubeRow() {
    }

    /**
     * Get the XML tag.
     *
     * @return A string containing the XML tag ("row").
     */
    public String getTagName() {
        return "row";
    }

    /**
     * Called once the object and all its contained objects have been read from disk or
     * constructed in memory and linked together.  This method is called bottom up type so
     * that child objects are called and then parent objects are called.
     */
    public void loaded() {
        // m_Item is iterated without a null check. This must not be called after dispose(), which
        // sets the list to null.
        m_IsLoaded = true;
        Iterator it = m_Item.iterator();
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
        // Each level is disposed before the list reference is dropped.
        if (m_Item != null) {
            Iterator it = m_Item.iterator();
            while (it.hasNext()) {
                ((IBean)it.next()).dispose();
            }
        }
        // After this, every item method throws NullPointerException until setItemList supplies a
        // new list.
        m_Item = null;
    }


    /**
     * Copy the non-internal attributes to the specified JDOM element.
     *
     * @param out The JDOM element to set the attributes on.
     */
    public void copyAttrs(Element out) {
    }

    /**
     * Create a shallow copy of the <code>CubeRow</code>.
     *
     * @return A shallow copy of the <code>CubeRow</code> (does not copy children).
     * @exception InstantiationException if the class cannot be instantiated.
     * @exception IllegalAccessException if there are security problems instantiating the class.
     */
    public Object shallowCopy() throws InstantiationException, IllegalAccessException  {
        // There are no attributes to copy. The new instance keeps its own empty list, so no levels
        // are shared, and m_IsLoaded starts false.
        CubeRow copy = (CubeRow)getClass().newInstance();
        return copy;
    }

    /**
     * Add a new item child element.
     *
     * @param item The child <code>CubeLevel</code> element.
     */
    public void addItem(CubeLevel item) {
        // Nulls and duplicates are accepted. The same level added twice is visited twice by
        // loaded() and dispose().
        m_Item.add(item);
    }

    /**
     * Add a new item child element.
     *
     * @param item The child <code>CubeLevel</code> element.
     * @param idx The child element index for the <code>CubeLevel</code> in the <code>List</code>.
     */
    public void addItem(int idx, CubeLevel item) {
        // With the default ArrayList, idx must be from 0 to getItemCount(), or
        // IndexOutOfBoundsException is thrown.
        m_Item.add(idx, item);
    }

    /**
     * Add all the child <code>CubeLevel</code>s from
     * the supplied <code>Collection</code>.
     *
     * @param collection The <code>Collection</code>
     *                   containing the <code>CubeLevel</code>s to be added.
     */
    public void addAllItems(Collection<CubeLevel> collection) {
        m_Item.addAll(collection);
    }

    /**
     * Return the index of the specified child <code>CubeLevel</code> in the Row's List.
     *
     * @param item The child <code>CubeLevel</code> whose <code>List</code> position is to be returned.
     *
     * @return the position of the <code>item</code> in the <code>List</code>.
     */
    public int indexOfItem(CubeLevel item) {
        // CubeLevel does not override equals, so this finds the level by identity. It returns -1
        // when the level is absent.
        return m_Item.indexOf(item);
    }

    /**
     * Removes the specified child <code>CubeLevel</code> from the <code>List</code>.
     *
     * @param item The child <code>CubeLevel</code> to be removed.
     */
    public void removeItem(CubeLevel item) {
        // Only the first occurrence is removed, matched by identity.
        m_Item.remove(item);
    }

    /**
     * Removes all child <code>CubeLevel</code>s from
     * the <code>List</code> whose references are in the supplied <code>Collection</code>.
     *
     * @param collection The <code>Collection</code> containing
     *                   the <code>CubeLevel</code>s to be removed from the <code>List</code>.
     */
    public void removeAllItems(Collection collection) {
        // Every occurrence of each level in the collection is removed.
        m_Item.removeAll(collection);
    }

    /**
     * Removes all child <code>CubeLevel</code>s from
     * the <code>List</code>.
     */
    public void removeAllItems() {
        m_Item.clear();
    }

    /**
     * Gets the specified child <code>CubeLevel</code> with a given index in the <code>List</code>.
     *
     * @param idx The index of the child <code>CubeLevel</code> element.
     *
     * @return specified <code>CubeLevel</code> with a given index in the <code>List</code>.
     */
    public CubeLevel getItem(int idx) {
        return m_Item.get(idx);
    }

    /**
     * Get the number of child <code>CubeLevel</code>s
     * in the <code>List</code>.
     *
     * @return the number of child <code>CubeLevel</code>s.
     */
    public int getItemCount() {
        return m_Item.size();
    }

    /**
     * Bind the <code>Iterator</code> to the <code>List</code>.
     *
     * @return An <code>Iterator</code> bound to
     * the child <code>CubeLevel</code>s <code>List</code>.
     */
    public Iterator<CubeLevel> getItemIterator() {
        return m_Item.iterator();
    }

    /**
     * Bind the <code>List</code> of child <code>CubeLevel</code>s.
     *
     * @return An <code>List</code> bound to
     * the child <code>CubeLevel</code>s <code>List</code>.
     */
    public List<CubeLevel> getItemList() {
        // This returns the live list. Changes made through it change this row.
        return m_Item;
    }

    /**
     * Sets the child <code>List</code> to a specified <code>List</code>.
     * The list is used as is; its elements are not passed through
     * <code>addItem()</code>.
     *
     * @param list An <code>List</code> containing the child <code>CubeLevel</code>s.
     */
    public void setItemList(List<CubeLevel> list) {
        // The list is stored, not copied. A null list makes later item calls, loaded() and
        // copyInto() throw.
        m_Item = list;
    }

    /**
     * The <code>List</code> which maintains an ordered collection of
     * the m_Item <code>CubeLevel</code>s.
     */
    protected List<CubeLevel> m_Item = new ArrayList<CubeLevel>();

    /**
     * Deep copies the <code>CubeRow</code>.
     *
     * @return A deep copy of <code>this</code>.
     */
    public CubeRow deepCopy() {
        // This always builds a plain CubeRow, whatever the runtime class of this object.
        CubeRow copy = new CubeRow();
        copyInto(copy);
        return copy;
    }

    /**
     * Copies <code>this</code> <code>CubeRow</code> into the specified
     * <code>CubeRow</code>.  Subclasses should override this method
     * if they add other member variables.  As an example:<br>
     * <pre>
     * protected void copyInto(CubeRow copy) {
     *     super.copyInto(copy);
     *     copy.m_Foo = m_Foo;
     * }
     * </pre>
     *
     * @param copy The <code>CubeRow</code> to copy the member variables into.
     */
    protected void copyInto(CubeRow copy) {
        // A fresh list means the copy never shares the list with this row. CubeLevel.deepCopy
        // always returns a plain CubeLevel, so level subclasses are not preserved in the copy. A
        // disposed row throws here.
        copy.m_Item = new ArrayList<CubeLevel>();
        for (CubeLevel e : m_Item) {
            copy.addItem(e.deepCopy());
        }
    }
}
