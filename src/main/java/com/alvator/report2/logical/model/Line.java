/*
 * Holds the settings of a line element: color and style strings, four integer coordinates, a
 * divisor, a line width, and a style, width and color for each of two arrows. copyAttrs writes
 * these onto a JDOM element, and shallowCopy and copyInto copy every field. The class holds no
 * releasable resources, so dispose does nothing.
 */
package com.alvator.report2.logical.model;

import org.jdom2.Element;
import com.alvator.sax.IBean;

public class Line extends LogicalElement
   implements IBean {
   protected String m_LineColor;
   /**
    * No setter checks a range, so negative or zero values are stored and written out as given.
    */
   protected int m_X1;
   protected int m_Y1;
   protected int m_X2;
   protected int m_Y2;
   /**
    * Stored, copied and written like the other ints. Nothing in this class divides by it, so zero
    * is accepted here.
    */
   protected int m_Divisor;
   protected int m_LineWidth;
   protected String m_LineStyle;
   protected String m_ArrowStyle1;
   protected int m_ArrowWidth1;
   protected String m_ArrowColor1;
   protected String m_ArrowStyle2;
   protected int m_ArrowWidth2;
   protected String m_ArrowColor2;

   public static boolean isHidden(String methodName) {
      return false;
   }

   public String getTagName() {
      return "line";
   }

   public void loaded() {
      super.loaded();
   }

   /**
    * Intentionally empty: unlike Image, a Line holds no AWT resource to release.
    */
   public void dispose() {

   }

   /**
    * The int fields are always written, so an unset width appears as "0". The string fields are
    * skipped when null. The arrow names are spelled "Arrow_Style1" and "Arrow_Width1" but
    * "Arrow_Color_1", and any reader must use these exact spellings.
    */
   public void copyAttrs(Element out) {
      if (m_LineColor != null)
         out.setAttribute("Line_Color", m_LineColor);
      out.setAttribute("X1", Integer.toString(m_X1));
      out.setAttribute("Y1", Integer.toString(m_Y1));
      out.setAttribute("X2", Integer.toString(m_X2));
      out.setAttribute("Y2", Integer.toString(m_Y2));
      out.setAttribute("Divisor", Integer.toString(m_Divisor));
      out.setAttribute("Line_Width", Integer.toString(m_LineWidth));
      if (m_LineStyle != null)
         out.setAttribute("Line_Style", m_LineStyle);
      if (m_ArrowStyle1 != null)
         out.setAttribute("Arrow_Style1", m_ArrowStyle1);
      out.setAttribute("Arrow_Width1", Integer.toString(m_ArrowWidth1));
      if (m_ArrowColor1 != null)
         out.setAttribute("Arrow_Color_1", m_ArrowColor1);
      if (m_ArrowStyle2 != null)
         out.setAttribute("Arrow_Style2", m_ArrowStyle2);
      out.setAttribute("Arrow_Width2", Integer.toString(m_ArrowWidth2));
      if (m_ArrowColor2 != null)
         out.setAttribute("Arrow_Color_2", m_ArrowColor2);
      super.copyAttrs(out);
   }

   /**
    * The base class creates the instance, and then every field is copied: ints by value, strings
    * by reference.
    */
   public Object shallowCopy() throws InstantiationException, IllegalAccessException {
      Line copy;
      copy = (Line)super.shallowCopy();
      copy.m_LineColor = m_LineColor;
      copy.m_X1 = m_X1;
      copy.m_Y1 = m_Y1;
      copy.m_X2 = m_X2;
      copy.m_Y2 = m_Y2;
      copy.m_Divisor = m_Divisor;
      copy.m_LineWidth = m_LineWidth;
      copy.m_LineStyle = m_LineStyle;
      copy.m_ArrowStyle1 = m_ArrowStyle1;
      copy.m_ArrowWidth1 = m_ArrowWidth1;
      copy.m_ArrowColor1 = m_ArrowColor1;
      copy.m_ArrowStyle2 = m_ArrowStyle2;
      copy.m_ArrowWidth2 = m_ArrowWidth2;
      copy.m_ArrowColor2 = m_ArrowColor2;
      return copy;
   }

   public String getLineColor() {
      return m_LineColor;
   }

   public void setLineColor(String lineColor) {
      m_LineColor = lineColor;
   }

   public int getX1() {
      return m_X1;
   }

   public void setX1(int x1) {
      m_X1 = x1;
   }

   public int getY1() {
      return m_Y1;
   }

   public void setY1(int y1) {
      m_Y1 = y1;
   }

   public int getX2() {
      return m_X2;
   }

   public void setX2(int x2) {
      m_X2 = x2;
   }

   public int getY2() {
      return m_Y2;
   }

   public void setY2(int y2) {
      m_Y2 = y2;
   }

   public int getDivisor() {
      return m_Divisor;
   }

   public void setDivisor(int divisor) {
      m_Divisor = divisor;
   }

   public int getLineWidth() {
      return m_LineWidth;
   }

   public void setLineWidth(int lineWidth) {
      m_LineWidth = lineWidth;
   }

   public String getLineStyle() {
      return m_LineStyle;
   }

   public void setLineStyle(String lineStyle) {
      m_LineStyle = lineStyle;
   }

   public String getArrowStyle1() {
      return m_ArrowStyle1;
   }

   public void setArrowStyle1(String arrowStyle1) {
      m_ArrowStyle1 = arrowStyle1;
   }

   public int getArrowWidth1() {
      return m_ArrowWidth1;
   }

   public void setArrowWidth1(int arrowWidth1) {
      m_ArrowWidth1 = arrowWidth1;
   }

   public String getArrowColor1() {
      return m_ArrowColor1;
   }

   public void setArrowColor1(String arrowColor1) {
      m_ArrowColor1 = arrowColor1;
   }

   public String getArrowStyle2() {
      return m_ArrowStyle2;
   }

   public void setArrowStyle2(String arrowStyle2) {
      m_ArrowStyle2 = arrowStyle2;
   }

   public int getArrowWidth2() {
      return m_ArrowWidth2;
   }

   public void setArrowWidth2(int arrowWidth2) {
      m_ArrowWidth2 = arrowWidth2;
   }

   public String getArrowColor2() {
      return m_ArrowColor2;
   }

   public void setArrowColor2(String arrowColor2) {
      m_ArrowColor2 = arrowColor2;
   }

   /**
    * Always constructs a plain Line and fills it through copyInto, so every field of the original
    * is carried over.
    */
   public Line deepCopy() {
      Line copy = new Line();
      copyInto(copy);
      return copy;
   }

   /**
    * The base class fields are copied first, then all fourteen of this class's fields. A field
    * added to this class must be added here and in shallowCopy, or copies will lose it.
    */
   protected void copyInto(Line copy) {
      super.copyInto(copy);
      copy.m_LineColor = m_LineColor;
      copy.m_X1 = m_X1;
      copy.m_Y1 = m_Y1;
      copy.m_X2 = m_X2;
      copy.m_Y2 = m_Y2;
      copy.m_Divisor = m_Divisor;
      copy.m_LineWidth = m_LineWidth;
      copy.m_LineStyle = m_LineStyle;
      copy.m_ArrowStyle1 = m_ArrowStyle1;
      copy.m_ArrowWidth1 = m_ArrowWidth1;
      copy.m_ArrowColor1 = m_ArrowColor1;
      copy.m_ArrowStyle2 = m_ArrowStyle2;
      copy.m_ArrowWidth2 = m_ArrowWidth2;
      copy.m_ArrowColor2 = m_ArrowColor2;
   }
}
