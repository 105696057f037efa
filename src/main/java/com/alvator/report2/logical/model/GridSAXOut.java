package com.alvator.report2.logical.model;

import com.alvator.sax.IBean;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

/**
 * SAX out implementation for the grid element.
 *
 * @see TextSAXOut
 * @see Grid
 */
public class GridSAXOut extends TextSAXOut
{
  /**
   * Get tag name of the grid element.
   * @return the tag name of the grid element
   */
  @Override public String getTagName()
  {
     return "grid";
  }

  /**
   * Does actual serialization of the grid element.
   * @param outputter interface for serialization methods.
   * @param b logical entity bean
   */
  @Override public void output(ISAXOut outputter, IBean b)
  {
     Grid bean = (Grid)b;
     AttributesImpl attrs = new AttributesImpl();
     // Attributes are collected first because startElement receives them in one call. Child nodes
     // are written before children.
     buildAttributes(bean, attrs);
     outputter.startElement(b.getTagName(), attrs);
     outputChild(outputter, bean);
     outputChildren(outputter, bean);
     outputter.endElement(b.getTagName());
  }

  /**
   * Does actual serialization of the grid element.
   * @param outputter interface for serialization methods.
   * @param b logical entity bean
   * @param tag tag for the element, supplied by calling method.
   */
  @Override public void output(ISAXOut outputter, IBean b, String tag)
  {
     // Same as the other form, except the element name comes from the caller, not the bean.
     Grid bean = (Grid)b;
     AttributesImpl attrs = new AttributesImpl();
     buildAttributes(bean, attrs);
     outputter.startElement(tag, attrs);
     outputChild(outputter, bean);
     outputChildren(outputter, bean);
     outputter.endElement(tag);
  }

  /**
   * Reads current Grid bean and fills the <code>AttributesImpl</code> with attributes from the object.
   * @param bean the Grid object
   * @param attrs the <code>AttributesImpl</code> to be updated
   */
  public void buildAttributes(Grid bean, AttributesImpl attrs)
  {
    String value;

    // Null strings are left out. GridSAX reads a missing string attribute back as null, so the
    // value survives a round trip.
    if ((value = bean.getWritingMode()) != null)
    {
      String name = "writing-mode";
      attrs.addAttribute("", name,name, "CDATA", value);
    }

    if ((value = bean.getGlyphOrientation()) != null)
    {
      String name ="glyph-orientation";
      attrs.addAttribute("", name,name, "CDATA", value);
    }

    if ((value = bean.getLineGridMode()) != null)
    {
      String name ="line-grid-mode";
      attrs.addAttribute("", name,name, "CDATA", value);
    }

    if ((value = bean.getLineGridProgression()) != null)
    {
      String name ="line-grid-progression";
      attrs.addAttribute("", name,name, "CDATA", value);
    }

    if ((value = bean.getBoxBorderColor()) != null)
    {
      String name ="box-color";
      attrs.addAttribute("", name,name, "CDATA", value);
    }

    // Flags are always written as "Yes"/"No", the exact spelling GridSAX tests for.
    String name1 ="box-border-side";
    attrs.addAttribute("", name1,name1, "CDATA", bean.isBoxBorderSide()? "Yes" : "No");

    String name2 ="box-border-top";
    attrs.addAttribute("", name2,name2, "CDATA", bean.isBoxBorderTop()? "Yes" : "No");

    String name3 ="box-border-bottom";
    attrs.addAttribute("", name3,name3, "CDATA", bean.isBoxBorderBottom()? "Yes" : "No");

    // Integers are written in stored units: a height read from "12pt" is written as "240" and
    // reads back as 240, not in the "pt" form.
    String name4 ="box-border-height";
    attrs.addAttribute("", name4,name4, "CDATA", Integer.toString(bean.getBoxBorderHeight()));

    String name5 ="char-offset-x";
    attrs.addAttribute("", name5,name5, "CDATA", Integer.toString(bean.getCharacterOffsetX()));

    String name6 ="char-offset-y";
    attrs.addAttribute("", name6,name6, "CDATA", Integer.toString(bean.getCharacterOffsetY()));

    // Grid attributes come before the Text attributes in the list.
    super.buildAttributes(bean, attrs);
  }

  /**
   * Serializes the current grid child nodes.
   * @param outputter interface for serialization methods.
   * @param bean the Grid object
   */
  public void outputChild(ISAXOut outputter, Grid bean)
  {
     super.outputChild(outputter, bean);
  }

  /**
   * Serializes the current grid children.
   * @param outputter interface for serialization methods.
   * @param bean the Grid object
   */
  public void outputChildren(ISAXOut outputter, Grid bean)
  {
    super.outputChildren(outputter, bean);
  }

}
