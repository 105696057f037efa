package com.alvator.report2.raw.model;

import com.alvator.sax.IBean;
import com.alvator.sax.IBeanSAXOut;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

/**
 * Writes out a Style together with its style items.
 *
 * @ingroup RawGroup
 */

public class StyleSAXOut
   implements IBeanSAXOut
{
  /**
   * Constructor
   */
  public StyleSAXOut()
  {
  }

  /**
   * Returns style to be matched against the tag of the object
   */
  public String getTagName()
  {
    return "style";
  }

  /**
   * Outputs the Style.
   *
   * @param outputter the xml outputter
   * @param b the bean being output
   */
  public void output(ISAXOut outputter, IBean b)
  {
    // Throws ClassCastException if b is not a Style.
    Style bean = (Style) b;
    AttributesImpl attrs = new AttributesImpl();

    buildAttributes(bean, attrs);
    // The tag comes from the bean, "style" for a Style; the overload below lets the caller choose
    // it.
    outputter.startElement(b.getTagName(), attrs);

    outputChild(outputter, bean);
    outputChildren(outputter, bean);
    outputter.endElement(b.getTagName());
  }

  /**
   * Outputs the Style.
   *
   * @param outputter the xml outputter
   * @param b the bean being output
   * @param tag the tag to use for this bean
   */
  public void output(ISAXOut outputter, IBean b, String tag)
  {
    Style bean = (Style) b;
    AttributesImpl attrs = new AttributesImpl();

    buildAttributes(bean, attrs);
    outputter.startElement(tag, attrs);

    outputChild(outputter, bean);
    outputChildren(outputter, bean);
    outputter.endElement(tag);
  }

  /**
   * Builds the attributes of the tag for the style.
   */
  public void buildAttributes(Style bean, AttributesImpl attrs)
  {
    String styleName = bean.getName();
    if (styleName != null) {
      String name = "name";
      attrs.addAttribute("", name, name, "CDATA", styleName);
    }
    String baseName = bean.getBaseName();
    // A null base name is left out, so a style with no base is written without a base-name
    // attribute and reads back as null.
    if (baseName != null) {
      String name = "base-name";
      attrs.addAttribute("", name, name, "CDATA", baseName);
    }
  }

  /**
   * Outputs all non-children subelements; a Style has none.
   */
  public void outputChild(ISAXOut outputter, Style bean)
  {
  }

  /**
   * Outputs the style items.
   */
  public void outputChildren(ISAXOut outputter, Style bean)
  {
    // Items are written in the map's iteration order; for a HashMap this need not be the order in
    // which they were read.
    outputter.output(bean.getStyleItemIterator());
  }
}
