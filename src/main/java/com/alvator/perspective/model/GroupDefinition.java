/*
 * Holds one grouping or sorting definition as five strings: name, sort order, group-on, group data
 * and derived name. It converts to and from the com.alvator.data2.grouping GroupDefinition type,
 * field by field. copyAttrs writes only the non-null fields onto a JDOM element. shallowCopy and
 * deepCopy both copy all five strings.
 */
package com.alvator.perspective.model;

import org.jdom2.Element;
import com.alvator.sax.IBean;

import org.apache.log4j.Logger;

public class GroupDefinition implements IBean
{
	
	/**
	 * One logger is shared by all instances and used through the static helpers below.
	 */
	private static Logger m_Log = Logger.getLogger(GroupDefinition.class);
	
	protected static void logError(String s)
	{
		m_Log.error(s);
	}

	protected static void logError(String s, Throwable e)
	{
		m_Log.error(s, e);
	}

	protected static void logInfo(String s)
	{
		m_Log.info(s);
	}
    
    
    /**
     * Becomes true once loaded is called, and nothing here resets it.
     */
    protected boolean m_IsLoaded;
    
    public static boolean isHidden(String propName)
    {
        return(false);
    }
    
    protected String m_Name;
    protected String m_SortOrder;
    protected String m_GroupOn;
    protected String m_GroupData;
    protected String m_DerivedName;
    
    public GroupDefinition()
    {
    }

    
    public String getTagName()
    {
        return("group-definition");
    }
    
    public void loaded()
    {
        m_IsLoaded = true;
    }
    
    public void dispose()
    {
    }
    
    public void copyAttrs(Element out)
    {
        // Each attribute is written only when its field is non-null, so an empty definition yields
        // an element with no attributes.
        if (m_Name != null)
        {
            out.setAttribute("name",m_Name);
        }
        if (m_SortOrder != null)
        {
            out.setAttribute("sortOrder", m_SortOrder);
        }
        if (m_GroupOn != null)
        {
            out.setAttribute("groupOn", m_GroupOn);
        }
        if (m_GroupData != null)
        {
            out.setAttribute("groupData", m_GroupData);
        }
        if (m_DerivedName != null)
        {
            out.setAttribute("derivedName", m_DerivedName);
        }
    }
    
    public Object shallowCopy()
        throws InstantiationException, IllegalAccessException
    {
        // getClass().newInstance() builds the copy as the receiver's runtime class. A subclass
        // therefore needs an accessible no-argument constructor, and failure surfaces as the
        // declared exceptions.
        GroupDefinition copy = (GroupDefinition)getClass().newInstance();
        copy.m_Name = m_Name;
        copy.m_SortOrder = m_SortOrder;
        copy.m_GroupOn = m_GroupOn;
        copy.m_GroupData = m_GroupData;
        copy.m_DerivedName = m_DerivedName;
        return(copy);
    }

    public GroupDefinition(com.alvator.data2.grouping.GroupDefinition gd)
    {
    	// Each field maps to its counterpart, and the data2 derived field name becomes
    	// m_DerivedName.
    	m_Name = gd.getName();
    	m_SortOrder = gd.getSortOrder();
    	m_GroupOn = gd.getGroupOn();
    	m_GroupData = gd.getGroupData();
    	m_DerivedName = gd.getDerivedFieldName();
    	
    }
    
    public com.alvator.data2.grouping.GroupDefinition toGroupDefinition() {
    	// Arguments are passed in the order name, sort order, group-on, group data, derived name.
    	return new com.alvator.data2.grouping.GroupDefinition(m_Name, m_SortOrder, m_GroupOn, m_GroupData, m_DerivedName);
    }
    
    public String toString()
    {
        // Only the name appears in the result, so a null name prints as "Group/Sort on null".
        return("Group/Sort on " + m_Name);
    }
        
    public String getName()
    {
        return m_Name;
    }

	public void setName(String name)
	{
		m_Name = name;
	}
	  
	public String getSortOrder()
	{
		return m_SortOrder;
	}

	public void setSortOrder(String sortOrder)
	{
		m_SortOrder = sortOrder;
	}

	public String getGroupOn()
	{
		return m_GroupOn;
	}

	public void setGroupOn(String groupOn)
	{
		m_GroupOn = groupOn;
	}
	
	public String getGroupData()
	{
		return m_GroupData;
	}

	public void setGroupData(String groupData)
	{
		m_GroupData = groupData;
	}

	public String getDerivedName()
	{
		return m_DerivedName;
	}

	public void setDerivedName(String derivedName)
	{
		m_DerivedName = derivedName;
	}

	
	/*
	 ** Independent copies
	 */

	/**
	 ** Returns an independent deep-copy of the receiver.
	 */
	public GroupDefinition deepCopy()
	{
		GroupDefinition	copy;

		copy = new GroupDefinition();
		copyInto(copy);
		return(copy);
	}

	protected void copyInto(GroupDefinition copy)
	{
		// All fields are strings, which are immutable, so sharing the references still gives an
		// independent copy.
		copy.m_Name = m_Name;
		copy.m_SortOrder = m_SortOrder;
		copy.m_GroupOn = m_GroupOn;
		copy.m_GroupData = m_GroupData;
		copy.m_DerivedName = m_DerivedName;
	}

}
