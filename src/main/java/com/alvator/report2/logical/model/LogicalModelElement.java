package com.alvator.report2.logical.model;

import org.jdom2.Element;
import com.alvator.report2.raw.model.RawModelElement;
import com.alvator.sax.IBean;

import org.apache.log4j.Logger;

/**
 * Base of the logical model beans. It holds an Id and a link to the raw model element it came
 * from.
 */
public abstract class LogicalModelElement implements IBean {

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

    @Override
    public String getTagName() {
        return "log";
    }

    @Override
    public void loaded() {
        // Only records that loading finished, since there are no children to notify at this level.
        m_IsLoaded = true;
    }

    @Override
    public void dispose() {
    }

    /**
     * Id is written only when set, so an unset Id leaves no attribute.
     */
    public void copyAttrs(Element out) {
        if (null != m_Id) {
            out.setAttribute("Id", m_Id);
        }
    }

    /**
     * Makes a shallow copy of this object. The field values are copied but
     * objects which are fields are not copied. That is, all fields which
     * reference objects point to their objects in both versions of the object.
     * <p>
     * Creates an empty object through its default constructor and then copies
     * the field values into it.
     * 
     * @return the shallow copy
     * @throws InstantiationException
     *             if the class cannot be instantiated.
     * @throws IllegalAccessException
     *             if the default constructor is not accessible.
     */
    public Object shallowCopy() throws InstantiationException, IllegalAccessException {
        // newInstance needs an accessible no-argument constructor on the runtime class. Fields
        // declared in subclasses are not copied here.
        LogicalModelElement copy = ((LogicalModelElement) getClass().newInstance());

        copy.m_Id = m_Id;
        // The raw element is shared by both objects, not copied.
        copy.m_Raw = m_Raw;
        return copy;
    }

    public String getId() {
        return m_Id;
    }

    public void setId(String id) {
        m_Id = id;
    }

    public RawModelElement getRaw() {
        return m_Raw;
    }

    public void setRaw(RawModelElement raw) {
        m_Raw = raw;
    }

    private static Logger m_Log = Logger.getLogger(LogicalModelElement.class);
    protected boolean m_IsLoaded;

    protected String m_Id;
    /**
     * Transient, so Java serialization skips it and a deserialized element has no raw link.
     */
    protected transient RawModelElement m_Raw;

    /**
     * Creates a deep copy of this object.
     * 
     * @return a deep copy of this object.
     * @see #copyInto
     */
    public abstract LogicalModelElement deepCopy();

    /**
     * Copies the fields of this object into the supplied parameter
     * <code>copy</code>.
     */
    protected void copyInto(LogicalModelElement copy) {
        copy.m_Id = m_Id;
        copy.m_Raw = m_Raw;
    }
}
