package com.alvator.report2.raw.model;

import com.alvator.sax.IBean;
import com.alvator.sax.IBeanSAXOut;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

/**
 * Writes out a StyleItem.
 *
 * @ingroup RawGroup
 */

public class StyleItemSAXOut
   implements IBeanSAXOut
{
  /**
   * Constructor
   */
  public StyleItemSAXOut()
  {
  }

  /**
   * Returns item to be matched against the tag of the object
   */
  public String getTagName()
  {
    return "item";
  }

  /**
   * Outputs the StyleItem.
   *
   * @param outputter the xml outputter
   * @param b the bean being output
   */
  public void output(ISAXOut outputter, IBean b)
  {
    // Throws ClassCastException if b is not a StyleItem.
    StyleItem bean = (StyleItem) b;
    AttributesImpl attrs = new AttributesImpl();

    buildAttributes(bean, attrs);
    // The tag comes from the bean, "item" for a StyleItem; the overload below lets the caller
    // choose it.
    outputter.startElement(b.getTagName(), attrs);

    outputChild(outputter, bean);
    outputChildren(outputter, bean);
    outputter.endElement(b.getTagName());
  }

  /**
   * Outputs the StyleItem.
   *
   * @param outputter the xml outputter
   * @param b the bean being output
   * @param tag the tag to use for this bean
   */
  public void output(ISAXOut outputter, IBean b, String tag)
  {
    StyleItem bean = (StyleItem) b;
    AttributesImpl attrs = new AttributesImpl();

    buildAttributes(bean, attrs);
    outputter.startElement(tag, attrs);

    outputChild(outputter, bean);
    outputChildren(outputter, bean);
    outputter.endElement(tag);
  }

  /**
   * Builds the attributes of the tag for the item.
   */
  public void buildAttributes(StyleItem bean, AttributesImpl attrs)
  {
    String itemName = bean.getName();
    // A null field is left out rather than written as empty, so reading it back gives null again.
    if (itemName != null) {
      String name = "name";
      // The namespace URI is empty, the local and qualified names are both "name", and CDATA is
      // the SAX type for plain attribute text.
      attrs.addAttribute("", name, name, "CDATA", itemName);
    }
    String itemValue = bean.getValue();
    if (itemValue != null) {
      String name = "value";
      attrs.addAttribute("", name, name, "CDATA", itemValue);
    }
  }

  /**
   * Outputs all non-children subelements; a StyleItem has none.
   */
  public void outputChild(ISAXOut outputter, StyleItem bean)
  {
  }

  /**
   * Outputs any subelements; a StyleItem has none.
   */
  public void outputChildren(ISAXOut outputter, StyleItem bean)
  {
  }
}
