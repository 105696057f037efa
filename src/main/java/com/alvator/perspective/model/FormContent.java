/*
 * Holds a form's layout direction and its ordered list of form items, and passes loaded and
 * dispose on to every item. copyAttrs writes the direction onto a JDOM element before the
 * inherited attributes. There are two copy paths: shallowCopy carries only the direction, while
 * deepCopy builds a new list of deep-copied items. The list accessors act directly on the held
 * list, so getFormItemList hands out the live list and setFormItemList adopts the caller's list.
 */
package com.alvator.perspective.model;

import com.alvator.icons.PerspectiveIcons;
import org.jdom2.Element;
import com.alvator.sax.IBean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;

//-----------------------------------------------------------------------------
public class FormContent extends Content
    implements IBean {
 
    /**
     * These are the intended values for m_Direction, but setDirection stores any string without
     * checking it against them.
     */
    public static final String HORIZONTAL = "horizontal";
    public static final String VERTICAL = "vertical";
    
    // ------------------------------------------------------------------------
    public static boolean isHidden( String methodName ) {
	return false;
    }

    public String getTagName() {
	return "form";
    }

    public void loaded() {
	super.loaded();
	// The base loaded runs first, then each item in list order.
	Iterator it = m_FormItem.iterator();
	while ( it.hasNext() ) {
	    ( (IBean)it.next() ).loaded();
	}
    }

    public void dispose() {
	// The null check lets a second dispose call pass, since the first call leaves the list null.
	if ( m_FormItem != null ) {
	    Iterator i = m_FormItem.iterator();
	    while ( i.hasNext() ) {
		( (IBean)i.next() ).dispose();
	    }
	}
	m_FormItem = null;
    }	

    public void copyAttrs( Element out ) {
        if ( m_Direction != null ) {
            out.setAttribute( "direction", m_Direction );
        }
	super.copyAttrs( out );
    }	

    public Object shallowCopy()
	throws InstantiationException, IllegalAccessException {
	// Only the direction is set here; this method does not touch the item list.
	FormContent copy = (FormContent)super.shallowCopy();
        copy.m_Direction = m_Direction;
	return copy;
    }

    public String getType() {
	return "Form";
    }

    public Icon getIcon() {
	return PerspectiveIcons.FORM;
    }

    // ------------------------------------------------------------------------
    public void addFormItem( FormItem formItem ) {
	m_FormItem.add( formItem );
    }

    /**
     * Follows List.add: idx must lie between 0 and the current count, and later items shift up by
     * one.
     */
    public void addFormItem( int idx, FormItem formItem ) {
	m_FormItem.add( idx, formItem );
    }

    public void addAllFormItems( Collection<FormItem> collection ) {
	m_FormItem.addAll( collection );
    }

    public int indexOfFormItem( FormItem formItem ) {
	return m_FormItem.indexOf( formItem );
    }

    public void removeFormItem( FormItem formItem ) {
	m_FormItem.remove( formItem );
    }

    public void removeAllFormItems( Collection c ) {
	m_FormItem.removeAll( c );
    }

    public void removeAllFormItems() {
	m_FormItem.clear();
    }

    public FormItem getFormItem( int idx ) {
	return m_FormItem.get( idx );
    }

    public int getFormItemCount() {
	return m_FormItem.size();
    }

    public Iterator<FormItem> getFormItemIterator() {
	return m_FormItem.iterator();
    }

    public List<FormItem> getFormItemList() {
	return m_FormItem;
    }

    public void setFormItemList( List<FormItem> list ) {
	m_FormItem = list;
    }

    // ------------------------------------------------------------------------
    public String getDirection() {
        return m_Direction;
    }

    public void setDirection( String direction ) {
        m_Direction = direction;
    }

    // ------------------------------------------------------------------------
    protected List<FormItem> m_FormItem = new ArrayList<FormItem>();
    protected String m_Direction;
    
    // ------------------------------------------------------------------------
    public FormContent deepCopy() {
	FormContent copy = new FormContent();
	copyInto( copy );
	return copy;
    }

    protected void copyInto( FormContent copy ) {
	super.copyInto( copy );
        copy.m_Direction = m_Direction;
        // A fresh list keeps the copy from sharing the original's list or any item. For example,
        // two items give two newly deep-copied items in the same order.
        copy.m_FormItem = new ArrayList<FormItem>();
	for ( FormItem e : m_FormItem ) {
	    copy.addFormItem( e.deepCopy() );
	}	
    }

}
