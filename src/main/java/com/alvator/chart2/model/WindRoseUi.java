/*
 * Display options for a wind-rose chart under the "wind-rose-ui" tag; it adds no fields to
 * AbstractUi, so its operations defer to the base class.
 */
package com.alvator.chart2.model;

import org.jdom2.Element;
import com.alvator.sax.IBean;

public class WindRoseUi extends AbstractUi implements IBean {


   public WindRoseUi() {
   }

   public String getTagName() {
      return "wind-rose-ui";
   }
   
   public static boolean isHidden(String name) {
      return false;
   }
      
   public void loaded() {
      super.loaded();
   }
   
   public void dispose() {
   }
   
   public void copyAttrs(Element out) {
      super.copyAttrs(out);
   }
   
   public Object shallowCopy() throws InstantiationException, IllegalAccessException {
      WindRoseUi copy = (WindRoseUi)super.shallowCopy();
      return copy;
   }
   
  /**
   * Makes a deep copy of wind rose ui
   */
   public WindRoseUi deepCopy() {
      // The copy comes from the no-argument constructor, and copyInto lets AbstractUi copy all of
      // its state into it.
      WindRoseUi copy = new WindRoseUi();
      copyInto(copy);
      return copy;
   }
  
  /**
   * Makes a deep copy of wind rose ui into another
   */
   protected void copyInto(WindRoseUi copy) {
      super.copyInto(copy);
   }
}
