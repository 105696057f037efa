/*
 * Builds a CubeTable from SAX events for a cube-table element. The first start of the table's own
 * tag reads its attributes. Starts of cube-column, cube-row, cube-hierarchy and cube-measure each
 * install a fresh child handler in m_Delegate, and the matching end tag takes the object that
 * handler built and attaches it to the table. Column and row go through setColumn and setRow,
 * while each hierarchy and measure is passed to addHierarchy or addMeasure. Any other element is
 * handed to RawElementSAX.
 */
package com.alvator.report2.raw.model;

import org.xml.sax.Attributes;

public class CubeTableSAX extends RawElementSAX
{
  /**
   * The bean being filled; it is also registered through setRawElement, so inherited attribute
   * handling writes into the same object.
   */
  protected CubeTable m_CubeTable;
  private String m_Tag;

  /**
  * Create a CubeTableSAX element.
  */
  public CubeTableSAX()
  {
    this("cube-table");
  }

  /**
  * Create a CubeTableSAX element with the given tag name.
  */
  public CubeTableSAX(String tag)
  {
    m_Tag = tag;
    // Creating the bean here means each handler instance builds one CubeTable.
    setCubeTable(new CubeTable());
  }

  /**
  * Get the name of this element.
  */
  public String getTag()
  {
    return m_Tag;
  }

  /**
  * Set the CubeTable we are working with.
  */
  protected void setCubeTable(CubeTable obj)
  {
    m_CubeTable = obj;
    setRawElement(obj);
  }

  /**
  * Return the object we constructed.
  */
  public Object getObject()
  {
    return m_CubeTable;
  }

  /**
  * Started processing <cube-table>
  */
  protected void doStart(String localName, Attributes atts)
  {
    // The own-tag test comes first and applies only while m_AttributesInitialized is false. A new
    // child handler is created per nested element, so two cube-measure children give two separate
    // CubeMeasureSAX instances and two CubeMeasure objects.
    if (!m_AttributesInitialized && localName.equals(m_Tag))
      initAttributes(atts);
    else if (localName.equals("cube-column"))
      m_Delegate = new CubeColumnSAX("cube-column");
    else if (localName.equals("cube-row"))
      m_Delegate = new CubeRowSAX("cube-row");
    else if (localName.equals("cube-hierarchy"))
      m_Delegate = new CubeHierarchySAX("cube-hierarchy");
    else if (localName.equals("cube-measure"))
      m_Delegate = new CubeMeasureSAX("cube-measure");
    else
      super.doStart(localName, atts);
  }

  /**
  * Read the attributes of <cube-table>
  */
  protected void initAttributes(Attributes atts)
  {
    // Boolean attributes accept only the exact text "Yes" as true; "No", "yes" or "true" all give
    // false. When a boolean attribute is absent its setter is not called, so the bean keeps
    // whatever value it had.
    String strValue;

    strValue = atts.getValue("collapse-rows");
    if (strValue != null)
      m_CubeTable.setCollapseRows("Yes".equals(strValue) ? Boolean.TRUE : Boolean.FALSE);

    strValue = atts.getValue("collapse-columns");
    if (strValue != null)
      m_CubeTable.setCollapseColumns("Yes".equals(strValue) ? Boolean.TRUE : Boolean.FALSE);

    strValue = atts.getValue("keep-row-totals");
    if (strValue != null)
      m_CubeTable.setKeepRowTotals("Yes".equals(strValue) ? Boolean.TRUE : Boolean.FALSE);

    strValue = atts.getValue("show-row-header-labels");
    if (strValue != null)
      m_CubeTable.setShowRowHeaderLabels("Yes".equals(strValue) ? Boolean.TRUE : Boolean.FALSE);

    strValue = atts.getValue("keep-column-totals");
    if (strValue != null)
      m_CubeTable.setKeepColumnTotals("Yes".equals(strValue) ? Boolean.TRUE : Boolean.FALSE);

    // String attributes are set even when absent, so a missing column-totals-title passes null to
    // the setter.
    m_CubeTable.setColumnTotalsTitle(atts.getValue("column-totals-title"));

    m_CubeTable.setRowTotalsTitle(atts.getValue("row-totals-title"));

    strValue = atts.getValue("show-column-headers");
    if (strValue != null)
      m_CubeTable.setShowColumnHeaders("Yes".equals(strValue) ? Boolean.TRUE : Boolean.FALSE);

    strValue = atts.getValue("show-row-headers");
    if (strValue != null)
      m_CubeTable.setShowRowHeaders("Yes".equals(strValue) ? Boolean.TRUE : Boolean.FALSE);

    strValue = atts.getValue("show-column-totals-after-details");
    if (strValue != null)
      m_CubeTable.setShowColumnTotalsAfterDetails("Yes".equals(strValue) ? Boolean.TRUE : Boolean.FALSE);

    strValue = atts.getValue("show-row-totals-after-details");
    if (strValue != null)
      m_CubeTable.setShowRowTotalsAfterDetails("Yes".equals(strValue) ? Boolean.TRUE : Boolean.FALSE);

    strValue = atts.getValue("keep-together");
    if (strValue != null)
      m_CubeTable.setKeepTogether("Yes".equals(strValue) ? Boolean.TRUE : Boolean.FALSE);

    m_CubeTable.setCache(atts.getValue("cache"));

    m_CubeTable.setDataRange(atts.getValue("datarange"));

    strValue = atts.getValue("can-grow-width");
    if (strValue != null)
      m_CubeTable.setWidthGrowable("Yes".equals(strValue) ? Boolean.TRUE : Boolean.FALSE);

    strValue = atts.getValue("can-shrink-width");
    if (strValue != null)
      m_CubeTable.setWidthShrinkable("Yes".equals(strValue) ? Boolean.TRUE : Boolean.FALSE);

    strValue = atts.getValue("can-grow-hpage-count");
    if (strValue != null)
      m_CubeTable.setGrowHPageCount("Yes".equals(strValue) ? Boolean.TRUE : Boolean.FALSE);

    strValue = atts.getValue("merge-header-borders");
    if (strValue != null)
      m_CubeTable.setMergeHeaderBorders("Yes".equals(strValue) ? Boolean.TRUE : Boolean.FALSE);

    m_CubeTable.setFontName(atts.getValue("font-name"));

    strValue = atts.getValue("font-size");

    // Integer.valueOf needs a plain decimal integer: "10" gives 10, while "10pt" or "" throws
    // NumberFormatException and stops the parse.
    if (strValue != null)
      m_CubeTable.setFontSize(Integer.valueOf(strValue));

    strValue = atts.getValue("font-bold");
    if (strValue != null)
      m_CubeTable.setFontBold("Yes".equals(strValue) ? Boolean.TRUE : Boolean.FALSE);

    strValue = atts.getValue("font-italic");
    if (strValue != null)
      m_CubeTable.setFontItalic("Yes".equals(strValue) ? Boolean.TRUE : Boolean.FALSE);

    m_CubeTable.setFontColor(atts.getValue("font-color"));

    strValue = atts.getValue("font-underline");
    if (strValue != null)
      m_CubeTable.setFontUnderline("Yes".equals(strValue) ? Boolean.TRUE : Boolean.FALSE);

    strValue = atts.getValue("font-strikethrough");
    if (strValue != null)
      m_CubeTable.setFontStrikethrough("Yes".equals(strValue) ? Boolean.TRUE : Boolean.FALSE);

    // Inherited RawElement attributes are read last, after every table-specific setter has run.
    super.initAttributes(atts);
  }

  /**
  * Finished processing a </cube-table> end element.
  */
  protected void doEnd(String localName)
  {
    // Each branch reads m_Delegate, which must still be the handler created by the matching start
    // tag. A cube-column end must yield a CubeColumn, or the cast throws ClassCastException.
    if (localName.equals("cube-column"))
      m_CubeTable.setColumn((CubeColumn) m_Delegate.getObject());
    else if (localName.equals("cube-row"))
      m_CubeTable.setRow((CubeRow) m_Delegate.getObject());
    else if (localName.equals("cube-hierarchy"))
    {
      CubeHierarchy hierarchy = (CubeHierarchy) m_Delegate.getObject();
      
      m_CubeTable.addHierarchy(hierarchy);
    }
    else if (localName.equals("cube-measure"))
    {
      CubeMeasure measure = (CubeMeasure) m_Delegate.getObject();

      m_CubeTable.addMeasure(measure);
    }
    else
      super.doEnd(localName);
  }
}
