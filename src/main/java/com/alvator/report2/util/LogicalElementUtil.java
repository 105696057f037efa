/*
 * Copies the position and size of a LogicalElement into and out of a java.awt.Rectangle. getRect
 * logs a failing getter and returns the fields filled so far, leaving the rest at 0.
 */
package com.alvator.report2.util;

import com.alvator.report2.logical.model.LogicalElement;

import java.awt.Rectangle;

import org.apache.log4j.Logger;

/**
 * This class contains a collection of simple utility methods for
 * logical report elements.
 * 
 */
public class LogicalElementUtil {

   public static Rectangle getRect(LogicalElement e) {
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

   /**
    * Sets left, top, width and height in that order from the rectangle's fields.
    */
   public static void setRect(LogicalElement e, Rectangle rc) {
      e.setLeft(rc.x);
      e.setTop(rc.y);
      e.setWidth(rc.width);
      e.setHeight(rc.height);
   }
   private static Logger m_Log = Logger.getLogger(LogicalElementUtil.class);
}
