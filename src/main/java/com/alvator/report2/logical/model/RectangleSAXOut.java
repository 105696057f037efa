/*
 * Writes a Rectangle bean out as SAX events: one element carrying its fill, border, padding, clip
 * and table-of-contents settings as attributes, then its nested content, then the matching end
 * tag. Each output call builds the attribute list first, because the attributes travel with the
 * start tag, and then emits the child content between start and end so that it nests inside the
 * element. Attribute building and child output both finish by handing on to the superclass, so
 * inherited attributes and children follow this class's own.
 */
package com.alvator.report2.logical.model;

import com.alvator.sax.IBean;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public class RectangleSAXOut extends LogicalElementSAXOut
{

  public String getTagName()
  {
    return "rect";
  }

  /**
   * Names the element after the bean's own getTagName rather than this writer's, so the bean
   * decides the tag.
   */
  public void output(ISAXOut outputter, IBean b)
  {
    Rectangle bean = (Rectangle)b;
    AttributesImpl attrs = new AttributesImpl();
    buildAttributes(bean, attrs);
    outputter.startElement(b.getTagName(), attrs);
    outputChild(outputter, bean);
    outputChildren(outputter, bean);
    outputter.endElement(b.getTagName());
  }

  /**
   * Runs the same sequence as the other output, but the caller picks the element name, so one
   * Rectangle can be written under a different tag.
   */
  public void output(ISAXOut outputter, IBean b, String tag)
  {
    Rectangle bean = (Rectangle)b;
    AttributesImpl attrs = new AttributesImpl();
    buildAttributes(bean, attrs);
    outputter.startElement(tag, attrs);
    outputChild(outputter, bean);
    outputChildren(outputter, bean);
    outputter.endElement(tag);
  }

  /**
   * String settings are added only when non-null, so an unset colour or style leaves no attribute.
   * Numbers and flags are always added, with an unset int written as 0 and a false flag as No.
   */
  public void buildAttributes(Rectangle bean, AttributesImpl attrs)
  {
    String tmp = bean.getBackgroundColor();
    if (null != tmp)
    {
      String key = "Back_Color";
      attrs.addAttribute("", key, key, "CDATA", tmp);
    }
    tmp = bean.getBorderStyle();
    if (null != tmp)
    {
      String key = "Border_Style";
      attrs.addAttribute("", key, key, "CDATA", tmp);
    }
    {
      String key = "Border_Width";
      attrs.addAttribute("", key, key, "CDATA", Integer.toString(bean.getBorderWidth()));
    }
    tmp = bean.getBorderColor();
    if (null != tmp)
    {
      String key = "Border_Color";
      attrs.addAttribute("", key, key, "CDATA", tmp);
    }
    {
      // Flags are written as the words Yes or No rather than true or false.
      String key = "Left_Border";
      attrs.addAttribute("", key, key, "CDATA", bean.isBorderLeft()  ? "Yes" : "No" );
    }
    {
      String key = "Top_Border";
      attrs.addAttribute("", key, key, "CDATA", bean.isBorderTop()  ? "Yes" : "No" );
    }
    {
      String key = "Right_Border";
      attrs.addAttribute("", key, key, "CDATA", bean.isBorderRight()  ? "Yes" : "No" );
    }
    {
      String key = "Bottom_Border";
      attrs.addAttribute("", key, key, "CDATA", bean.isBorderBottom()  ? "Yes" : "No" );
    }
    {
      String key = "Border_Radius";
      attrs.addAttribute("", key, key, "CDATA", Integer.toString(bean.getBorderRadius()));
    }
    {
      String key = "padding-left";
      attrs.addAttribute("", key, key, "CDATA", Integer.toString(bean.getPaddingLeft()));
    }
    {
      String key = "padding-right";
      attrs.addAttribute("", key, key, "CDATA", Integer.toString(bean.getPaddingRight()));
    }
    {
      String key = "padding-top";
      attrs.addAttribute("", key, key, "CDATA", Integer.toString(bean.getPaddingTop()));
    }
    {
      String key = "padding-bottom";
      attrs.addAttribute("", key, key, "CDATA", Integer.toString(bean.getPaddingBottom()));
    }
    {
      String key = "curved-clip";
      attrs.addAttribute("", key, key, "CDATA", bean.isCurvedClip()  ? "Yes" : "No" );
    }
    {
      String key = "padded-clip";
      attrs.addAttribute("", key, key, "CDATA", bean.isPaddedClip()  ? "Yes" : "No" );
    }
    {
      String key = "no-clip";
      attrs.addAttribute("", key, key, "CDATA", bean.isNoClip()  ? "Yes" : "No" );
    }
    {
      String key = "Table_of_Contents";
      attrs.addAttribute("", key, key, "CDATA", bean.isTableOfContents()  ? "Yes" : "No" );
    }
    tmp = bean.getTOCTitle();
    if (null != tmp)
    {
      String key = "TOC_Title";
      attrs.addAttribute("", key, key, "CDATA", tmp);
    }
    {
      String key = "TOC_Level";
      attrs.addAttribute("", key, key, "CDATA", Integer.toString(bean.getTOCLevel()));
    }
    // Called last, so the superclass's attributes follow this element's own in the list.
    super.buildAttributes(bean, attrs);
  }

  public void outputChild(ISAXOut outputter, Rectangle bean)
  {
    super.outputChild(outputter, bean);
  }

  public void outputChildren(ISAXOut outputter, Rectangle bean)
  {
    super.outputChildren(outputter, bean);
    // The rectangle's contained logical elements go to the outputter as one iterator after the
    // superclass's children, so they appear after those inside the rect element.
    outputter.output(bean.getLogicalElementIterator());
  }

}
