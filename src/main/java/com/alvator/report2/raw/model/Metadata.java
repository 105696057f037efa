/*
 * Holds a version number and an optional location for a metadata element, together with logging
 * helpers, a loaded flag and copy methods. copyAttrs writes both values as attributes. Both copy
 * methods duplicate version and location but not the loaded flag.
 */
package com.alvator.report2.raw.model;

import org.jdom2.Element;
import com.alvator.sax.IBean;

import org.apache.log4j.Logger;

public class Metadata implements IBean {

    /**
     * Shared by all instances and by the static logging helpers.
     */
    private static Logger m_Log = Logger.getLogger(Metadata.class);

    protected static void logError(String msg) {
        m_Log.error(msg);
    }

    protected static void logError(String msg, Throwable t) {
        m_Log.error(msg,t);
    }

    protected static void logInfo(String msg) {
        m_Log.info(msg);
    }

    public static boolean isHidden(String s) {

        return false;
    }

    protected boolean m_IsLoaded;

    protected int m_Version;

    protected String m_Location;

    public Metadata() {
        super();
    }

    public String getTagName() {
        return "metadata";
    }

    public void loaded() {
        m_IsLoaded = true;
    }

    public void dispose() {

    }

    public void copyAttrs(Element out) {
        // The version is always written, as 0 when never set; location is written only when
        // non-null.
        out.setAttribute("version", Integer.toString(m_Version));
        if (m_Location != null) out.setAttribute("location", m_Location);
    }

    public Object shallowCopy() throws InstantiationException, IllegalAccessException {
        // Instantiates the runtime class through its no-argument constructor, so a subclass copy
        // keeps its type; that constructor must exist and be accessible, or the declared
        // exceptions are thrown.
        Metadata copy = (Metadata)this.getClass().newInstance();
        copy.m_Version = m_Version;
        copy.m_Location = m_Location;
        return copy;
    }

    // Accessors
    public int getVersion() {
        return m_Version;
    }
    public void setVersion(int version) {
        m_Version = version;
    }
    public String getLocation() {
        return m_Location;
    }
    public void setLocation(String location) {
        m_Location = location;
    }

    // Concrete implementation exposed
    public Metadata deepCopy() {
        // Always creates a plain Metadata, even when called on a subclass.
        Metadata copy = new Metadata();
        copyInto(copy);
        return copy;
    }

    protected void copyInto(Metadata copy) {
        copy.m_Version = m_Version;
        copy.m_Location = m_Location;
    }

}
