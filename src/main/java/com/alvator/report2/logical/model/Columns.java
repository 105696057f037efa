/*
 * A body part that holds an ordered list of Column beans. loaded and dispose are passed on to each
 * column in the list, and dispose then sets the list to null. deepCopy builds a new list of
 * deep-copied columns, while shallowCopy adds nothing beyond the superclass copy. The accessors
 * work on the live list directly.
 */
package com.alvator.report2.logical.model;

import org.jdom2.Element;
import com.alvator.sax.IBean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class Columns extends BodyPart implements IBean {

    public static boolean isHidden(String methodName) {
        
        return false;
    }

	@Override public String getTagName() {
	    
		return "columns";
		
	}
	
	@Override
	public void loaded() {
	    super.loaded();
	    // Assumes the list is non-null, so calling this after dispose throws NullPointerException.
	    for (Iterator it = m_Column.iterator(); it.hasNext();)
	    	((IBean)it.next()).loaded();
	}

	@Override
    public void dispose() {
	    if (m_Column != null)
	    	for (Iterator it = m_Column.iterator(); it.hasNext();)
	    		((IBean)it.next()).dispose();
	    m_Column = null;
	}

	@Override public void copyAttrs(Element out) {
	    
		super.copyAttrs(out);
		
	}

	@Override public Object shallowCopy() throws InstantiationException,
	        IllegalAccessException {
	    
        // No column list is set here, so the columns are not part of this shallow copy.
        Columns copy = (Columns) super.shallowCopy();
        
        return copy;
        
    }

    public void addColumn(Column column) {
        
	    m_Column.add(column);
	    
    }

    public void addColumn(int idx, Column column) {

	    m_Column.add(idx, column);
	    
    }

	public void addAllColumns(Collection<Column> collection) {

	    m_Column.addAll(collection);
	    
    }

    public int indexOfColumn(Column column) {

	    return m_Column.indexOf(column);
	    
    }

    public void removeColumn(Column column) {

		m_Column.remove(column);
		
    }

    public void removeAllColumns(Collection collection) {

		m_Column.removeAll(collection);
		
    }

	public void removeAllColumns() {

		m_Column.clear();
		
    }

    public Column getColumn(int idx) {
        
        return m_Column.get(idx);
        
    }

    public int getColumnCount() {
        
        return m_Column.size();
        
    }

	public Iterator<Column> getColumnIterator() {
        
        return m_Column.iterator();
        
    }

    public List<Column> getColumnList() {
        
        // Returns the live list, not a copy.
        return m_Column;
        
    }

    public void setColumnList(List<Column> list) {
        
        m_Column = list;
        
    }

	// Instance Variables
    
    protected List<Column> m_Column = new ArrayList<Column>();
    
	@Override public Columns deepCopy() {
		
		Columns copy = new Columns();
		
		copyInto(copy);
		
		return copy;
	}
	
	protected void copyInto(Columns copy) {
		
	    super.copyInto(copy);
	    
		// A new list keeps the copy's columns apart from the original's, and each column is
		// deep-copied.
		copy.m_Column = new ArrayList<Column>();
		
        for (Column e : m_Column) copy.addColumn(e.deepCopy());
	    
	}

}
