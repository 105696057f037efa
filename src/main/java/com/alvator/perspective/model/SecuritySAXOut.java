package com.alvator.perspective.model;

import com.alvator.sax.IBean;
import com.alvator.sax.IBeanSAXOut;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

/**
 * Writes a Security bean as one element with attributes only. The names and values match what
 * SecuritySAX reads.
 */
public class SecuritySAXOut
  implements IBeanSAXOut
{
  // **************************************************************************
  // IOut Implementation
  // **************************************************************************
  
  public String getTagName()
  {
    return "security";
  }

  public void output(final ISAXOut outputter, final IBean b)
  {
    // Throws ClassCastException unless b is a Security.
    Security bean = (Security)b; 
    // Set tag attributes.
    AttributesImpl attrs = new AttributesImpl();
    buildAttributes(bean, attrs);

    // Fire off tag start event.
    outputter.startElement(b.getTagName(), attrs);
    
    // Now fire events for all children.
    outputChild(outputter, bean);
    outputChildren(outputter, bean);
    
    // And now the end for the current tag.
    outputter.endElement(b.getTagName());
  }

  /**
   * Same as the other output method, but with a caller-chosen element name, matching SecuritySAX's
   * tag constructor.
   */
  public void output(final ISAXOut outputter, final IBean b, final String tag)
  {
    Security bean = (Security)b; 
    // Set tag attributes.
    AttributesImpl attrs = new AttributesImpl();
    buildAttributes(bean, attrs);

    // Fire off tag start event.
    outputter.startElement(tag, attrs);
    
    // Now fire events for all children.
    outputChild(outputter, bean);
    outputChildren(outputter, bean);
    
    // And now the end for the current tag.
    outputter.endElement(tag);
  }

  public void buildAttributes(final Security bean, final AttributesImpl attrs)
  {
    // Attribute: encrypted
    {
      String attName = "encrypted";
      // Always written as "Yes" or "No", so reading back restores false as well as true.
      String attValue = bean.isEncrypted() ? "Yes" : "No";
      attrs.addAttribute("", attName, attName, "CDATA", attValue);
    }
    // Attribute: read-only
    {
      String attName = "read-only";
      String attValue = bean.isReadOnly() ? "Yes" : "No";
      attrs.addAttribute("", attName, attName, "CDATA", attValue);
    }
    // Attribute: hide-internals
    {
      String attName = "hide-internals";
      String attValue = bean.isHideInternals() ? "Yes" : "No";
      attrs.addAttribute("", attName, attName, "CDATA", attValue);
    }
    // Attribute: password
    {
      String attName = "password";
      String attValue = bean.getPassword();
      // Null is omitted, and SecuritySAX then reads the missing attribute back as null.
      if (attValue != null)
        attrs.addAttribute("", attName, attName, "CDATA", attValue);
    }
    // Attribute: name
    {
      String attName = "name";
      String attValue = bean.getName();
      if (attValue != null)
        attrs.addAttribute("", attName, attName, "CDATA", attValue);
    }

    // End of attributes
  }
  
  /**
   * Security has no child elements, so nothing is written between the start and end tags.
   */
  public void outputChild(final ISAXOut outputter, final Security bean)
  {
  }
  
  public void outputChildren(final ISAXOut outputter, final Security bean)
  {
  }
    
};
