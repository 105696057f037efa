/*
 * Models a section header: a TOCElementHolder with one own property, KeepWithNext, stored as a
 * nullable Boolean where null means unset. Own properties sit at absolute indexes starting at
 * m_IndexOffset, the TOCElementHolder count captured at class load. Name lookups search the own
 * list first, and index calls route lower indexes to the superclass. An unset value resolves
 * through the element style, an inherited parent value, the resource provider's default style,
 * then the global default. The SAX reader and writer use only the local value, so an unset value
 * stays unset across a round trip.
 */
package com.alvator.report2.raw.model;

import org.jdom2.Element;
import com.alvator.property.DefaultStyle;
import com.alvator.property.IStyle;
import com.alvator.property.Name;
import com.alvator.property.Property;
import com.alvator.property.PropertyType;
import com.alvator.report2.raw.StyleManager;
import com.alvator.sax.BeanUtil;

import java.util.Arrays;
import java.util.Set;

public class SectionHeader extends TOCElementHolder implements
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
      return "section-header";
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
      // The attribute is written only when set locally, so a resolved default is not frozen into
      // the output.
      if (m_KeepWithNext != null) {
         out.setAttribute("keep-with-next", m_KeepWithNext.booleanValue() ? "Yes" : "No");
      }
      super.copyAttrs(out);
   }
   public Object shallowCopy() throws InstantiationException, IllegalAccessException
   {
      SectionHeader copy = (SectionHeader) super.shallowCopy();
      return copy;
   }
   public void cacheProperties()
   {
      int count = getPropertyCount();
      for (int i=0; i < count; i++) {
         // For each unset index the resolved default is stored locally. For example, with offset
         // 20 and count 21, a null KeepWithNext at index 20 takes its value from the style chain
         // and becomes local.
         Object ret = getLocalPropertyValue(i);
         if (ret == null) {
            ret = getDefaultPropertyValue(i);
            setPropertyValue(i, ret);
         }
      }
   }
   /**
    * The getter falls back to the default at m_IndexOffset, since +1-1 cancels out. The primitive
    * setter always marks the value as set, while the Boolean overload also accepts null to clear
    * it.
    */
   public boolean isKeepWithNext() { Boolean value = m_KeepWithNext;if (value == null) value = (Boolean) getDefaultPropertyValue(m_IndexOffset +1-1);  return value; } public void setKeepWithNext(boolean keepWithNext) { m_KeepWithNext = keepWithNext; }public void setKeepWithNext(Boolean keepWithNext) { m_KeepWithNext = keepWithNext; } protected Boolean m_KeepWithNext;
   public void getPropertyNames(Set<Name> set)
   {
      set.addAll(Arrays.asList(m_PropertyNames));
      super.getPropertyNames(set);
      set.remove(new Name("RawModelElement.Fill",""));
   }
   public int getPropertyCount()
   {
      // Inherited count plus one own property.
      return m_IndexOffset + m_PropertyNameStrings.length;
   }
   static public int getStaticPropertyCount()
   {
      return m_IndexOffset + m_PropertyNameStrings.length;
   }
   public int getPropertyIndex(String name)
   {
      // A name that is not KeepWithNext is looked up in the superclass; a hit is shifted by the
      // offset to become absolute.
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
         switch (idx) {
         // A non-Boolean value raises ClassCastException, which is rethrown as
         // IllegalArgumentException naming the value and its class; null clears the local value.
         case 0: // KeepWithNext
            m_KeepWithNext = (Boolean) value ;
            break;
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
      return getPropertyValue(m_IndexOffset + idx);
   }
   public boolean isLocalPropertyValue(int idx)
   {
      // A value counts as local when non-null. Inherited indexes go through the superclass's local
      // read, and an unknown own index throws.
      return (getLocalPropertyValue(idx) != null);
   }
   protected Object getLocalPropertyValue(int idx)
   {
      if (idx < m_IndexOffset) {
         return super.getLocalPropertyValue(idx);
      }
      switch (idx - m_IndexOffset) {
      case 0: // KeepWithNext
         return m_KeepWithNext;
      default:
         throw new IllegalArgumentException("No such property index " + idx + " in "+ getClass());
      }
   }
   protected Object getDefaultPropertyValue(int idx)
   {
      if (idx < m_IndexOffset) {
         return super.getDefaultPropertyValue(idx);
      }
      Object ret = null;
      Name name = m_PropertyNames[idx - m_IndexOffset];
      // Steps are tried in order, and each one runs only while the result is still null.
      if (m_Style != null) {
         ret = m_Style.getValue(name);
      }
      // The parent is consulted only when StyleManager marks the name as inherited.
      if (ret == null && StyleManager.isInherited(name)) {
         IStyledElement parent = getParentStyledElement();
         if (parent != null) {
            ret = parent.getPropertyValue(name);
         }
      }
      if (ret == null) {
         IResourceProvider rp = getResourceProvider();
         if (rp != null) {
            IStyle style = rp.getStyle(getDefaultStyle());
            if (style != null) {
               ret = style.getValue(name);
            }
         }
      }
      if (ret == null) {
         // Last resort is the global default style.
         ret = DefaultStyle.current().getValue(name);
      }
      return ret;
   }
   /**
    * Position 0 pairs with "Boolean" in the type array and with case 0 in both switches.
    */
   private static String[] m_PropertyNameStrings = {
      "Common.KeepWithNext".intern(),
   };
   private static String[] m_PropertyTypeStrings = {
      "Boolean",
   };
   public static int getIndexOffset() { return m_IndexOffset; }private static int m_IndexOffset;
   private static Name[] m_PropertyNames;
   private static PropertyType[] m_PropertyTypes;
   static {
      try {
         // Own indexes start right after the TOCElementHolder properties.
         m_IndexOffset = TOCElementHolder.getStaticPropertyCount();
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
   public SectionHeader deepCopy()
   {
      SectionHeader copy = new SectionHeader();
      copyInto(copy);
      return copy;
   }
   protected void copyInto(
      SectionHeader copy
   )
   {
      super.copyInto(copy);
      // Copies the possibly null value, keeping an unset value unset in the copy.
      copy.m_KeepWithNext = m_KeepWithNext;
   }
}
