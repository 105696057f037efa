package com.alvator.report2.raw.model;

import org.xml.sax.Attributes;

/**
 * Reads a cube-row element into a CubeRow, filling its header properties through the inherited
 * header parser.
 */
public class CubeRowSAX extends CubeHeaderSAX
{
  protected CubeRow m_CubeRow;
  private String m_Tag;

  /**
  * Create a CubeRowSAX element.
  */
  public CubeRowSAX()
  {
    this("cube-row");
  }

  /**
  * Create a CubeRowSAX element with the given tag name.
  */
  public CubeRowSAX(String tag)
  {
    m_Tag = tag;
    setCubeRow(new CubeRow());
  }

  /**
  * Get the name of this element.
  */
  public String getTag()
  {
    return m_Tag;
  }

  /**
  * Set the CubeRow we are working with.
  */
  protected void setCubeRow(CubeRow obj)
  {
    m_CubeRow = obj;
    // Registering the same object with the header base makes the inherited attribute and child
    // handling fill this CubeRow rather than a separate header.
    setCubeHeader(obj);
  }

  /**
  * Return the object we constructed.
  */
  public Object getObject()
  {
    return m_CubeRow;
  }

  /**
  * Started processing <cube-row>
  */
  protected void doStart(String localName, Attributes atts)
  {
    // Only the first start tag matching our own name, seen before attributes are read, counts as
    // this element; every other start goes to the header parser.
    if (!m_AttributesInitialized && localName.equals(m_Tag))
      initAttributes(atts);
    else
      super.doStart(localName, atts);
  }

  /**
  * Read the attributes of <cube-row>
  */
  protected void initAttributes(Attributes atts)
  {
    m_CubeRow.setWidthOverrideType(atts.getValue("width-override-type"));

    String widthOverride = atts.getValue("width-override");

    // A non-numeric width-override throws NumberFormatException; an absent one leaves the width
    // unset.
    if (widthOverride != null)
      m_CubeRow.setWidthOverride(Integer.valueOf(widthOverride));

    super.initAttributes(atts);
  }

  /**
  * Finished processing a </cube-row> end element.
  */
  protected void doEnd(String localName)
  {
		super.doEnd(localName);
  }
}
