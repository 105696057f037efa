/*
 * Holds how a component's initial selection is chosen: a type, an optional values field name and a
 * list of string values. SAX parsing and writing use the tag initial-selection. copyAttrs exports
 * only the type and values field to a JDOM element. shallowCopy copies those two fields into a new
 * instance of the runtime class, while deepCopy builds a plain InitialSelection and also copies
 * the value list into a fresh ArrayList.
 */
package com.alvator.perspective.model;

import org.jdom2.Element;
import com.alvator.sax.IBean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Used to select an initial value for a component.
 */
public class InitialSelection implements IBean {

    private static Logger m_Log = Logger.getLogger(InitialSelection.class);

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
        // no hidden attributes or children in this class
        return false;
    }

    @Override
    public String getTagName() {
        return "initial-selection";
    }

    /** Flag to indicate if loaded() has been called on this object. */
    protected boolean m_IsLoaded;
    /**
     * Only records that loading finished; nothing in this class reads m_IsLoaded.
     */
    public void loaded() {
        m_IsLoaded = true;
    }

    /**
     * Disposes any IBean entries and then drops the list. After this call the value methods throw
     * until setValuesList supplies a new list.
     */
    public void dispose() {
        if (m_Values != null) {
            Iterator it = m_Values.iterator();
            while (it.hasNext()) {
                // the values are plain strings, only beans need disposing
                Object value = it.next();
                if (value instanceof IBean) {
                    ((IBean) value).dispose();
                }
            }
        }
        m_Values = null;
    }

    public void copyAttrs(Element out) {
        if (m_Type != null) {
            out.setAttribute("type", m_Type);
        }
        if (m_ValueField != null) {
            out.setAttribute("values-field", m_ValueField);
        }
    }

    public Object shallowCopy() throws InstantiationException, IllegalAccessException {
        // newInstance keeps the subclass type. The copy starts with the empty list from the field
        // initializer, so values are not carried over.
        InitialSelection copy = (InitialSelection) (getClass().newInstance());
        copy.m_Type = m_Type;
        copy.m_ValueField = m_ValueField;
        return copy;
    }


    /** Must be none, all, first, last, values, firstOnRefresh or allOnRefresh. */
    public static final String NONE = "None";
    public static final String ALL = "All";
    public static final String FIRST = "First";
    public static final String LAST = "Last";
    public static final String VALUES = "Values";
    public static final String FIRST_ON_REFRESH = "FirstOnRefresh";
    public static final String ALL_ON_REFRESH = "AllOnRefresh";

    /**
     * Holds the values in order and may contain duplicates. getValuesList hands out this same
     * list, so changes made through it affect the bean.
     */
    protected List<String> m_Values = new ArrayList<String>();
    /**
     * Defaults to NONE; InitialSelectionSAX replaces it with null when the type attribute is
     * absent.
     */
    protected String m_Type = NONE;
    protected String m_ValueField;


    public void addValues(String values) {
        m_Values.add(values);
    }
    public void addValues(int idx, String values) {
        // Throws IndexOutOfBoundsException unless idx is between 0 and the current count,
        // inclusive.
        m_Values.add(idx, values);
    }
    public void addAllValuess(Collection<String> collection) {
        m_Values.addAll(collection);
    }
    public int indexOfValues(String values) {
        return m_Values.indexOf(values);
    }
    public void removeValues(String values) {
        // Removes only the first equal string, if there is one.
        m_Values.remove(values);
    }
    public void removeAllValuess(Collection collection) {
        m_Values.removeAll(collection);
    }
    public void removeAllValuess() {
        m_Values.clear();
    }
    public String getValues(int idx) {
        return m_Values.get(idx);
    }
    public int getValuesCount() {
        return m_Values.size();
    }

    public Iterator<String> getValuesIterator() {
        return m_Values.iterator();
    }

    public List<String> getValuesList() {
        return m_Values;
    }
    public void setValuesList(List<String> list) {
        this.m_Values = list;
    }

    public String getType() {
        return m_Type;
    }
    public void setType(String type) {
        this.m_Type = type;
    }

    public String getValueField() {
        return m_ValueField;
    }
    public void setValueField(String valueField) {
        this.m_ValueField = valueField;
    }

    public InitialSelection deepCopy() {
        InitialSelection copy = new InitialSelection();
        copyInto(copy);
        return copy;
    }

    protected void copyInto(InitialSelection copy) {
        copy.m_Type = m_Type;
        copy.m_ValueField = m_ValueField;
        // A new list keeps the copy independent of later changes to this one. The strings
        // themselves are shared, since String values cannot change.
        copy.m_Values = new ArrayList<String>();
        Iterator it = getValuesIterator();
        while (it.hasNext()) {
            String e = (String) it.next();
            copy.addValues(e);
        }
    }
}
