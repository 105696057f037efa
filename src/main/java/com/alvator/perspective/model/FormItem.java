/*
 * Base class for form items, holding a name, a width and a logger shared by subclasses. copyAttrs,
 * shallowCopy and copyInto each carry exactly these two fields, and each subclass supplies
 * deepCopy.
 */
package com.alvator.perspective.model;

import org.jdom2.Element;
import com.alvator.sax.IBean;

import org.apache.log4j.Logger;

//-----------------------------------------------------------------------------
public abstract class FormItem implements IBean {

    /**
     * One static logger serves every subclass, so all messages are logged under FormItem's class.
     */
    private static Logger m_Log = Logger.getLogger( FormItem.class );
    protected static void logError( String msg ) {
        m_Log.error( msg );
    }
    protected static void logError( String msg, Throwable t ) {
        m_Log.error( msg, t );
    }
    protected static void logInfo( String msg ) {
        m_Log.info( msg );
    }

    // ------------------------------------------------------------------------
    public static boolean isHidden( String methodName ) {
	return false;
    }

    public String getTagName() {
	return "form-item";
    }

    public void loaded() {
        m_IsLoaded = true;
    }	

    public void dispose() {
    }	

    public void copyAttrs( Element out ) {
        if ( m_Name != null ) {
            out.setAttribute( "name", m_Name );
        }
        // Width is written even when it is 0, as a decimal string such as 240.
        out.setAttribute( "width", Integer.toString( m_Width ) );
    }	

    public Object shallowCopy()
	throws InstantiationException, IllegalAccessException {
	// newInstance needs an accessible no-argument constructor on the runtime subclass; without one
	// it throws InstantiationException or IllegalAccessException.
	FormItem copy = (FormItem)getClass().newInstance();
	copy.m_Name = m_Name;
	copy.m_Width = m_Width;
	return copy;
    }

    // ------------------------------------------------------------------------
    public String getName () {
        return m_Name;
    }

    public void setName ( String name ) {
        m_Name = name;
    }

    public int getWidth () {
        return m_Width;
    }

    public void setWidth ( int width ) {
        m_Width = width;
    }

    // ------------------------------------------------------------------------
    protected boolean m_IsLoaded;
    protected String m_Name;
    protected int m_Width;

    // ------------------------------------------------------------------------
    public abstract FormItem deepCopy();

    protected void copyInto( FormItem copy ) {
	copy.m_Name = m_Name;
	copy.m_Width = m_Width;
    }

}
