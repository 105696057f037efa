/*
 * Models a section footer in the raw report model, adding a table-of-contents flag to what Chunk
 * provides. Its property table declares no properties of its own. Name lookups search the empty
 * own list and so always fall through to the superclass. Index calls compare against
 * m_IndexOffset, the Chunk property count captured at class load, and route lower indexes to
 * Chunk. The flag is a plain field outside the property table, carried through copyAttrs,
 * shallowCopy and copyInto.
 */
package com.alvator.report2.raw.model;

import org.jdom2.Element;
import com.alvator.property.Name;
import com.alvator.property.Property;
import com.alvator.property.PropertyType;
import com.alvator.sax.BeanUtil;

import java.util.Arrays;
import java.util.Set;

public class SectionFooter extends Chunk implements
   com.alvator.sax.IBean,
   com.alvator.property.PropertyImplementor
{
   /**
    * Whether the given property method is hidden.
    * @param method method to check for being hidden
    */
   public static boolean isHidden(String method)
   {
      // Reports the Fill property as hidden, matching the name that getPropertyNames strips out.
      if (BeanUtil.methodMatches(method, "RawModelElement.Fill")) {
         return true;
      }
      return false;
   }
   public String getTagName()
   {
      return "section-footer";
   }
   public void loaded()
   {
      super.loaded();
   }
   public void dispose()
   {
   }
   public void copyAttrs(Element out)
   {
      // The flag is always written as "Yes" or "No", before Chunk adds its own attributes.
      out.setAttribute("table-of-contents", m_TableOfContents ? "Yes" : "No");
      super.copyAttrs(out);
   }
   public Object shallowCopy() throws InstantiationException, IllegalAccessException
   {
      SectionFooter copy = (SectionFooter) super.shallowCopy();
      // Carries the flag into the copy returned by the superclass.
      copy.m_TableOfContents = m_TableOfContents;
      return copy;
   }
   public boolean isTableOfContents() { return m_TableOfContents; } public void setTableOfContents(boolean tableOfContents) { m_TableOfContents = tableOfContents; }
   protected boolean m_TableOfContents;
   public void cacheProperties()
   {
      // Every index is below m_IndexOffset here, because the own count is zero, so each read and
      // store is routed to Chunk. For each index with no local value, the resolved default is
      // stored so later reads see a concrete value.
      int count = getPropertyCount();
      for (int i=0; i < count; i++) {
         Object ret = getLocalPropertyValue(i);
         if (ret == null) {
            ret = getDefaultPropertyValue(i);
            setPropertyValue(i, ret);
         }
      }
   }
   public void getPropertyNames(Set<Name> set)
   {
      // Adds own names first (none here), then inherited ones, then removes Fill so it is absent
      // even when a superclass supplies it.
      set.addAll(Arrays.asList(m_PropertyNames));
      super.getPropertyNames(set);
      set.remove(new Name("RawModelElement.Fill",""));
   }
   public int getPropertyCount()
   {
      // Own count is zero, so this equals the inherited count: if Chunk declares 12 properties,
      // indexes 0 to 11 exist and all are inherited.
      return m_IndexOffset + m_PropertyNameStrings.length;
   }
   static public int getStaticPropertyCount()
   {
      return m_IndexOffset + m_PropertyNameStrings.length;
   }
   public int getPropertyIndex(String name)
   {
      // A negative result means the name is not among own names, which with an empty list holds
      // for every name.
      int idx = BeanUtil.indexOf(name, m_PropertyNameStrings);
      if (idx < 0) {
         return super.getPropertyIndex(name);
      }
      idx += m_IndexOffset;
      return idx;
   }
   public Property getProperty(Name name)
   {
      int idx = BeanUtil.indexOf(name.getName(), m_PropertyNameStrings);
      if (idx < 0) {
         return super.getProperty(name);
      }
      idx += m_IndexOffset;
      return new Property(this, idx);
   }
   public Name getPropertyName(int idx)
   {
      // Indexes below the offset belong to superclasses; at or above it would index the empty own
      // array.
      if (idx < m_IndexOffset) {
         return super.getPropertyName(idx);
      }
      return m_PropertyNames[idx - m_IndexOffset];
   }
   public PropertyType getPropertyType(int idx)
   {
      if (idx < m_IndexOffset) {
         return super.getPropertyType(idx);
      }
      return m_PropertyTypes[idx - m_IndexOffset];
   }
   public void setPropertyValue(int idx, Object value)
   {
      if (idx < m_IndexOffset) {
         super.setPropertyValue(idx, value);
         return;
      }
      try {
         idx -= m_IndexOffset;
         // With no own properties the switch has only a default, so any own index throws, and the
         // catch rethrows it with the value and its class in the message.
         switch (idx) {
         default:
            throw new IllegalArgumentException("No such property index: " + idx + " in "+ getClass());
         }
      } catch (Exception ex) {
         throw new IllegalArgumentException("Error setting " + idx + " with " + value + "(" + (value == null ? null : value.getClass()) +") : " + ex);
      }
   }
   public Object getPropertyValue(Name name)
   {
      String nameString = name.getName();
      int idx = BeanUtil.indexOf(nameString, m_PropertyNameStrings);
      if (idx < 0) {
         return super.getPropertyValue(name);
      }
      // Converts the local position into an absolute index before reading.
      return getPropertyValue(m_IndexOffset + idx);
   }
   public boolean isLocalPropertyValue(int idx)
   {
      if (idx < m_IndexOffset) {
         return super.isLocalPropertyValue(idx);
      }
      // Returns false for every own index.
      return false;
   }
   protected Object getLocalPropertyValue(int idx)
   {
      if (idx < m_IndexOffset) {
         return super.getLocalPropertyValue(idx);
      }
      switch (idx - m_IndexOffset) {
      default:
         throw new IllegalArgumentException("No such property index " + idx + " in "+ getClass());
      }
   }
   protected Object getDefaultPropertyValue(int idx)
   {
      if (idx < m_IndexOffset) {
         return super.getDefaultPropertyValue(idx);
      }
      // No own defaults exist, so own indexes resolve to null.
      return null;
   }
   /**
    * Parallel arrays: the name at position i has the type at position i; both are empty here.
    */
   private static String[] m_PropertyNameStrings = {
   };
   private static String[] m_PropertyTypeStrings = {
   };
   public static int getIndexOffset() { return m_IndexOffset; }private static int m_IndexOffset;
   private static Name[] m_PropertyNames;
   private static PropertyType[] m_PropertyTypes;
   static {
      try {
         // Own indexes start right after the inherited ones. The static initializer sets this at
         // class load, before any instance can route an index.
         m_IndexOffset = Chunk.getStaticPropertyCount();
         int len = m_PropertyNameStrings.length;
         m_PropertyNames = new Name[len];
         m_PropertyTypes = new PropertyType[len];
         for (int i=0; i < len; i++) {
            m_PropertyNames[i] = BeanUtil.getName(m_PropertyNameStrings[i]);
            m_PropertyTypes[i] = BeanUtil.getType(m_PropertyTypeStrings[i]);
         }
      } catch (Throwable t) {
         // Failure is logged rather than thrown, so the class still loads even if the arrays were
         // not filled.
         logError("Error in property initialization", t);
      }
   }
   public SectionFooter deepCopy()
   {
      // Builds a fresh instance and lets copyInto chain through the superclasses, each layer
      // copying its own state.
      SectionFooter copy = new SectionFooter();
      copyInto(copy);
      return copy;
   }
   protected void copyInto(
      SectionFooter copy
   )
   {
      super.copyInto(copy);
      // Copies the flag after the superclass state.
      copy.m_TableOfContents = m_TableOfContents;
   }
}
