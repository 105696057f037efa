/*
 * Bean holding an integer version and an optional location string, with no children. loaded only
 * sets the loaded flag, and dispose does nothing. copyAttrs always writes the version, which is 0
 * if it was never set, and writes location only when it is non-null. shallowCopy and deepCopy both
 * carry the same two fields. The first uses a reflectively created instance of the runtime class,
 * the second a new Metadata.
 */
package com.alvator.chore.model;

import org.jdom2.Element;
import com.alvator.sax.IBean;

import org.apache.log4j.Logger;

public class Metadata implements IBean {
   private static Logger m_Log = Logger.getLogger(Metadata.class);
   protected static void logError(String msg) { m_Log.error(msg); }
   protected static void logError(String msg, Throwable t) { m_Log.error(msg, t); }
   protected static void logInfo(String msg) { m_Log.info(msg); }
   public static boolean isHidden(String methodName) { return false; }

   // Initialization & disposal

   public String getTagName() { return "metadata"; }

   public void loaded() {
      m_IsLoaded = true;
   }

   public void dispose() {
   }

   // Copy & copy & copy

   public void copyAttrs(Element out) {
      out.setAttribute("version", Integer.toString(m_Version));
      if(m_Location != null) out.setAttribute("location", m_Location);
   }

   public Object shallowCopy() throws InstantiationException, IllegalAccessException {
      // Needs an accessible no-arg constructor on the runtime class. Reflection failures surface
      // as the two declared exceptions.
      Metadata copy = (Metadata)getClass().newInstance();
      copy.m_Version = m_Version;
      copy.m_Location = m_Location;
      return copy;
   }

   // Bean methods

   public int getVersion() { return m_Version; }
   public void setVersion(int version) { m_Version = version;}

   public String getLocation() { return m_Location; }
   public void setLocation(String location) { m_Location = location;}

   // Deep copy

   public Metadata deepCopy() {
      Metadata copy = new Metadata();
      copyInto(copy);
      return copy;
   }

   protected boolean m_IsLoaded;

   protected int m_Version;
   protected String m_Location;

   protected void copyInto(Metadata copy) {
      copy.m_Version = m_Version;
      copy.m_Location = m_Location;
   }
}
