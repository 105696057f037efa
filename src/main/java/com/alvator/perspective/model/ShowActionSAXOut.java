package com.alvator.perspective.model;

import com.alvator.sax.IBean;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

/**
 * Writes a ShowAction as one element, using the attribute names ShowActionSAX reads.
 */
public class ShowActionSAXOut
  extends ActionSAXOut
{
  // **************************************************************************
  // IOut Implementation
  // **************************************************************************
  
  public String getTagName() { return "show"; }

  public void output(final ISAXOut outputter, final IBean b)
  {
    // Throws ClassCastException unless b is a ShowAction.
    ShowAction bean = (ShowAction)b; 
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
   * Variant with a caller-chosen element name, matching ShowActionSAX's tag constructor.
   */
  public void output(final ISAXOut outputter, final IBean b, final String tag)
  {
    ShowAction bean = (ShowAction)b; 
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

  public void buildAttributes(final ShowAction bean, final AttributesImpl attrs)
  {
    // Attribute: content
    {
      String attName = "content";
      String attValue = bean.getContent();
      // Null is omitted, so it reads back as null.
      if (attValue != null)
        attrs.addAttribute("", attName, attName, "CDATA", attValue);
    }
    // Attribute: target
    {
      String attName = "target";
      String attValue = bean.getTarget();
      if (attValue != null)
        attrs.addAttribute("", attName, attName, "CDATA", attValue);
    }
    // Inherited Action attributes follow content and target in the attribute list.
    super.buildAttributes(bean, attrs);
    // End of attributes
  }
  
  public void outputChild(final ISAXOut outputter, final ShowAction bean)
  {
    super.outputChild(outputter, bean);
  }
  
  public void outputChildren(final ISAXOut outputter, final ShowAction bean)
  {
    super.outputChildren(outputter, bean);
  }
    
};
