package com.alvator.chart2.model;

import org.xml.sax.Attributes;

/**
 * This is a SAX inputter class for {@link com.alvator.chart2.model.XY3dUi}. It
 * contains code for mapping attributes in tag <code>xy-3d-ui</code>
 * and their children to properties in class <code>com.alvator.chart2.model.XY3dUi</code>.
 * The <code>getObject()</code> method returns the bean object after
 * parsing is done.
 */
public class XY3dUiSAX extends XYUiSAX {
   protected XY3dUi m_XY3dUi;
   private   String  m_Tag;
   /**
    * Creates an instance of the default root-level tag <code>xy-3d-ui</code>.
    */
   public XY3dUiSAX() {
      this("xy-3d-ui");
   }
   /**
    * Creates an instance of kind <code>xy-3d-ui</code> with <code>tag</code>.
    * @param    tag  the XML tag name, must be <code>xy-3d-ui</code>.
    */
   public XY3dUiSAX(String tag) {
      // The bean is created here and passed to the superclass through setXY3dUi, so both levels
      // fill in the same object.
      m_Tag = tag;
      this.setXY3dUi(new XY3dUi());
   }
   public String getTag() {
      return m_Tag;
   }
   /**
    * Sets the object represented by this sax. This method should
    * rarely be called as the sax will always create a new instance
    * of the object.
    * @param    obj   an object represented by bean
    *           <code>com.alvator.chart2.model.XY3dUi</code>.
    */
   protected void setXY3dUi(XY3dUi obj) {
      m_XY3dUi = obj;
      this.setXYUi(obj);
   }
   /**
    * Gets the default implementation object class <code>com.alvator.chart2.model.XY3dUi</code>
    * @return   an object represented by this sax.
    *           bean <p><code>com.alvator.chart2.model.XY3dUi</code></p>
    */
   @Override
   public Object getObject() {
      return m_XY3dUi;
   }
   /**
    * Only the first occurrence of this parser's own tag reads attributes. Once
    * m_AttributesInitialized is true, every tag goes to the superclass.
    */
   @Override
   protected void doStart(String localName, Attributes atts) {
      if (!m_AttributesInitialized && localName.equals(m_Tag)) {
         this.initAttributes(atts);
            }
            else {
         super.doStart(localName, atts);
      }
   }
   /**
    * Sets all the attributes and child tags for <code>xy-3d-ui</code>.
    * @param    atts   Attributes from the XML parser.
    */
   protected void initAttributes(Attributes atts) {
      // Each camera attribute is optional; when it is absent, the current value (0.0 by default)
      // stays. A malformed number such as "1,5" makes Double.parseDouble throw
      // NumberFormatException. Camera values are set before the superclass attributes are read.
      String tmp = null;
      // Initialize xy-3d-ui attributes 
      //camera-x
      tmp = atts.getValue("camera-x");
      if (tmp != null) {
         m_XY3dUi.setCameraX(Double.parseDouble(tmp));
      }
      //camera-y
      tmp = atts.getValue("camera-y");
      if (tmp != null) {
         m_XY3dUi.setCameraY(Double.parseDouble(tmp));
      }
      //camera-z
      tmp = atts.getValue("camera-z");
      if (tmp != null) {
         m_XY3dUi.setCameraZ(Double.parseDouble(tmp));
      }
      super.initAttributes(atts);
   }
   
   protected void doEnd(String localName) {
      super.doEnd(localName);
   }
}
