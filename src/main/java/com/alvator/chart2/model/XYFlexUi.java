/*
 * Holds the settings of a flexible XY chart UI: whether values are interpolated and which line
 * form to draw, with "segment" as the default form. copyAttrs writes these onto a JDOM element
 * before the inherited attributes. shallowCopy and deepCopy (through copyInto) copy the two fields
 * after the superclass has copied its own.
 */
package com.alvator.chart2.model;

import org.jdom2.Element;
import com.alvator.sax.IBean;

/**
 * Bean representing a XY Flex chart UI
 */
public class XYFlexUi extends XYUi implements IBean {
   public static final String SEGMENT = "segment";
   public static final String STEP = "step";
   public static final String REVERSE_STEP = "reverseStep";
   public static final String VERTICAL = "vertical";
   public static final String HORIZONTAL = "horizontal";
   public static final String CURVE = "curve";
   /**
    * Lists the six form constants in declaration order; setForm, copyAttrs and the copy methods
    * never consult it, so any string is stored as given.
    */
   public static final String[] FORMS = new String[]{SEGMENT, STEP, REVERSE_STEP, VERTICAL, HORIZONTAL, CURVE};
   protected boolean m_InterpolateValues;
   /**
    * Starts equal to SEGMENT; a null form is allowed and only causes copyAttrs to leave out the
    * form attribute.
    */
   protected String m_Form = "segment";
   public static boolean isHidden(String methodName) {
      return false;
   }

   @Override
   public String getTagName() {
      return "xy-flex-ui";
   }
   
   /**
    * @see com.alvator.sax.IBean#loaded()
    */
   @Override
   public void loaded() {
      super.loaded();
   }

   /**
    * @see com.alvator.sax.IBean#dispose()
    */
   @Override
   public void dispose() {}
   
   /**
    * interpolate-values is always written, as "Yes" or "No", while form is written only when
    * non-null; the superclass attributes are added after these two.
    */
   public void copyAttrs(Element out) {
      //interpolate-values
      out.setAttribute("interpolate-values", m_InterpolateValues ? "Yes" : "No");
      //form
      if (m_Form != null) {
         out.setAttribute("form", m_Form);
      }
      super.copyAttrs(out);
   }
   
   /**
    * Preforms a shallow copy by calling <code>super</code> 
    * @see com.alvator.sax.IBean#shallowCopy()
    */
   @Override
   public Object shallowCopy() throws InstantiationException, IllegalAccessException {
      XYFlexUi copy = (XYFlexUi) super.shallowCopy();
      //interpolate-values
      copy.m_InterpolateValues = m_InterpolateValues;
      //form
      copy.m_Form = m_Form;
      return copy;
   }

   /**
    * @return the interpolateValues
    */
   public boolean isInterpolateValues() {
      return m_InterpolateValues;
   }

   /**
    * @param interpolateValues the interpolateValues to set
    */
   public void setInterpolateValues(boolean interpolateValues) {
      m_InterpolateValues = interpolateValues;
   }

   /**
    * @return the form
    */
   public String getForm() {
      return m_Form;
   }

   /**
    * @param form the form to set
    */
   public void setForm(String form) {
      m_Form = form;
   }
   
   public XYFlexUi deepCopy() {
      XYFlexUi copy = new XYFlexUi();
      this.copyInto(copy);
      return copy;
   }
   
   /**
    * Both fields are a boolean and an immutable String, so plain assignment gives an independent
    * copy.
    */
   protected void copyInto(XYFlexUi copy) {
      super.copyInto(copy);
      
      //interpolate-values
      copy.m_InterpolateValues = m_InterpolateValues;
      
      //form
      copy.m_Form = m_Form;
   }
}
