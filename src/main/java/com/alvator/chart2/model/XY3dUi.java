package com.alvator.chart2.model;

import org.jdom2.Element;
import com.alvator.sax.IBean;

/**
 * Bean representing a XY 3D chart UI
 */
public class XY3dUi extends XYUi implements IBean {
   /**
    * Camera coordinates default to 0.0. A bean read from XML with no camera attributes keeps that
    * value.
    */
   protected double m_CameraX;
   protected double m_CameraY;
   protected double m_CameraZ;
   public static boolean isHidden(String methodName) {
      return false;
   }

   @Override
   public String getTagName() {
      return "xy-3d-ui";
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
   
   public void copyAttrs(Element out) {
      super.copyAttrs(out);
      //camera-x
      out.setAttribute("camera-x", String.valueOf(m_CameraX));
      //camera-y
      out.setAttribute("camera-y", String.valueOf(m_CameraY));
      //camera-z
      out.setAttribute("camera-z", String.valueOf(m_CameraZ));
   }
   
   /**
    * Preforms a shallow copy by calling <code>super</code> 
    * @see com.alvator.sax.IBean#shallowCopy()
    */
   @Override
   public Object shallowCopy() throws InstantiationException, IllegalAccessException {
      // super.shallowCopy must return an XY3dUi, or this cast throws ClassCastException. The
      // camera fields are then copied onto the result.
      XY3dUi copy = (XY3dUi) super.shallowCopy();
      //camera-x
      copy.m_CameraX = m_CameraX;
      //camera-y
      copy.m_CameraY = m_CameraY;
      //camera-z
      copy.m_CameraZ = m_CameraZ;
      return copy;
   }

   /**
    * @return the cameraX
    */
   public double getCameraX() {
      return m_CameraX;
   }

   /**
    * @param cameraX the cameraX to set
    */
   public void setCameraX(double cameraX) {
      m_CameraX = cameraX;
   }

   /**
    * @return the cameraY
    */
   public double getCameraY() {
      return m_CameraY;
   }

   /**
    * @param cameraY the cameraY to set
    */
   public void setCameraY(double cameraY) {
      m_CameraY = cameraY;
   }

   /**
    * @return the cameraZ
    */
   public double getCameraZ() {
      return m_CameraZ;
   }

   /**
    * @param cameraZ the cameraZ to set
    */
   public void setCameraZ(double cameraZ) {
      m_CameraZ = cameraZ;
   }
   
   /**
    * Starts from a fresh default instance, so any field that copyInto does not assign keeps its
    * default value.
    */
   public XY3dUi deepCopy() {
      XY3dUi copy = new XY3dUi();
      this.copyInto(copy);
      return copy;
   }
   
   /**
    * Superclass state is copied first, then the camera fields. They are primitives, so plain
    * assignment gives an independent copy.
    */
   protected void copyInto(XY3dUi copy) {
      super.copyInto(copy);
      
      //camera-x
      copy.m_CameraX = m_CameraX;
      
      //camera-y
      copy.m_CameraY = m_CameraY;
      
      //camera-z
      copy.m_CameraZ = m_CameraZ;
   }
}
