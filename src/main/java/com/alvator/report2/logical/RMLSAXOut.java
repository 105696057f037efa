package com.alvator.report2.logical;

import org.jdom2.Document;
import com.alvator.report2.RenderConstants;
import com.alvator.report2.logical.model.BeanMap;
import com.alvator.sax.AbstractSAXOut;
import com.alvator.sax.EncryptedBean;
import com.alvator.sax.IBaseSAXOut;
import com.alvator.sax.IBean;
import com.alvator.sax.IBeanSAXOut;
import com.alvator.sax.delegates.BaseDocumentSAXOut;
import com.alvator.sax.delegates.BaseNumberSAXOut;
import com.alvator.sax.delegates.BasePointSAXOut;
import com.alvator.sax.delegates.BaseRectangleSAXOut;
import com.alvator.sax.delegates.BaseStringSAXOut;
import com.alvator.sax.delegates.EncryptedSAXOut;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.xml.sax.ContentHandler;

/**
 * Outputs a logical (or raw) RBean as RML-SAX.
 *
 */

public class RMLSAXOut extends AbstractSAXOut
{
  private static Logger m_Log = Logger.getLogger(RMLSAXOut.class);
  /**
   * Keyed by exact class. Lookups use getClass(), so a subclass of a registered type finds no
   * outputter.
   */
  private static Map<Class<?>, IBaseSAXOut> m_BaseOutputters =
    new HashMap<Class<?>, IBaseSAXOut>();
  static
  {
    try
    {
      m_BaseOutputters.put(String.class, new BaseStringSAXOut());
      m_BaseOutputters.put(Point.class, new BasePointSAXOut());
      m_BaseOutputters.put(Rectangle.class, new BaseRectangleSAXOut());
      m_BaseOutputters.put(Document.class, new BaseDocumentSAXOut());

      // One number outputter is shared by all numeric wrapper types. The puts go through the raw
      // Map type, so the compiler does not check the value against IBaseSAXOut.
      BaseNumberSAXOut out = new BaseNumberSAXOut();

      ((Map) m_BaseOutputters).put(Double.class, out);
      ((Map) m_BaseOutputters).put(Float.class, out);
      ((Map) m_BaseOutputters).put(Long.class, out);
      ((Map) m_BaseOutputters).put(Integer.class, out);
      ((Map) m_BaseOutputters).put(Short.class, out);
      ((Map) m_BaseOutputters).put(Byte.class, out);

      m_BaseOutputters.put(EncryptedBean.class, new EncryptedSAXOut());
    }
    catch (Exception ex)
    {
      // A failure is only logged. Types registered after the failing put have no outputter, and
      // their lookups return null.
      m_Log.error("Can't initialize outputters: " + ex, ex);
    }
  }

  /**
   * Process the given bean, sending the serialized information to the
   * given ContentHandler (SAX interface)
   * @param ch the content handler
   * @param bean the RBean (top-level)
   */
  static public void process(ContentHandler ch, IBean bean)
  {
    // All output is produced by the constructor, and the instance is discarded.
    new RMLSAXOut(ch, bean, false);
  }

  /**
   * Process the given bean, sending the serialized information to the
   * given ContentHandler (SAX interface)
   * @param ch the content handler
   * @param bean the RBean (top-level)
   * @param isIndenting if true, produces pretty output if supported
   */
  static public void process(ContentHandler ch, IBean bean,
                             boolean isIndenting)
  {
    new RMLSAXOut(ch, bean, isIndenting);
  }

  /**
   * Return an instance of a bean serializer for the bean.
   * @param bean the bean
   * @return the serializer
   */
  static public IBeanSAXOut getBeanOutputter(IBean bean)
  {
    return BeanMap.getSAXOutputter(bean);
  }


  public RMLSAXOut(ContentHandler ch, Object bean, boolean isIndenting)
  {
    super(ch, bean, isIndenting, RenderConstants.NS_RML);
  }

  public Logger getLog()
  {
    return m_Log;
  }

  protected IBeanSAXOut lookupBeanOutputter(IBean bean)
  {
    return BeanMap.getSAXOutputter(bean);
  }

  protected IBaseSAXOut lookupBaseOutputter(Object obj)
  {
    // obj must not be null. Unregistered classes give null.
    return m_BaseOutputters.get(obj.getClass());
  }

}
