package com.alvator.chart2.model;

import org.xml.sax.Attributes;

/**
 * This is a SAX inputter class for {@link com.alvator.chart2.model.XYFlexUi}. It
 * contains code for mapping attributes in tag <code>xy-flex-ui</code>
 * and their children to properties in class <code>com.alvator.chart2.model.XYFlexUi</code>.
 * The <code>getObject()</code> method returns the bean object after
 * parsing is done.
 */
public class XYFlexUiSAX extends XYUiSAX {
   protected XYFlexUi m_XYFlexUi;
   private   String  m_Tag;
   /**
    * Creates an instance of the default root-level tag <code>xy-flex-ui</code>.
    */
   public XYFlexUiSAX() {
      this("xy-flex-ui");
   }
   /**
    * Creates an instance of kind <code>xy-flex-ui</code> with <code>tag</code>.
    * @param    tag  the XML tag name, must be <code>xy-flex-ui</code>.
    */
   public XYFlexUiSAX(String tag) {
      m_Tag = tag;
      this.setXYFlexUi(new XYFlexUi());
   }
   public String getTag() {
      return m_Tag;
   }
   /**
    * Sets the object represented by this sax. This method should
    * rarely be called as the sax will always create a new instance
    * of the object.
    * @param    obj   an object represented by bean
    *           <code>com.alvator.chart2.model.XYFlexUi</code>.
    */
   protected void setXYFlexUi(XYFlexUi obj) {
      m_XYFlexUi = obj;
      this.setXYUi(obj);
   }
   /**
    * Gets the default implementation object class <code>com.alvator.chart2.model.XYFlexUi</code>
    * @return   an object represented by this sax.
    *           bean <p><code>com.alvator.chart2.model.XYFlexUi</code></p>
    */
   @Override
   public Object getObject() {
      return m_XYFlexUi;
   }
   @Override
   protected void doStart(String localName, Attributes atts) {
      // Only the first occurrence of this parser's own tag reads attributes. Later occurrences,
      // and all other tags, go to the superclass.
      if (!m_AttributesInitialized && localName.equals(m_Tag)) {
         this.initAttributes(atts);
            }
            else {
         super.doStart(localName, atts);
      }
   }
   /**
    * Sets all the attributes and child tags for <code>xy-flex-ui</code>.
    * @param    atts   Attributes from the XML parser.
    */
   protected void initAttributes(Attributes atts) {
      // interpolate-values becomes true only for the exact text "Yes"; "yes" or "true" give false.
      // An absent attribute leaves the current value unchanged.
      String tmp = null;
      // Initialize xy-flex-ui attributes 
      //interpolate-values
      tmp = atts.getValue("interpolate-values");
      if (tmp != null) {
         m_XYFlexUi.setInterpolateValues("Yes".equals(tmp));
      }
      //form
      tmp = atts.getValue("form");
      // Unlike the other attributes, form is set even when it is absent, so a tag without form
      // gives a null form rather than the "segment" default.
      m_XYFlexUi.setForm(tmp);
      super.initAttributes(atts);
   }
   
   protected void doEnd(String localName) {
      super.doEnd(localName);
   }
}
