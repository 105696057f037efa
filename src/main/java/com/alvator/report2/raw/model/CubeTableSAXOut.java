/*
 * Writes a CubeTable bean as XML through an ISAXOut. Attributes are built from the bean's local
 * property slots, then the start tag is emitted, followed by the column and row children, every
 * hierarchy and measure, and finally the end tag. The attribute names and the "Yes"/"No" encoding
 * match what CubeTableSAX reads.
 */
package com.alvator.report2.raw.model;

import com.alvator.sax.IBean;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public class CubeTableSAXOut extends RawElementSAXOut
{
  public CubeTableSAXOut()
  {
  }

  /**
   * Return the tag name of this SAXOut (e.g. the tag name of "output()")
   */
  public String getTagName()
  {
    return "cube-table";
  }

  /**
   * Output the given IBean as XML.
   *
  * @param outputter the SAXOut we are working for.
  * @param item object to be output.
   */
  public void output(ISAXOut outputter, IBean item)
  {
    // The cast requires a CubeTable; any other IBean throws ClassCastException.
    CubeTable bean = (CubeTable) item;

    AttributesImpl atts = new AttributesImpl();
    buildAttributes(bean, atts);

    // Children are written between startElement and endElement so that they nest inside the table
    // element.
    outputter.startElement(item.getTagName(), atts);
    outputChild(outputter, bean);
    outputChildren(outputter, bean);
    outputter.endElement(item.getTagName());
  }

  /**
   * Same as the overload above, but the element name is supplied by the caller instead of the
   * bean.
   */
  public void output(ISAXOut outputter, IBean item, String tag)
  {
    CubeTable bean = (CubeTable) item;

    AttributesImpl atts = new AttributesImpl();
    buildAttributes(bean, atts);

    outputter.startElement(tag, atts);
    outputChild(outputter, bean);
    outputChildren(outputter, bean);
    outputter.endElement(tag);
  }

  public void buildAttributes(CubeTable bean, AttributesImpl atts)
  {
    // Each attribute comes from a fixed slot relative to CubeTable's index offset: the expression
    // (n-1) makes slot n equal to offset + n - 1, so collapse-rows is offset + 0 and
    // font-strikethrough, the 25th, is offset + 24. This order must stay in step with the bean's
    // property layout, and each slot must hold the type cast below or a ClassCastException
    // follows.
    int offset = CubeTable.getIndexOffset();

    String strValue;
    Object value;

    // A null slot means the property was never set; the attribute is then omitted.
    value = bean.getLocalPropertyValue(offset + (1-1));
    if (value != null)
      atts.addAttribute("", strValue = "collapse-rows", strValue, "CDATA", ((Boolean) value).booleanValue() ? "Yes" : "No");

    value = bean.getLocalPropertyValue(offset + (2-1));
    if (value != null)
      atts.addAttribute("", strValue = "collapse-columns", strValue, "CDATA", ((Boolean) value).booleanValue() ? "Yes" : "No");

    value = bean.getLocalPropertyValue(offset + (3-1));
    if (value != null)
      atts.addAttribute("", strValue = "keep-row-totals", strValue, "CDATA", ((Boolean) value).booleanValue() ? "Yes" : "No");

    value = bean.getLocalPropertyValue(offset + (4-1));
    if (value != null)
      atts.addAttribute("", strValue = "show-row-header-labels", strValue, "CDATA", ((Boolean) value).booleanValue() ? "Yes" : "No");

    value = bean.getLocalPropertyValue(offset + (5-1));
    if (value != null)
      atts.addAttribute("", strValue = "keep-column-totals", strValue, "CDATA", ((Boolean) value).booleanValue() ? "Yes" : "No");

    // String slots such as this title are written as they are, without conversion.
    value = bean.getLocalPropertyValue(offset + (6-1));
    if (value != null)
      atts.addAttribute("", strValue = "column-totals-title", strValue, "CDATA", (String) value);

    value = bean.getLocalPropertyValue(offset + (7-1));
    if (value != null)
      atts.addAttribute("", strValue = "row-totals-title", strValue, "CDATA", (String) value);

    value = bean.getLocalPropertyValue(offset + (8-1));
    if (value != null)
      atts.addAttribute("", strValue = "show-column-headers", strValue, "CDATA", ((Boolean) value).booleanValue() ? "Yes" : "No");

    value = bean.getLocalPropertyValue(offset + (9-1));
    if (value != null)
      atts.addAttribute("", strValue = "show-row-headers", strValue, "CDATA", ((Boolean) value).booleanValue() ? "Yes" : "No");

    value = bean.getLocalPropertyValue(offset + (10-1));
    if (value != null)
      atts.addAttribute("", strValue = "show-column-totals-after-details", strValue, "CDATA", ((Boolean) value).booleanValue() ? "Yes" : "No");

    value = bean.getLocalPropertyValue(offset + (11-1));
    if (value != null)
      atts.addAttribute("", strValue = "show-row-totals-after-details", strValue, "CDATA", ((Boolean) value).booleanValue() ? "Yes" : "No");

    value = bean.getLocalPropertyValue(offset + (12-1));
    if (value != null)
      atts.addAttribute("", strValue = "keep-together", strValue, "CDATA", ((Boolean) value).booleanValue() ? "Yes" : "No");

    value = bean.getLocalPropertyValue(offset + (13-1));
    if (value != null)
      atts.addAttribute("", strValue = "cache", strValue, "CDATA", (String) value);

    value = bean.getLocalPropertyValue(offset + (14-1));
    if (value != null)
      atts.addAttribute("", strValue = "datarange", strValue, "CDATA", (String) value);

    value = bean.getLocalPropertyValue(offset + (15-1));
    if (value != null)
      atts.addAttribute("", strValue = "can-grow-width", strValue, "CDATA", ((Boolean) value).booleanValue() ? "Yes" : "No");

    value = bean.getLocalPropertyValue(offset + (16-1));
    if (value != null)
      atts.addAttribute("", strValue = "can-shrink-width", strValue, "CDATA", ((Boolean) value).booleanValue() ? "Yes" : "No");

    value = bean.getLocalPropertyValue(offset + (17-1));
    if (value != null)
      atts.addAttribute("", strValue = "can-grow-hpage-count", strValue, "CDATA", ((Boolean) value).booleanValue() ? "Yes" : "No");

    value = bean.getLocalPropertyValue(offset + (18-1));
    if (value != null)
      atts.addAttribute("", strValue = "merge-header-borders", strValue, "CDATA", ((Boolean) value).booleanValue() ? "Yes" : "No");

    value = bean.getLocalPropertyValue(offset + (19-1));
    if (value != null)
      atts.addAttribute("", strValue = "font-name", strValue, "CDATA", (String) value);


    // For font-size the name is assigned to strValue before the call because the same variable is
    // passed twice; re-reading the offset yields the same base, so slot 20 is offset + 19.
    strValue = "font-size";
    offset = CubeTable.getIndexOffset();
    value = bean.getLocalPropertyValue(offset + (20-1));
    // An Integer such as 12 is written as "12", the form CubeTableSAX parses with Integer.valueOf.
    if (value != null)
      atts.addAttribute("", strValue, strValue, "CDATA", ((Integer) value).toString());

    value = bean.getLocalPropertyValue(offset + (21-1));
    if (value != null)
      atts.addAttribute("", strValue = "font-bold", strValue, "CDATA", ((Boolean) value).booleanValue() ? "Yes" : "No");

    value = bean.getLocalPropertyValue(offset + (22-1));
    if (value != null)
      atts.addAttribute("", strValue = "font-italic", strValue, "CDATA", ((Boolean) value).booleanValue() ? "Yes" : "No");

    value = bean.getLocalPropertyValue(offset + (23-1));
    if (value != null)
      atts.addAttribute("", strValue = "font-color", strValue, "CDATA", (String) value);

    value = bean.getLocalPropertyValue(offset + (24-1));
    if (value != null)
      atts.addAttribute("", strValue = "font-underline", strValue, "CDATA", ((Boolean) value).booleanValue() ? "Yes" : "No");

    value = bean.getLocalPropertyValue(offset + (25-1));
    if (value != null)
      atts.addAttribute("", strValue = "font-strikethrough", strValue, "CDATA", ((Boolean) value).booleanValue() ? "Yes" : "No");

    // Inherited RawElement attributes follow the table's own 25.
    super.buildAttributes(bean, atts);
  }

  public void outputChild(ISAXOut outputter, CubeTable bean)
  {
    super.outputChild(outputter, bean);

    // Column and row are written under fixed names that CubeTableSAX's doStart recognises, in
    // column-then-row order after the inherited child content.
    outputter.output(bean.getColumn(), "cube-column");
    outputter.output(bean.getRow(), "cube-row");
  }

  public void outputChildren(ISAXOut outputter, CubeTable bean)
  {
    super.outputChildren(outputter, bean);

    // All hierarchies are written before any measure, each set through the outputter's iterator
    // overload.
    outputter.output(bean.getHierarchyIterator());
    outputter.output(bean.getMeasureIterator());
  }

}
