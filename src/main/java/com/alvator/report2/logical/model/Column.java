/*
 * Model node for one column: a width, a space-after value and an ordered list of body parts. The
 * lifecycle calls loaded and dispose are passed on to each body part in the list, and dispose then
 * sets the list to null. shallowCopy copies only the two int fields, while deepCopy builds a new
 * list holding a deep copy of each body part.
 */
package com.alvator.report2.logical.model;

import org.jdom2.Element;
import com.alvator.sax.IBean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class Column extends LogicalModelElement implements IBean, IBody {

    public static boolean isHidden(String methodName) {
        
        return false;
    }

	@Override public String getTagName() {
	    
		return "column";
		
	}
	
	@Override
	public void loaded() {
	    super.loaded();
	    // Assumes the list is non-null, so calling this after dispose throws NullPointerException.
	    for (Iterator it = m_BodyPart.iterator(); it.hasNext();)
	    	((IBean)it.next()).loaded();
	}

	@Override
    public void dispose() {
	    if (m_BodyPart != null)
	    	for (Iterator it = m_BodyPart.iterator(); it.hasNext();)
	    		((IBean)it.next()).dispose();
	    // After this, getBodyPartList returns null.
	    m_BodyPart = null;
	}

	@Override public void copyAttrs(Element out) {
	    
	    // The ints are written as plain decimal strings, for example width 2880 becomes "2880".
	    // They are set before the superclass attributes.
	    out.setAttribute("Width", Integer.toString(m_Width));

	    out.setAttribute("SpaceAfter", Integer.toString(m_SpaceAfter));
	    
		super.copyAttrs(out);
		
	}

	@Override public Object shallowCopy() throws InstantiationException,
	        IllegalAccessException {
	    
        // Only the two int fields are set here; this method does not copy the body part list.
        Column copy = (Column) super.shallowCopy();
        
        copy.m_Width = m_Width;

        copy.m_SpaceAfter = m_SpaceAfter;
        
        return copy;
        
    }

    @Override public void addBodyPart(BodyPart bodyPart) {
        
	    m_BodyPart.add(bodyPart);
	    
    }

    public void addBodyPart(int idx, BodyPart bodyPart) {

	    m_BodyPart.add(idx, bodyPart);
	    
    }

	public void addAllBodyParts(Collection<BodyPart> collection) {

	    m_BodyPart.addAll(collection);
	    
    }

    public int indexOfBodyPart(BodyPart bodyPart) {

	    return m_BodyPart.indexOf(bodyPart);
	    
    }

    public void removeBodyPart(BodyPart bodyPart) {

		m_BodyPart.remove(bodyPart);
		
    }

    public void removeAllBodyParts(Collection collection) {

		m_BodyPart.removeAll(collection);
		
    }

	public void removeAllBodyParts() {

		m_BodyPart.clear();
		
    }

    @Override public BodyPart getBodyPart(int idx) {
        
        return m_BodyPart.get(idx);
        
    }

    @Override public int getBodyPartCount() {
        
        return m_BodyPart.size();
        
    }

	@Override public Iterator<BodyPart> getBodyPartIterator() {
        
        return m_BodyPart.iterator();
        
    }

    @Override public List<BodyPart> getBodyPartList() {
        
        // Returns the live list, so any change made through it changes the column itself.
        return m_BodyPart;
        
    }

    public void setBodyPartList(List<BodyPart> list) {
        
        // Stores the given list object itself and does not copy it.
        m_BodyPart = list;
        
    }

	public int getWidth() {
		return m_Width;
	}

	public void setWidth(int width) {
		m_Width = width;
	}

	public int getSpaceAfter() {
		return m_SpaceAfter;
	}

	public void setSpaceAfter(int spaceAfter) {
		m_SpaceAfter = spaceAfter;
	}

	// Instance Variables
    
    protected List<BodyPart> m_BodyPart = new ArrayList<BodyPart>();

    protected int m_Width;
    
    protected int m_SpaceAfter;
    
	@Override public Column deepCopy() {
		
		Column copy = new Column();
		
		copyInto(copy);
		
		return copy;
	}
	
	protected void copyInto(Column copy) {
		
	    super.copyInto(copy);
	    
		copy.m_Width = m_Width;
	    
		copy.m_SpaceAfter = m_SpaceAfter;
		
		// A new list keeps the copy's body parts apart from the original's, and each part is
		// deep-copied before it is added.
		copy.m_BodyPart = new ArrayList<BodyPart>();
        
        for (BodyPart e : m_BodyPart) copy.addBodyPart(e.deepCopy());
		
	}

}
