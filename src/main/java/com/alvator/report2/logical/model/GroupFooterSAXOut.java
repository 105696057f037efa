package com.alvator.report2.logical.model;

import com.alvator.sax.IBean;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

/**
 * SAX out implementation for the group-footer element.
 *
 * @see GroupFooter
 * @see BodyPart
 */
public class GroupFooterSAXOut extends BodyPartSAXOut
{
  /**
   * Get tag name of logical entity group-footer element.
   * @return the tag name of logical entity group-footer element
   */
  @Override public String getTagName()
  {
     return "group-footer";
  }

  /**
   * Does actual serialization of the logical element.
   * @param outputter interface for serialization methods.
   * @param b logical entity bean
   */
  @Override public void output(ISAXOut outputter, IBean b)
  {
     GroupFooter bean = (GroupFooter)b;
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
   * Does actual serialization of the logical element.
   * @param outputter interface for serialization methods.
   * @param b logical entity bean
   * @param tag tag for the element, supplied by calling method.
   */
  @Override public void output(ISAXOut outputter, IBean b, String tag)
  {
     // Same as the other form, except the element name comes from the caller, not the bean.
     GroupFooter bean = (GroupFooter)b;
     AttributesImpl attrs = new AttributesImpl();
     buildAttributes(bean, attrs);
     outputter.startElement(tag, attrs);
     outputChild(outputter, bean);
     outputChildren(outputter, bean);
     outputter.endElement(tag);
  }


  /**
   * Update attributes for GroupFooter.
   * @param bean the bean for this class
   * @param attrs bean containing attributes
   */
  public void buildAttributes(GroupFooter bean, AttributesImpl attrs)
  {
     String name= "Table_of_Contents";
     // Always written, even when false, as "Yes" or "No". "Yes" is the exact spelling
     // GroupFooterSAX tests for.
     attrs.addAttribute("", name,name, "CDATA", bean.isTableOfContents() ? "Yes" : "No" );

     // The footer attribute comes before the BodyPart attributes in the list.
     super.buildAttributes(bean, attrs);
  }

  /**
   * Serializes the current GroupFooter child nodes.
   * @param outputter interface for serialization methods.
   * @param bean the GroupFooter object
   */
  public void outputChild(ISAXOut outputter, GroupFooter bean)
  {
     super.outputChild(outputter, bean);
  }

  /**
   * Serializes the current GroupFooter children.
   * @param outputter interface for serialization methods.
   * @param bean the GroupFooter object
   */
  public void outputChildren(ISAXOut outputter, GroupFooter bean)
  {
     super.outputChildren(outputter, bean);
  }

}
