/*
 * Serializes report beans as XML events in the RML namespace to a SAX content handler. Bean types
 * are resolved through BeanMap. Plain values such as strings, points, rectangles, JDOM documents,
 * boxed numbers and encrypted payloads go through a shared table of base outputters, filled once
 * when the class loads.
 */
package com.alvator.report2.raw;

import org.jdom2.Document;
import com.alvator.report2.RenderConstants;
import com.alvator.report2.raw.model.BeanMap;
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

public class RMLSAXOut extends AbstractSAXOut {

  /**
   * Only constructs an outputter without indenting; the instance is not kept, so everything rests
   * on the constructor.
   */
  public static void process(ContentHandler ch, Object bean) {
    new RMLSAXOut(ch, bean, false);
  }

  public static void process(ContentHandler ch, Object bean, boolean isIndenting) {
    new RMLSAXOut(ch, bean, isIndenting);
  }

  public static IBeanSAXOut getBeanOutputter(IBean bean) {
    return BeanMap.getSAXOutputter(bean);
  }

  public RMLSAXOut(ContentHandler ch, Object bean, boolean isIndenting) { 
    super(ch, bean, isIndenting, RenderConstants.NS_RML);
  }

  public Logger getLog() {
    return m_Log;
  }
  
  protected IBeanSAXOut lookupBeanOutputter(IBean bean) {
    return BeanMap.getSAXOutputter(bean);
  }

  /**
   * The lookup uses the exact runtime class, so a subclass of a registered type finds nothing and
   * gets null, as does an unregistered type such as Boolean; obj must not be null.
   */
  protected IBaseSAXOut lookupBaseOutputter(Object obj) {
    return m_BaseOutputters.get(obj.getClass());
  }

  private static Logger m_Log = Logger.getLogger(RMLSAXOut.class);

  private static Map<Class<?>,IBaseSAXOut> m_BaseOutputters = new HashMap<Class<?>,IBaseSAXOut>(); 

  static {
    try {
      m_BaseOutputters.put(String.class, new BaseStringSAXOut());
      m_BaseOutputters.put(Point.class, new BasePointSAXOut());
      m_BaseOutputters.put(Rectangle.class, new BaseRectangleSAXOut());
      m_BaseOutputters.put(Document.class, new BaseDocumentSAXOut());
      // One number outputter instance is shared by all six boxed number types.
      BaseNumberSAXOut out = new BaseNumberSAXOut();
      m_BaseOutputters.put(Double.class, out);
      m_BaseOutputters.put(Float.class, out);
      m_BaseOutputters.put(Long.class, out);
      m_BaseOutputters.put(Integer.class, out);
      m_BaseOutputters.put(Short.class, out);
      m_BaseOutputters.put(Byte.class, out);
      m_BaseOutputters.put(EncryptedBean.class, new EncryptedSAXOut());
    }
    catch (Exception ex) {
      m_Log.error("Can't initialize outputters: " + ex, ex);
    }
  }
}
