package com.alvator.perspective.model;

import com.alvator.sax.IBean;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

/**
 * Writes a ShowCardAction as one element, using the attribute names ShowCardActionSAX reads.
 */
public class ShowCardActionSAXOut
  extends ActionSAXOut
{
  // **************************************************************************
  // IOut Implementation
  // **************************************************************************
  
  public String getTagName() { return "show-card"; }

  public void output(final ISAXOut outputter, final IBean b)
  {
    // Throws ClassCastException unless b is a ShowCardAction.
    ShowCardAction bean = (ShowCardAction)b; 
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
   * Variant with a caller-chosen element name, matching ShowCardActionSAX's tag constructor.
   */
  public void output(final ISAXOut outputter, final IBean b, final String tag)
  {
    ShowCardAction bean = (ShowCardAction)b; 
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

  public void buildAttributes(final ShowCardAction bean, final AttributesImpl attrs)
  {
    // Attribute: pml
    {
      String attName = "pml";
      // The perspective property goes out as "pml". Null is omitted and reads back as null.
      String attValue = bean.getPerspective();
      if (attValue != null)
        attrs.addAttribute("", attName, attName, "CDATA", attValue);
    }
    // Attribute: content
    {
      String attName = "content";
      String attValue = bean.getCard();
      if (attValue != null)
        attrs.addAttribute("", attName, attName, "CDATA", attValue);
    }
    // Inherited Action attributes come after pml and content.
    super.buildAttributes(bean, attrs);
    // End of attributes
  }
  
  public void outputChild(final ISAXOut outputter, final ShowCardAction bean)
  {
    super.outputChild(outputter, bean);
  }
  
  public void outputChildren(final ISAXOut outputter, final ShowCardAction bean)
  {
    super.outputChildren(outputter, bean);
  }
    
};
