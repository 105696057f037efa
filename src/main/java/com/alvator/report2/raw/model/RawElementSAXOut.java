package com.alvator.report2.raw.model;

import com.alvator.sax.IBean;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

/**
 * Outputs databean properties as SAX attributes and child tags.
 */
public class RawElementSAXOut extends RawModelElementSAXOut
{
  /**
   * Gets the tag name.
   * @return The tag name.
   */
  public String getTagName()
  {
    // This must match the tag that the parser side expects for a RawElement.
    return "element";
  }
  
  /**
   * Outputs this JavaBean to a SAX outputter.
   * @param out The SAX outputter.
   * @param b The bean to be output.
   */
  public void output(ISAXOut out, IBean b)
  {
    RawElement m = (RawElement)b;
    AttributesImpl a = new AttributesImpl();
    // SAX attributes travel with the start tag, so they have to be complete before startElement is
    // called.
    buildAttributes(m, a);
    out.startElement(b.getTagName(), a);
    // Child content goes between the start and end events so that it nests inside this element's
    // tag.
    outputChild(out, m);
    outputChildren(out, m);
    out.endElement(b.getTagName());
  }
  
  /**
   * Outputs this JavaBean to a SAX outputter.
   * @param out The SAX outputter.
   * @param b The bean to be output.
   * @param t The tag name.
   */
  public void output(ISAXOut out, IBean b, String t)
  {
    // This overload is the same as the one above, except that the caller chooses the tag name
    // instead of the bean.
    RawElement m = (RawElement)b;
    AttributesImpl a = new AttributesImpl();
    buildAttributes(m, a);
    out.startElement(t, a);
    outputChild(out, m);
    outputChildren(out, m);
    out.endElement(t);
  }
  
  /**
   * Builds the attribute list for this bean.
   * @param m The bean for the SAX attributes.
   * @param a The attributes in which the values are to be stored.
   */
  public void buildAttributes(RawElement m, AttributesImpl a)
  {
    // Each property sits at index offset + n - 1 for its 1-based position n; for example, name is
    // at offset and padding-bottom at offset + 21. These positions and the casts must line up with
    // RawElement's property order, or a ClassCastException follows.
    int offset = RawElement.getIndexOffset();
    String s;
    
    // Only locally held values are read, so a property left unset produces no attribute and is not
    // written out as a resolved default.
    s = (String)m.getLocalPropertyValue(offset + 1 - 1);
    if (s != null)
    {
      String attrib = "name";
      // An empty namespace URI and the same local and qualified name give a plain, un-namespaced
      // attribute.
      a.addAttribute("", attrib, attrib,  "CDATA", s);
    }
    
    s = "visible";
    offset = RawElement.getIndexOffset();
    Boolean b = (Boolean)m.getLocalPropertyValue(offset + 2 - 1);
    if (b != null)
    {
      // Writing "Yes" or "No" matches the parser, which reads only "Yes" as TRUE, so booleans
      // survive a save and reload.
      a.addAttribute("", s, s, "CDATA", b.booleanValue() ? "Yes" : "No");
    }
    
    s = "fill";
    offset = RawElement.getIndexOffset();
    b = (Boolean)m.getLocalPropertyValue(offset + 3 - 1);
    if (b != null)
    {
      a.addAttribute("", s, s, "CDATA", b.booleanValue() ? "Yes" : "No");
    }
    
    s = "left";
    offset = RawElement.getIndexOffset();
    Integer i = (Integer)m.getLocalPropertyValue(offset + 4 - 1);
    if (i != null)
    {
      // Integer.toString gives plain decimal, which Integer.valueOf reads back on load.
      a.addAttribute("", s, s, "CDATA", i.toString());
    }
    
    s = "top";
    offset = RawElement.getIndexOffset();
    i = (Integer)m.getLocalPropertyValue(offset + 5 - 1);
    if (i != null)
    {
      a.addAttribute("", s, s, "CDATA", i.toString());
    }
    
    s = "width";
    offset = RawElement.getIndexOffset();
    i = (Integer)m.getLocalPropertyValue(offset + 6 - 1);
    if (i != null)
    {
      a.addAttribute("", s, s, "CDATA", i.toString());
    }
    
    s = "height";
    offset = RawElement.getIndexOffset();
    i = (Integer)m.getLocalPropertyValue(offset + 7 - 1);
    if (i != null)
    {
      a.addAttribute("", s, s, "CDATA", i.toString());
    }
    
    offset = RawElement.getIndexOffset();
    s = (String)m.getLocalPropertyValue(offset + 8 - 1);
    if (s != null)
    {
      String attrib = "border-style";
      a.addAttribute("", attrib, attrib,  "CDATA", s);
    }
    
    s = "border-width";
    offset = RawElement.getIndexOffset();
    i = (Integer)m.getLocalPropertyValue(offset + 9 - 1);
    if (i != null)
    {
      a.addAttribute("", s, s, "CDATA", i.toString());
    }
    
    offset = RawElement.getIndexOffset();
    s = (String)m.getLocalPropertyValue(offset + 10 - 1);
    if (s != null)
    {
      String attrib = "border-color";
      a.addAttribute("", attrib, attrib,  "CDATA", s);
    }
    
    s = "border-left";
    offset = RawElement.getIndexOffset();
    b = (Boolean)m.getLocalPropertyValue(offset + 11 - 1);
    if (b != null)
    {
      a.addAttribute("", s, s, "CDATA", b.booleanValue() ? "Yes" : "No");
    }
    
    s = "border-right";
    offset = RawElement.getIndexOffset();
    b = (Boolean)m.getLocalPropertyValue(offset + 12 - 1);
    if (b != null)
    {
      a.addAttribute("", s, s, "CDATA", b.booleanValue() ? "Yes" : "No");
    }
    
    s = "border-top";
    offset = RawElement.getIndexOffset();
    b = (Boolean)m.getLocalPropertyValue(offset + 13 - 1);
    if (b != null)
    {
      a.addAttribute("", s, s, "CDATA", b.booleanValue() ? "Yes" : "No");
    }
    
    s = "border-bottom";
    offset = RawElement.getIndexOffset();
    b = (Boolean)m.getLocalPropertyValue(offset + 14 - 1);
    if (b != null)
    {
      a.addAttribute("", s, s, "CDATA", b.booleanValue() ? "Yes" : "No");
    }
    
    s = "border-radius";
    offset = RawElement.getIndexOffset();
    i = (Integer)m.getLocalPropertyValue(offset + 15 - 1);
    if (i != null)
    {
      a.addAttribute("", s, s, "CDATA", i.toString());
    }
    
    offset = RawElement.getIndexOffset();
    s = (String)m.getLocalPropertyValue(offset + 16 - 1);
    if (s != null)
    {
      String attrib = "background-color";
      a.addAttribute("", attrib, attrib,  "CDATA", s);
    }
    
    s = "can-grow";
    offset = RawElement.getIndexOffset();
    b = (Boolean)m.getLocalPropertyValue(offset + 17 - 1);
    if (b != null)
    {
      a.addAttribute("", s, s, "CDATA", b.booleanValue() ? "Yes" : "No");
    }
    
    s = "can-shrink";
    offset = RawElement.getIndexOffset();
    b = (Boolean)m.getLocalPropertyValue(offset + 18 - 1);
    if (b != null)
    {
      a.addAttribute("", s, s, "CDATA", b.booleanValue() ? "Yes" : "No");
    }
    
    s = "padding-left";
    offset = RawElement.getIndexOffset();
    i = (Integer)m.getLocalPropertyValue(offset + 19 - 1);
    if (i != null)
    {
      a.addAttribute("", s, s, "CDATA", i.toString());
    }
    
    s = "padding-right";
    offset = RawElement.getIndexOffset();
    i = (Integer)m.getLocalPropertyValue(offset + 20 - 1);
    if (i != null)
    {
      a.addAttribute("", s, s, "CDATA", i.toString());
    }
    
    s = "padding-top";
    offset = RawElement.getIndexOffset();
    i = (Integer)m.getLocalPropertyValue(offset + 21 - 1);
    if (i != null)
    {
      a.addAttribute("", s, s, "CDATA", i.toString());
    }
    
    s = "padding-bottom";
    offset = RawElement.getIndexOffset();
    i = (Integer)m.getLocalPropertyValue(offset + 22 - 1);
    if (i != null)
    {
      a.addAttribute("", s, s, "CDATA", i.toString());
    }
    
    // Superclass attributes are added after this bean's own, so they come later in the attribute
    // list.
    super.buildAttributes(m, a);
  }
  
  
  /**
   * Outputs any child JavaBean elements.
   * @param out The SAX outputter.
   * @param m The object whose child elements are to be output.
   */
  public void outputChild(ISAXOut out, RawElement m)
  {
    super.outputChild(out, m);
  }
  
  /**
   * Outputs any child JavaBean elements.
   * @param out The SAX outputter.
   * @param m The object whose child elements are to be output.
   */
  public void outputChildren(ISAXOut out, RawElement m)
  {
    super.outputChildren(out, m);
  }
  
}
