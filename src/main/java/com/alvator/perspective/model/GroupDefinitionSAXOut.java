/*
 * Writes a GroupDefinition as a SAX element that carries its non-null string fields as attributes
 * and has no children. It implements IBeanSAXOut directly rather than extending another writer, so
 * no inherited attributes join the list. The attribute names are the ones GroupDefinitionSAX reads
 * back.
 */
package com.alvator.perspective.model;

import com.alvator.sax.IBean;
import com.alvator.sax.IBeanSAXOut;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public class GroupDefinitionSAXOut implements IBeanSAXOut
{
    public GroupDefinitionSAXOut()
    {
    }
    
    public String getTagName()
    {
        return("group-definition");
    }
 
    public void output(ISAXOut outputter, IBean b)
    {
        GroupDefinition bean = (GroupDefinition)b;
        AttributesImpl attrs = new AttributesImpl();

        buildAttributes(bean, attrs);
        // The element name comes from the bean's getTagName, which GroupDefinition returns as
        // group-definition.
        outputter.startElement(b.getTagName(), attrs);
        outputChild(outputter, bean);
        outputChildren(outputter, bean);
        outputter.endElement(b.getTagName());
    }

    public void output(ISAXOut outputter, IBean b, String tag)
    {
        GroupDefinition bean = (GroupDefinition)b;
        AttributesImpl attrs = new AttributesImpl();

        buildAttributes(bean, attrs);
        // The caller's tag replaces the bean's name, so GroupDefinitionSAX must be built with the
        // same tag to read the element back.
        outputter.startElement(tag, attrs);
        outputChild(outputter, bean);
        outputChildren(outputter, bean);
        outputter.endElement(tag);
    }
    
    public void buildAttributes(GroupDefinition bean, AttributesImpl attrs)
    {
        String name;
        String value;
               
        // The fields are checked one by one and a null field is skipped, so the attribute list may
        // end up empty.
        value = bean.getName();
        if (value != null)
        {
            name = "name";
            attrs.addAttribute("", name, name, "CDATA", value);
        }
        
        value = bean.getSortOrder();
        if (value != null)
        {
            name = "sortOrder";
            attrs.addAttribute("", name, name, "CDATA", value);
        }

        value = bean.getGroupOn();
        if (value != null)
        {
            name = "groupOn";
            attrs.addAttribute("", name, name, "CDATA", value);
        }
        
        value = bean.getGroupData();
        if (value != null)
        {
            name = "groupData";
            attrs.addAttribute("", name, name, "CDATA", value);
        }
        
        value = bean.getDerivedName();
        if (value != null)
        {
            name = "derivedName";
            attrs.addAttribute("", name, name, "CDATA", value);
        }
        
    }

    /**
     * Both child hooks write nothing, so the element is always empty.
     */
    public void outputChild(ISAXOut outputter, GroupDefinition bean)
    {
    }
    
    public void outputChildren(ISAXOut outputter, GroupDefinition bean)
    {
    }
    
}
