/*
 * Reads and writes integer, string and boolean attributes on JDOM elements, and converts between
 * the Left/Top/Width/Height attributes and java.awt.Rectangle. The two integer readers differ only
 * in reporting: getIntAttr logs a missing or unparsable attribute and getIntAttrOrZero stays
 * silent, and both return 0. getRect uses the logging reader, while getLeft, getTop, getWidth and
 * getHeight use the silent one.
 */
package com.alvator.report2.util;

import org.jdom2.Attribute;
import org.jdom2.Element;
import com.alvator.report2.raw.model.RawModelElement;

import java.awt.Rectangle;

import org.apache.log4j.Logger;

/**
 * This class contains a collection of simple utility methods for working
 * with generic JDOm elements. These methods don't know anything about
 * the semantics of logical or rendered reports.
 */
public class ElementUtil {

   /**
    * Example: Width="12px" fails to parse, is logged together with its value and gives 0; a
    * missing attribute is also logged and gives 0.
    */
   public static int getIntAttr(Element e, String name) {
      Attribute a = e.getAttribute(name);
      try {
         if (a != null) {
            return a.getIntValue();
         } else {
            m_Log.error("Element " + e.getName() + " has no attribute " + name);
            return 0;
         }
      } catch (Exception ex) {
         m_Log.error("Element " + e.getName()+" can't get int value for "+name+"("+a.getValue()+")");
         return 0;
      }
   }

   public static int getIntAttrOrZero(Element e, String name) {
      Attribute a = e.getAttribute(name);
      try {
         if (a == null) {
            return 0;
         }
         return a.getIntValue();
      }
      catch (Exception ex) {
         return 0;
      }
   }

   public static void setIntAttr(Element e, String name, int i) {
      // Stores the decimal string form, so 42 becomes "42", which the integer readers can read
      // back.
      e.setAttribute(name, Integer.toString(i));
   }

   public static void copyAttr(Element in, Element out, String name) {
      Attribute attr = in.getAttribute(name);
      // A clone is added because a JDOM attribute can belong to only one element, so the source
      // element keeps its own. Nothing is written when the source lacks the attribute.
      if (attr != null) out.setAttribute(attr.clone());
   }


   public static Rectangle getRect(Element e) {
      Rectangle rc = new Rectangle();
      try {
         rc.x = getIntAttr(e, "Left");
         rc.y = getIntAttr(e, "Top");
         rc.width = getIntAttr(e, "Width");
         rc.height = getIntAttr(e, "Height");
      } catch (Exception ex) {
         m_Log.error("Error in getRect: "+ex);
      }
      return rc;
   }

   /**
    * If a getter throws, the fields set before it keep their values and the rest stay 0; a failing
    * getWidth, for example, leaves x and y set and width and height at 0.
    */
   public static Rectangle getRect(RawModelElement e) {
      Rectangle rc = new Rectangle();
      try {
         rc.x = e.getLeft();
         rc.y = e.getTop();
         rc.width = e.getWidth();
         rc.height = e.getHeight();
      } catch (Exception ex) {
         m_Log.error("Error in getRect: "+ex);
      }
      return rc;
   }


   public static void setRect(Element e, Rectangle rc) {
      setIntAttr(e, "Left", rc.x);
      setIntAttr(e, "Top", rc.y);
      setIntAttr(e, "Width", rc.width);
      setIntAttr(e, "Height", rc.height);
   }


   public static String getId(Element e) {
      return e.getAttributeValue("Id");
   }

   // We distinguish between get attr methods that can just return 0 and
   // get attribute methods that want to report an error if no attribute exists

   public static int getLeft(Element e) {
      return getIntAttrOrZero(e, "Left");
   }
   public static int getTop(Element e) {
      return getIntAttrOrZero(e, "Top");
   }
   public static int getWidth(Element e) {
      return getIntAttrOrZero(e, "Width");
   }
   public static int getHeight(Element e) {
      return getIntAttrOrZero(e, "Height");
   }

   public static void setLeft(Element e, int left) {
      setIntAttr(e, "Left", left);
   }
   public static void setTop(Element e, int top) {
      setIntAttr(e, "Top", top);
   }
   public static void setWidth(Element e, int width) {
      // A negative value is logged but still written.
      if (width < 0) m_Log.error("Negative width: "+width);
      setIntAttr(e, "Width", width);
   }

   public static void setHeight(Element e, int height) {
      if (height < 0) m_Log.error("Negative height: "+height);
      setIntAttr(e, "Height", height);
   }

   public static boolean getBoolean(Element e, String name) {
      // Only the exact value "Yes" gives true; "yes", "true" or a missing attribute give false.
      return "Yes".equals(e.getAttributeValue(name));
   }

   /**
    * Deep copy of the element.
    */
   public static void deepCopy(Element e, Element newParent) {
      // The clone has no parent, so it can be added under newParent while e stays in its own tree.
      newParent.addContent(e.clone());
   }

   private static Logger m_Log = Logger.getLogger(ElementUtil.class);
}
