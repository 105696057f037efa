package com.alvator.chart2.model;

import com.alvator.report2.raw.model.ControlSource;
import com.alvator.report2.raw.model.ControlSourceSAX;

import org.xml.sax.Attributes;

/**
 * This is a SAX inputter class for {@link com.alvator.chart2.model.XYType}. It
 * contains code for mapping attributes in tag <code>xy</code>
 * and their children to properties in class <code>com.alvator.chart2.model.XYType</code>.
 * The <code>getObject()</code> method returns the bean object after
 * parsing is done.
 */
public class XYTypeSAX extends ChartTypeSAX {
   protected XYType m_XYType;
   private   String  m_Tag;
   /**
    * Creates an instance of the default root-level tag <code>xy</code>.
    */
   public XYTypeSAX() {
      this("xy");
   }
   /**
    * Creates an instance of kind <code>xy</code> with <code>tag</code>.
    * @param    tag  the XML tag name, must be <code>xy</code>.
    */
   public XYTypeSAX(String tag) {
      m_Tag = tag;
      // Creates the bean and passes it to the superclass through setXYType, so both levels fill in
      // the same object.
      this.setXYType(new XYType());
   }
   public String getTag() {
      return m_Tag;
   }
   /**
    * Sets the object represented by this sax. This method should
    * rarely be called as the sax will always create a new instance
    * of the object.
    * @param    obj   an object represented by bean
    *           <code>com.alvator.chart2.model.XYType</code>.
    */
   protected void setXYType(XYType obj) {
      m_XYType = obj;
      this.setChartType(obj);
   }
   /**
    * Gets the default implementation object class <code>com.alvator.chart2.model.XYType</code>
    * @return   an object represented by this sax.
    *           bean <p><code>com.alvator.chart2.model.XYType</code></p>
    */
   @Override
   public Object getObject() {
      return m_XYType;
   }
   @Override
   protected void doStart(String localName, Attributes atts) {
      // The first occurrence of the parser's own tag reads attributes. Each known child tag gets a
      // fresh delegate parser, and each of the three UI tags picks the parser for its matching UI
      // subclass. Any other tag goes to the superclass.
      if (!m_AttributesInitialized && localName.equals(m_Tag)) {
         this.initAttributes(atts);
            }
            else if (localName.equals("key-source")) {
         m_Delegate = new ControlSourceSAX("key-source");
            }
            else if (localName.equals("value-sources")) {
         m_Delegate = new ControlSourceListSAX("value-sources");
            }
            else if (localName.equals("xy-ui")) {
         m_Delegate = new XYUiSAX("xy-ui");
            }
            else if (localName.equals("xy-flex-ui")) {
         m_Delegate = new XYFlexUiSAX("xy-flex-ui");
            }
            else if (localName.equals("xy-3d-ui")) {
         m_Delegate = new XY3dUiSAX("xy-3d-ui");
      }
      else {
         super.doStart(localName, atts);
      }
   }
   /**
    * Sets all the attributes and child tags for <code>xy</code>.
    * @param    atts   Attributes from the XML parser.
    */
   protected void initAttributes(Attributes atts) {
      // xy has no attributes of its own, so only the superclass attributes are read.
      super.initAttributes(atts);
   }
   
   /**
    * Each cast relies on the delegate that doStart created for the same tag. All three UI tags
    * feed setXYUi, so if more than one appears, the last one wins.
    */
   protected void doEnd(String localName) {
      // Assign children's object to XYType attributes 
      if (localName.equals("key-source")) {
         m_XYType.setKeySource((ControlSource) m_Delegate.getObject());
      }
      else if (localName.equals("value-sources")) {
         m_XYType.setValueSource((ControlSourceList) m_Delegate.getObject());
      }
      else if (localName.equals("xy-ui")) {
         m_XYType.setXYUi((XYUi) m_Delegate.getObject());
      }
      else if (localName.equals("xy-flex-ui")) {
         m_XYType.setXYUi((XYUi) m_Delegate.getObject());
      }
      else if (localName.equals("xy-3d-ui")) {
         m_XYType.setXYUi((XYUi) m_Delegate.getObject());
      }
      else {
         super.doEnd(localName);
      }
   }
}
