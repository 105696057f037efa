/*
 * Abstract named bean that keeps an ordered list of Parameter objects and offers lookup, update
 * and copy operations on it. Lookup by name scans the list in order and returns the first enabled
 * match. setParameter either updates that match or, when none is found, appends a new enabled
 * parameter. loaded and dispose pass down to each parameter, and after dispose the list is null,
 * so the parameter methods cannot be used again. shallowCopy carries only the name, while copyInto
 * rebuilds the list from each parameter's deepCopy.
 */
package com.alvator.chore.model;

import org.jdom2.Element;
import com.alvator.sax.IBean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public abstract class Identifier implements IBean, IParameterHolder {
   private static Logger m_Log = Logger.getLogger(Identifier.class);
   protected static void logError(String msg) { m_Log.error(msg); }
   protected static void logError(String msg, Throwable t) { m_Log.error(msg, t); }
   protected static void logInfo(String msg) { m_Log.info(msg); }
   public static boolean isHidden(String methodName) { return false; }

   // Initialization & disposal

   public String getTagName() { return "id"; }

   public void loaded() {
      m_IsLoaded = true;
      Iterator it = m_Parameter.iterator();
      while(it.hasNext()) {
         ((IBean)it.next()).loaded();
      }
   }

   public void dispose() {
      if(m_Parameter != null) {
         Iterator it = m_Parameter.iterator();
         while(it.hasNext()) {
            ((IBean)it.next()).dispose();
         }
      }
      m_Parameter = null;
   }

   // Copy & copy & copy

   public void copyAttrs(Element out) {
      if(m_Name != null) out.setAttribute("name", m_Name);
   }

   public Object shallowCopy() throws InstantiationException, IllegalAccessException {
      // Creates the copy reflectively from the runtime class, so a subclass needs an accessible
      // no-arg constructor. The copy's parameter list stays the empty list from the field
      // initializer.
      Identifier copy = (Identifier)getClass().newInstance();
      copy.m_Name = m_Name;
      return copy;
   }

   // Parameter methods

   public Parameter getParameter(String name) {
      Parameter p;
      Iterator it = getParameterIterator();
      while(it.hasNext()) {
         p = (Parameter)it.next();
         // Disabled entries are skipped. With two entries keyed "a", the first disabled and the
         // second enabled, the second one is returned.
         if(p.getKey().equals(name) && p.isEnabled()) {
            return p;
         }
      }
      return null;
   }

   public void setParameter(String name, String value) {
      // A disabled parameter with this name is not found by the lookup. In that case a second,
      // enabled parameter with the same key is appended, and the disabled one is left unchanged.
      Parameter p = getParameter(name);
      if(p == null) {
         p = new Parameter(name, value);
         p.setEnabled(Boolean.TRUE);
         m_Parameter.add(p);
      } else {
         p.setValue(value);
      }
   }

   public String getParameterValue(String name) {
      Parameter p = getParameter(name);
      if(p != null && p.isEnabled()) return p.getValue();
      else return null;
   }

   public void addParameter(Parameter parameter) { m_Parameter.add(parameter); }

   public void addParameter(int idx, Parameter parameter) { m_Parameter.add(idx, parameter); }

   public void addAllParameters(Collection<Parameter> collection) { m_Parameter.addAll(collection); }

   public int indexOfParameter(Parameter parameter) { return m_Parameter.indexOf(parameter); }

   public void removeParameter(Parameter parameter) { m_Parameter.remove(parameter); }

   public void removeAllParameters(Collection collection) { m_Parameter.removeAll(collection); }

   public void removeAllParameters() { m_Parameter.clear(); }

   public Parameter getParameter(int idx) { return m_Parameter.get(idx); }

   public int getParameterCount() { return m_Parameter.size(); }

   public Iterator<Parameter> getParameterIterator() { return m_Parameter.iterator(); }

   public List<Parameter> getParameterList() { return m_Parameter; }

   public void setParameterList(List<Parameter> list) { m_Parameter = list; }

   // Bean methods
   public String getName() { return m_Name; }
   public void setName(String name) { m_Name = name; }

   // Deep copy

   abstract public Identifier deepCopy();

   protected boolean m_IsLoaded;
   /**
    * getParameterList returns this list itself and setParameterList stores the caller's list as
    * is, so changes made through either reference affect this bean.
    */
   protected List<Parameter> m_Parameter = new ArrayList<Parameter>();

   protected String m_Name;

   protected void copyInto(Identifier copy) {
      copy.m_Name = m_Name;
      // Replaces the copy's list instead of adding to it, so any parameters the copy already held
      // are dropped. Each original parameter's deepCopy is then appended in order.
      copy.m_Parameter = new ArrayList<Parameter>();
      for(Parameter parameter : m_Parameter) {
         copy.addParameter(parameter.deepCopy());
      }
   }

}
