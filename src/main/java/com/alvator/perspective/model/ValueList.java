package com.alvator.perspective.model;

import org.jdom2.Element;
import com.alvator.sax.IBean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Ordered list of fields, written as the children of a "value-list" element with no attributes.
 */
public class ValueList implements IBean
{
    //========== Utility =======================================
    private static Logger m_Log = Logger.getLogger(ValueList.class);

    protected static void logError(String msg) {
        m_Log.error(msg);
    }
    protected static void logError(String msg, Throwable t) {
        m_Log.error(msg, t);
    }
    protected static void logInfo(String msg) {
        m_Log.info(msg);
    }
    //========== Facets ========================================
    protected boolean m_IsLoaded;

    public static boolean isHidden(String methodName)
    {
        return false;
    }

    public ValueList()
    {
    }
    @Override//IBean
    public String getTagName()
    {
        return "value-list";
    }
    @Override//IBean
    public void loaded()
    {
        // The flag is set before the fields are notified, in list order.
        m_IsLoaded = true;

        // Needs m_Field to be non-null. After dispose it is null, so a disposed list must not be
        // loaded again.
        Iterator it = m_Field.iterator();

        while (it.hasNext())
        {
            IBean ib = (IBean)it.next();
            ib.loaded();
        }
    }
    @Override//IBean
    public void dispose()
    {

        if (m_Field != null)
        {
            Iterator it = m_Field.iterator();

            while (it.hasNext())
            {
                IBean ib = (IBean)it.next();
                ib.dispose();
            }
        }

        // Fields are disposed first, and then the list is dropped. The field methods need a new
        // list through setFieldList after this.
        m_Field = null;
    }
    //===================================
    //========== JDOM ===========================================
    //===================================
    public void copyAttrs(Element out)
    {
    }
    public Object shallowCopy() throws InstantiationException, IllegalAccessException
    {
        // Uses the runtime class, which needs an accessible no-argument constructor. No fields are
        // copied, so the clone starts with an empty list.
        ValueList clone = (ValueList) this.getClass().newInstance();
        return  clone;
    }
    //==================================
    //========== Methods ===============
    //==================================
    /**
     * Add field.
     * @param field the added field
     */
    public void addField(Field field)
    {
        m_Field.add(field);
    }
    /**
     * Add field at specified index.
     * @param idx the index
     * @param field the added field
     */
    public void addField(int idx, Field field)
    {
        // Throws IndexOutOfBoundsException unless 0 <= idx <= getFieldCount().
        m_Field.add(idx, field);
    }
    /**
     * Add all fields.
     * @param collection the added fields
     */
    public void addAllFields(Collection<Field> collection)
    {
        m_Field.addAll(collection);
    }
    /**
     * Get index of field.
     * @param field the field
     * @return index of field
     */
    public int indexOfField(Field field)
    {
        return m_Field.indexOf(field);
    }
    /**
     * Remove field.
     * @param field the removed field
     */
    public void removeField(Field field)
    {
        m_Field.remove(field);
    }
    /**
     * Remove fields.
     * @param collection the removed fields
     */
    public void removeAllFields(Collection collection)
    {
        m_Field.removeAll(collection);
    }
    /**
     * Remove all fields.
     */
    public void removeAllFields()
    {
        m_Field.clear();
    }
    /**
     * Get field at index.
     * @param idx the index
     * @return the field at that index
     */
    public Field getField(int idx)
    {
        return m_Field.get(idx);
    }
    /**
     * Get the number of fields.
     * @return the number of fields
     */
    public int getFieldCount()
    {
        return m_Field.size();
    }
    /**
     * Get the iterator over the fields.
     * @return the field iterator
     */
    public Iterator<Field> getFieldIterator()
    {
        return m_Field.iterator();
    }
    /**
     * Get the list of fields.
     * @return the list of fields
     */
    public List<Field> getFieldList()
    {
        // Returns the live list, so changes made through it change this value list.
        return m_Field;
    }
    /**
     * Set the list of fields.
     * @param list the list of fields
     */
    public void setFieldList(List<Field> list)
    {
        // The list is stored as it is, not copied. A null list breaks loaded and the field
        // methods.
        m_Field = list;
    }
    /**
     * Fields.
     */
    protected List<Field> m_Field = new ArrayList<>();

    public ValueList deepCopy()
    {
        ValueList copy = new ValueList();
        copyInto(copy);
        return copy;
    }

    protected void copyInto(ValueList copy)
    {
        // A fresh list of deep-copied fields means the copy shares no field objects with the
        // original.
        copy.m_Field = new ArrayList<>();
        Iterator<? extends Field> it = m_Field.iterator();

        while (it.hasNext())
        {
            Field e = it.next();
            copy.addField(e.deepCopy());
        }

    }
}
