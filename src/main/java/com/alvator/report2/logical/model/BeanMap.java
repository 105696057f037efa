/*
 * Maps XML tag names to bean class names. It finds the SAX reader or writer for a tag or bean by
 * appending "SAX" or "SAXOut" to a class name and loading that class through the thread's context
 * class loader. The static map is filled when the class initializes, can be extended with add, and
 * is read on every lookup. Each lookup builds a new instance through the no-argument constructor
 * and returns null when loading or instantiating fails.
 */
package com.alvator.report2.logical.model;

import com.alvator.sax.IBean;
import com.alvator.sax.IBeanSAXOut;
import com.alvator.sax.SAXDelegate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Bean name to SAXDelegate and SAXOutput mapper
 * Call the static add() to add your custom beans.
 **/
public class BeanMap {
  /**
   * The tag must already be registered. For an unknown tag the map yields null, so the class name
   * becomes "nullSAX"; loading then fails, an error is logged and null is returned. For
   * "annotation" the name is com.alvator.report2.logical.model.AnnotationSAX.
   */
  public static SAXDelegate getSAXDelegate( String tag) {
    SAXDelegate ret = null;
    String className = m_SAX.get(tag) + "SAX";
    ClassLoader cl = Thread.currentThread().getContextClassLoader();
    try
    {
      Class c = Class.forName(className,true,cl);
      if ( c != null )
      {
          ret = (SAXDelegate)c.newInstance();
      }

    } catch (Exception ex)
    {
    	m_Log.error("Error loading SAXDelegate for " + tag, ex);
    }
    return ret;

  }	

  /**
   * Return the IBeanSAXOut for the specified bean.
   * Looks first for specialized output class : class.name + "SAXOut"
   * Defaults to the class mapped to the tag name : mapped class + "SAXOut"
   */

  public static IBeanSAXOut getSAXOutputter( IBean bean) {
    ClassLoader cl = Thread.currentThread().getContextClassLoader();
    // The first try uses the bean's own runtime class, so a subclass that has its own writer gets
    // it. Failures here are swallowed without logging because the tag-based fallback follows.
    String className = bean.getClass().getName() + "SAXOut";
    try
    {
      Class c = Class.forName(className,true,cl);
      if ( c != null )
        return  ((IBeanSAXOut)c.newInstance());

    }
    catch (Exception ex)
    {
    }

    // The fallback uses the class registered for the bean's tag name, and only a failure at this
    // step is logged.
    className = m_SAX.get(bean.getTagName()) + "SAXOut";
    try
    {
      Class c = Class.forName(className,true,cl);

      if ( c == null )
        return null;
      return ((IBeanSAXOut)c.newInstance());

    } 
    catch (Exception ex)
    {
    	m_Log.error("Error loading SAXOut for " + bean.getTagName(), ex);
    }
    return null;
  }

  /**
   * Add a tag to bean class mapping
   */
  public static void add(String tag, String beanClass) {
    // A second add for the same tag replaces the earlier class name.
    m_SAX.put(tag, beanClass);
  }
  /**
   * Returns the registered class names, not the tags, sorted in natural string order. The array is
   * built from a new list, so changing it does not touch the map.
   */
  public static String[] beanNames()
  {

      List<String> list = new ArrayList<String>();
    list.addAll(m_SAX.values());
      Collections.sort(list);
    String[] ret = new String[list.size()];
    list.toArray(ret);
      return ret;
  }
        /**
       * The internal container
       *
       */
    private static Map<String, String>
        m_SAX = new HashMap<String, String>();


  private static final Logger m_Log = Logger.getLogger(BeanMap.class);

  static {
  // Any exception while registering is printed to standard error instead of being thrown. The
  // class still loads, keeping whatever mappings were added before the failure.
  try {  
    add("annotation", "com.alvator.report2.logical.model.Annotation");
    add("body", "com.alvator.report2.logical.model.Body");
    add("body-part", "com.alvator.report2.logical.model.BodyPart");
    add("bytes", "com.alvator.report2.logical.model.ByteArray");
    add("column", "com.alvator.report2.logical.model.Column");
    add("columns", "com.alvator.report2.logical.model.Columns");
    add("detail", "com.alvator.report2.logical.model.Detail");
    add("empty", "com.alvator.report2.logical.model.Empty");
    add("fontmetrics", "com.alvator.report2.logical.model.FontMetrics");
    add("fragment", "com.alvator.report2.logical.model.Fragment");
    add("glint", "com.alvator.report2.logical.model.Glint");
    add("grid", "com.alvator.report2.logical.model.Grid");
    add("group-footer", "com.alvator.report2.logical.model.GroupFooter");
    add("group-header", "com.alvator.report2.logical.model.GroupHeader");
    add("image", "com.alvator.report2.logical.model.Image");
    add("line", "com.alvator.report2.logical.model.Line");
    add("element", "com.alvator.report2.logical.model.LogicalElement");
    add("element-holder", "com.alvator.report2.logical.model.LogicalElementHolder");
    add("log", "com.alvator.report2.logical.model.LogicalModelElement");
    add("report", "com.alvator.report2.logical.model.LogicalReport");
    add("page", "com.alvator.report2.logical.model.Page");
    add("page-break", "com.alvator.report2.logical.model.PageBreak");
    add("page-footer", "com.alvator.report2.logical.model.PageFooter");
    add("page-header", "com.alvator.report2.logical.model.PageHeader");
    add("page-sequence", "com.alvator.report2.logical.model.PageSequence");
    add("rect", "com.alvator.report2.logical.model.Rectangle");
    add("reference", "com.alvator.report2.logical.model.Reference");
    add("report-footer", "com.alvator.report2.logical.model.ReportFooter");
    add("report-header", "com.alvator.report2.logical.model.ReportHeader");
    add("rtf", "com.alvator.report2.logical.model.RTF");
    add("element", "com.alvator.report2.logical.model.SizableElement");
    add("svg", "com.alvator.report2.logical.model.SVG");
    add("text", "com.alvator.report2.logical.model.Text");
    add("toc-list", "com.alvator.report2.logical.model.TOCList");

  } catch (Exception ex)
  {
      System.err.println("Unable to initialize BeanMap");
      ex.printStackTrace();
  }
}
}
