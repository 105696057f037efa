package com.alvator.report2.raw.model;

import org.xml.sax.Attributes;

/**
 * Reads a type-barcode-datamatrix element into a DataMatrixCode. Basic barcode attributes and
 * children are handled by the inherited parser on the same object.
 */
public class DataMatrixCodeSAX extends BarcodeBasicSAX
{
  protected DataMatrixCode m_DataMatrixCode;
  private String m_Tag;

  /**
  * Create a DataMatrixCodeSAX element.
  */
  public DataMatrixCodeSAX()
  {
    this("type-barcode-datamatrix");
  }

  /**
  * Create a DataMatrixCodeSAX element with the given tag name.
  */
  public DataMatrixCodeSAX(String tag)
  {
    m_Tag = tag;
    setDataMatrixCode(new DataMatrixCode());
  }

  /**
  * Get the name of this element.
  */
  public String getTag()
  {
    return m_Tag;
  }

  /**
  * Set the DataMatrixCode we are working with.
  */
  protected void setDataMatrixCode(DataMatrixCode obj)
  {
    m_DataMatrixCode = obj;
    setBarcodeBasic(obj);
  }

  /**
  * Return the object we constructed.
  */
  public Object getObject()
  {
    return m_DataMatrixCode;
  }

  /**
  * Started processing <type-barcode-datamatrix>
  */
  protected void doStart(String localName, Attributes atts)
  {
    // Only the first matching start tag, seen before attributes are read, is treated as this
    // element; others go to the barcode parser.
    if (!m_AttributesInitialized && localName.equals(m_Tag))
      initAttributes(atts);
    else
      super.doStart(localName, atts);
  }

  /**
  * Read the attributes of <type-barcode-datamatrix>
  */
  protected void initAttributes(Attributes atts)
  {
    // A missing shape attribute sets the shape to null.
    m_DataMatrixCode.setShape(atts.getValue("shape"));

    super.initAttributes(atts);
  }

  /**
  * Finished processing a </type-barcode-datamatrix> end element.
  */
  protected void doEnd(String localName)
  {
		super.doEnd(localName);
  }
}
