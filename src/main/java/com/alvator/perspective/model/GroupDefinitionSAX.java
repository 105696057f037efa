/*
 * Reads a group-definition element from SAX events into a GroupDefinition. Its five string
 * attributes come from the first start tag whose name matches the configured tag, and any other
 * element goes to BasicSAXDelegate.
 */
package com.alvator.perspective.model;

import com.alvator.sax.BasicSAXDelegate;

import org.xml.sax.Attributes;

public class GroupDefinitionSAX extends BasicSAXDelegate
{
    protected GroupDefinition          m_GroupDefinition;
    private String              m_Tag;

    public GroupDefinitionSAX()
    {
        this("group-definition");
    }
    
    public GroupDefinitionSAX(String tag)
    {
        m_Tag = tag;
        setGroupDefinition(new GroupDefinition());
    }
    
    public String getTag()
    {
        return(m_Tag);
    }

    protected void setGroupDefinition(GroupDefinition obj)
    {
        m_GroupDefinition = obj;
    }

    public Object getObject()
    {
        return(m_GroupDefinition);
    }
    
    protected void doStart(String localName, Attributes atts)
    {
        // A matching tag seen after the attributes are initialized falls through to the base class
        // instead.
        if (!m_AttributesInitialized && localName.equals(m_Tag))
        {
            initAttributes(atts);
        }
        else
        {
            super.doStart(localName, atts);
        }
    }
    
    protected void initAttributes(Attributes atts)
    {
      // Absent attributes come back null and are stored as null. This matches
      // GroupDefinitionSAXOut, which leaves null fields out.
      m_GroupDefinition.setName(atts.getValue("name"));
      m_GroupDefinition.setSortOrder(atts.getValue("sortOrder"));
      m_GroupDefinition.setGroupOn(atts.getValue("groupOn"));
      m_GroupDefinition.setGroupData(atts.getValue("groupData"));
      m_GroupDefinition.setDerivedName(atts.getValue("derivedName"));
        
        super.initAttributes(atts);
    }
    
    protected void doEnd(String localName)
    {
        super.doEnd(localName);
    }
}
