package com.alvator.chore.model;

import org.jdom2.Element;
import com.alvator.sax.IBean;

import org.apache.log4j.Logger;

/**
 * The TriggerType object is the base class for all objects
 * which represent the type of trigger.
 */
public abstract class TriggerType implements IBean {

    /**
     * Logging helpers are static so that subclasses share one logger keyed to TriggerType.
     */
    protected static void logError(String msg) {
        m_Log.error(msg);
    }

    protected static void logError(String msg, Throwable t) {
        m_Log.error(msg, t);
    }

    protected static void logInfo(String msg) {
        m_Log.info(msg);
    }

    /**
     * Static, so a subclass can only hide it with its own static method. This base version marks
     * no property as hidden.
     */
    public static boolean isHidden(String prop) {
        return false;
    }

    /**
     * Matches TriggerTypeSAXOut.getTagName, so a type written with the default tag reads back
     * under the same tag.
     */
    @Override
    public String getTagName() {
        return "trigger-type";
    }

    /**
     * Called once the trigger's attributes and children have been loaded.
     * Set the m_IsLoaded flag so that we can find out
     * if the trigger has yet been initialized.
     */
    public void loaded() {
        m_IsLoaded = true;
    }

    public void dispose() {
    }

    public void copyAttrs(Element ele) {
    }

    /**
     * Needs an accessible no-argument constructor on the runtime class. Returns a fresh instance
     * of that class with no fields copied.
     */
    public Object shallowCopy() throws InstantiationException, IllegalAccessException {
        return getClass().newInstance();
    }

    protected void copyInto(TriggerType ret) {
    }

    /**
     * Returns the trigger type name.
     */
    public abstract String getType();

    /**
     * Returns the deep copy of this trigger.
     */
    public abstract TriggerType deepCopy();

    private static Logger m_Log = Logger.getLogger(TriggerType.class);

    /**
     * Stays false until loaded() runs after parsing.
     */
    protected boolean m_IsLoaded;
}
