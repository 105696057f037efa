package com.alvator.report2.raw.model;

import org.jdom2.Element;
import com.alvator.sax.IBean;

/**
 * A barcode bean for the datamatrix type that adds an optional shape string to the basic barcode
 * properties.
 */
public class DataMatrixCode extends BarcodeBasic implements IBean
{
  protected String m_Shape;



  /**
  * Configures whether the named setter is available for invoking via
  * getProperties(), setProperty(), etc.
  */
  public static boolean isHidden(String methodName)
  {
    // No setter is hidden, so setShape is reachable through the generic property calls.
    return false;
  }

  /**
   * Return a key that consistently identifies this IBean type
   */
  public String getTagName()
  {
    return "type-barcode-datamatrix";
  }


  /**
  * Configure nested beans etc after the bean has been parsed of an IElement
  * and before the bean is used.
  */
  public void loaded()
  {
    super.loaded();
  }

	/**
	* Release objects that should GC'ed when we are.
	*/
  public void dispose()
  {
  }

  /**
  * Copy our attributes to the given Element.
  */
  public void copyAttrs(Element out)
  {
    // A null shape writes no attribute. The shape is set before the basic barcode attributes.
    if (m_Shape != null)
      out.setAttribute("shape", m_Shape);

    System.out.println("copyAttrs Shape " + m_Shape);

    super.copyAttrs(out);
  }

  /**
  * Copy our non-IBean properties and other such state for the purpose of construction.
  */
  public Object shallowCopy() throws InstantiationException, IllegalAccessException
  {
    DataMatrixCode copy = (DataMatrixCode) super.shallowCopy();

    // Any new field must be copied here, in copyInto and in copyAttrs; otherwise copies and
    // written elements lose it.
    copy.m_Shape = m_Shape;

    return copy;
  }

  public String getShape()
  {
    return m_Shape;
  }

  public void setShape(String value)
  {
    m_Shape = value;
  }

  /**
   * Return a deep copy of this datamatrixcode instance.
   * <p/>
   * Subclasses may override if copyInto is not sufficient.
   *
  * @return the new datamatrixcode instance.
   */
  public DataMatrixCode deepCopy()
  {
    // Always builds a plain DataMatrixCode, so a subclass that does not override this gets the
    // base type back.
    DataMatrixCode copy = new DataMatrixCode();

    copyInto(copy);

    return copy;
  }

  /**
   * Copy information into the new instance.
   *
  * @param copy a new datamatrixcode instance
   */
  protected void copyInto(DataMatrixCode copy)
  {
    super.copyInto(copy);
    copy.m_Shape = m_Shape;
  }
}
