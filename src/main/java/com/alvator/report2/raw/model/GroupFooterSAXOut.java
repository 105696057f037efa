/*
 * Writes a GroupFooter as a SAX element. It builds the attributes and opens the element, then
 * writes the single child and then the children through the superclass, and closes the element.
 * The two output methods differ only in where the element name comes from.
 */
package com.alvator.report2.raw.model;

public class GroupFooterSAXOut extends ChunkSAXOut
{
  public String getTagName()
  {
    return "group-footer";
  }

  public void output(final com.alvator.sax.ISAXOut outputter, final com.alvator.sax.IBean b)
  {
    GroupFooter bean = (GroupFooter)b;
    org.xml.sax.helpers.AttributesImpl attrs = new org.xml.sax.helpers.AttributesImpl();
    buildAttributes(bean, attrs);

    // The element name comes from the bean, which gives "group-footer".
    outputter.startElement(b.getTagName(), attrs);
    outputChild(outputter, bean);
    outputChildren(outputter, bean);
    outputter.endElement(b.getTagName());
  }
  
  /**
   * Same sequence as the other output method, but the caller supplies the element name, for
   * example when a footer is nested under another tag.
   */
  public void output(final com.alvator.sax.ISAXOut outputter, final com.alvator.sax.IBean b, final java.lang.String tag)
  {
    GroupFooter bean = (GroupFooter)b;
    org.xml.sax.helpers.AttributesImpl attrs = new org.xml.sax.helpers.AttributesImpl();
    buildAttributes(bean, attrs);
    outputter.startElement(tag, attrs);
    outputChild(outputter, bean);
    outputChildren(outputter, bean);
    outputter.endElement(tag);
  }

  public void buildAttributes(final GroupFooter bean, final org.xml.sax.helpers.AttributesImpl attrs)
  {
    java.lang.String attr_ = "keep-with-next";
    final int offset = GroupFooter.getIndexOffset();
    Object pvalue;
    
		// offset + 1 - 1 is the offset, the keep-with-next slot; only a local value is read, so a
		// value that comes from a style is not written.
		pvalue = bean.getLocalPropertyValue(offset + 1 - 1);
		if(pvalue != null)
		{
      attrs.addAttribute("", attr_, attr_, "CDATA",
          ((java.lang.Boolean)pvalue).booleanValue()
            ? "Yes"
            : "No");
		}
    
    // Save the table-of-contents
    attr_ = "table-of-contents";
    // Table-of-contents is always written, as "Yes" or "No".
    attrs.addAttribute("", attr_, attr_, "CDATA",
        bean.isTableOfContents() ? "Yes" : "No");
    // The superclass attributes are appended after the footer's own.
    super.buildAttributes(bean, attrs);
  }

  public void outputChild(final com.alvator.sax.ISAXOut outputter, final GroupFooter bean)
  {
    super.outputChild(outputter, bean);
  }
  
  public void outputChildren(final com.alvator.sax.ISAXOut outputter, final GroupFooter bean)
  {
    super.outputChildren(outputter, bean);
  }
}
