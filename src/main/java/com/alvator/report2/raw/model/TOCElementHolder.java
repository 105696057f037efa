/*
 * Holds the table-of-contents settings of a report element (table-of-contents flag, locale, format
 * and control source) on top of the properties inherited from Chunk, and exposes them through an
 * indexed property scheme. Indices below m_IndexOffset belong to Chunk, and the next four map in
 * order to TableOfContents, Locale, Format and ControlSource. A getter returns the locally set
 * value when there is one and otherwise resolves a default through the element style, an
 * inheriting parent, the resource provider's default style and finally DefaultStyle.current(). The
 * static tables must be built before any index lookup, and copies take the scalar values as they
 * are while deep-copying the nested beans.
 */
package com.alvator.report2.raw.model;

import org.jdom2.Element;
import com.alvator.property.DefaultStyle;
import com.alvator.property.IStyle;
import com.alvator.property.Name;
import com.alvator.property.Property;
import com.alvator.property.PropertyImplementor;
import com.alvator.property.PropertyType;
import com.alvator.report2.raw.StyleManager;
import com.alvator.sax.BeanUtil;
import com.alvator.sax.IBean;

import java.util.Arrays;
import java.util.Locale;
import java.util.Set;

public abstract class TOCElementHolder
   extends Chunk
   implements IBean, PropertyImplementor, IControlSourceHolder, IFormatHolder
{
   protected Format m_Format;
   protected ControlSource m_ControlSource;
   protected Boolean m_TableOfContents = Boolean.FALSE;
   protected Locale m_Locale;

   /**
    * Always returns false, whatever the method name.
    */
   public static boolean isHidden(String methodName)
   {
      return false;
   }

   /**
    * A Literal control source is created up front, so getControlSource returns this local object
    * rather than a style default unless it is later set to null.
    */
   public TOCElementHolder()
   {
      super();
      m_ControlSource = new ControlSource();
      m_ControlSource.setType("Literal");
   }

   public String getTagName()
   {
      return "toc";
   }

   /**
    * Forwards the loaded notification to the nested format and control source after Chunk has
    * handled its own.
    */
   public void loaded()
   {
      super.loaded();

      if (m_Format != null)
      {
         m_Format.loaded();
      }

      if (m_ControlSource != null)
      {
         m_ControlSource.loaded();
      }

   }

   /**
    * Releases the nested beans and clears the references.
    */
   public void dispose()
   {
      if (m_Format != null)
      {
         if (m_Format != null)
         {
            m_Format.dispose();
         }
         m_Format = null;
      }

      if (m_ControlSource != null)
      {
         if (m_ControlSource != null)
         {
            m_ControlSource.dispose();
         }
         m_ControlSource = null;
      }

   }

   /**
    * Writes only locally held values, with the flag as Yes or No and the locale in its toString
    * form, before Chunk adds its own attributes.
    */
   public void copyAttrs(Element out)
   {
      if (m_TableOfContents != null)
      {
         out.setAttribute("table-of-contents", m_TableOfContents.booleanValue() ? "Yes"
               : "No");
      }

      if (m_Locale != null)
      {
         out.setAttribute("locale", m_Locale.toString());
      }

      super.copyAttrs(out);
   }

   public Object shallowCopy()
      throws InstantiationException, IllegalAccessException
   {
      TOCElementHolder copy;
      copy = (TOCElementHolder) super.shallowCopy();
      return copy;
   }

   /**
    * Copies every resolved default into the local slot of any property that is still null, for
    * Chunk's indices and this class's own, so later reads no longer consult the style chain.
    */
   public void cacheProperties()
   {
      int count;
      Object ret;
      count = getPropertyCount();
      for (int i = 0; i < count; i++)
      {
         ret = getLocalPropertyValue(i);
         if (ret == null)
         {
            ret = getDefaultPropertyValue(i);
            setPropertyValue(i, ret);
         }
      }
   }

   /**
    * Falls back to the style-resolved value at relative index 2, since offset + 3 - 1 is the third
    * own property.
    */
   public Format getFormat()
   {
      if (m_Format != null)
      {
         return m_Format;
      }
      return (Format) getDefaultPropertyValue(m_IndexOffset + 3 - 1);
   }

   public void setFormat(Format format)
   {
      m_Format = format;
   }

   public ControlSource getControlSource()
   {
      if (m_ControlSource != null)
      {
         return m_ControlSource;
      }
      // Relative index 3, the fourth own property.
      return (ControlSource) getDefaultPropertyValue(m_IndexOffset + 4 - 1);
   }

   public void setControlSource(ControlSource controlSource)
   {
      m_ControlSource = controlSource;
   }

   /**
    * The field starts as FALSE, so the default is only consulted after the Boolean setter has
    * stored null.
    */
   public boolean isTableOfContents()
   {
      Boolean value;
      value = m_TableOfContents;
      if (value == null)
      {
         value = (Boolean) getDefaultPropertyValue(m_IndexOffset + 1 - 1);
      }
      return value.booleanValue();
   }

   public void setTableOfContents(boolean tableOfContents)
   {
      m_TableOfContents = (tableOfContents ? Boolean.TRUE : Boolean.FALSE);
   }

   public void setTableOfContents(Boolean tableOfContents)
   {
      m_TableOfContents = tableOfContents;
   }

   public Locale getLocale()
   {
      if (m_Locale != null)
      {
         return m_Locale;
      }
      return (Locale) getDefaultPropertyValue(m_IndexOffset + 2 - 1);
   }

   public void setLocale(Locale locale)
   {
      m_Locale = locale;
   }

   /**
    * Adds this class's names first, then lets Chunk add its own to the same set.
    */
   public void getPropertyNames(Set<Name> set)
   {
      set.addAll(Arrays.asList(m_PropertyNames));
      super.getPropertyNames(set);
   }

   /**
    * Own properties follow Chunk's; for example, with an offset of 10 the count is 14.
    */
   public int getPropertyCount()
   {
      return m_IndexOffset + m_PropertyNameStrings.length;
   }

   public static int getStaticPropertyCount()
   {
      return m_IndexOffset + m_PropertyNameStrings.length;
   }

   /**
    * Own names resolve to the offset plus their position; for example, with an offset of 10,
    * "Field.Format" is at position 2 and gives 12. Unknown names go to Chunk.
    */
   public int getPropertyIndex(String name)
   {
      int idx;
      idx = BeanUtil.indexOf(name, m_PropertyNameStrings);
      if (idx < 0)
      {
         return super.getPropertyIndex(name);
      }
      idx += m_IndexOffset;
      return idx;
   }

   public Property getProperty(Name name)
   {
      int idx;
      // Only the plain name string is matched against this class's table.
      idx = BeanUtil.indexOf(name.getName(), m_PropertyNameStrings);
      if (idx < 0)
      {
         return super.getProperty(name);
      }
      idx += m_IndexOffset;
      return new Property(this, idx);
   }

   /**
    * Indices below the offset belong to Chunk; the rest index this class's tables after
    * subtracting the offset.
    */
   public Name getPropertyName(int idx)
   {
      if (idx < m_IndexOffset)
      {
         return super.getPropertyName(idx);
      }
      return m_PropertyNames[idx - m_IndexOffset];
   }

   public PropertyType getPropertyType(int idx)
   {
      if (idx < m_IndexOffset)
      {
         return super.getPropertyType(idx);
      }
      return m_PropertyTypes[idx - m_IndexOffset];
   }

   /**
    * A value of the wrong type fails the cast and is rethrown as IllegalArgumentException, as is
    * an index past the last property. Because idx has already been reduced, the message shows the
    * relative index: with an offset of 10, index 14 becomes 4 and is reported as "Error setting
    * 4".
    */
   public void setPropertyValue(int idx, Object value)
   {
      if (idx < m_IndexOffset)
      {
         super.setPropertyValue(idx, value);
      }
      else
      {
         try
         {
            idx -= m_IndexOffset;
            switch (idx)
            {
            case 0:
               m_TableOfContents = (Boolean) value;
               break;
            case 1:
               m_Locale = (Locale) value;
               break;
            case 2:
               m_Format = (Format) value;
               break;
            case 3:
               m_ControlSource = (ControlSource) value;
               break;
            default:
               throw new IllegalArgumentException("No such property index: " + idx
                     + " in " + getClass());
            }
         }
         catch (Exception ex)
         {
            throw new IllegalArgumentException("Error setting " + idx + " with " + value
                  + "(" + (value == null ? null : value.getClass()) + ") : " + ex);
         }
      }
   }

   /**
    * Own names are translated to an absolute index and passed to the indexed getValue; other names
    * go to Chunk.
    */
   public Object getPropertyValue(Name name)
   {
      String nameString;
      int idx;
      nameString = name.getName();
      idx = BeanUtil.indexOf(nameString, m_PropertyNameStrings);
      if (idx < 0)
      {
         return super.getPropertyValue(name);
      }
      return getPropertyValue(m_IndexOffset + idx);
   }

   /**
    * A property counts as local when its own slot is non-null, whatever the default would be.
    */
   public boolean isLocalPropertyValue(int idx)
   {
      return getLocalPropertyValue(idx) != null;
   }

   protected Object getLocalPropertyValue(int idx)
   {
      if (idx < m_IndexOffset)
      {
         return super.getLocalPropertyValue(idx);
      }
      switch (idx - m_IndexOffset)
      {
      case 0:
         return m_TableOfContents;
      case 1:
         return m_Locale;
      case 2:
         return m_Format;
      case 3:
         return m_ControlSource;
      }
      throw new IllegalArgumentException("No such property index " + idx + " in "
            + getClass());
   }

   /**
    * Lookup order: this element's style, then the parent element when the property is marked as
    * inherited, then the resource provider's style named by getDefaultStyle(), then
    * DefaultStyle.current(). The first non-null value wins.
    */
   protected Object getDefaultPropertyValue(int idx)
   {
      if (idx < m_IndexOffset)
      {
         return super.getDefaultPropertyValue(idx);
      }
      Object ret;
      ret = null;
      Name name;
      name = m_PropertyNames[idx - m_IndexOffset];
      if (m_Style != null)
      {
         ret = m_Style.getValue(name);
      }
      if ((ret == null) && (StyleManager.isInherited(name)))
      {
         IStyledElement parent;
         parent = getParentStyledElement();
         if (parent != null)
         {
            ret = parent.getPropertyValue(name);
         }
      }
      if (ret == null)
      {
         IResourceProvider rp;
         rp = getResourceProvider();
         if (rp != null)
         {
            IStyle style;
            style = rp.getStyle(getDefaultStyle());
            if (style != null)
            {
               ret = style.getValue(name);
            }
         }
      }
      if (ret == null)
      {
         ret = DefaultStyle.current().getValue(name);
      }
      return ret;
   }

   /**
    * Position in this array defines each property's relative index, and m_PropertyTypeStrings must
    * keep the same order.
    */
   private static String m_PropertyNameStrings[] = { "TOCElementHolder.TableOfContents".intern(),
         "Common.Locale".intern(),
         "Field.Format".intern(),
         "TOCElementHolder.ControlSource".intern()
   };
   private static String m_PropertyTypeStrings[] = { "Boolean",
         "Locale",
         "Format",
         "ControlSource"
   };
   /**
    * Number of properties owned by Chunk, taken from it at class initialization.
    */
   private static int m_IndexOffset;
   private static Name m_PropertyNames[];
   private static PropertyType m_PropertyTypes[];

   /**
    * Runs after the array initializers above, since static initializers run in textual order, so
    * the name and type strings are already present. Failures are passed to logError rather than
    * rethrown.
    */
   static
   {
      try
      {
         m_IndexOffset = Chunk.getStaticPropertyCount();
         int len = m_PropertyNameStrings.length;
         m_PropertyNames = new Name[len];
         m_PropertyTypes = new PropertyType[len];
         for (int i = 0; i < len; i++)
         {
            m_PropertyNames[i] = BeanUtil.getName(m_PropertyNameStrings[i]);
            m_PropertyTypes[i] = BeanUtil.getType(m_PropertyTypeStrings[i]);
         }
      }
      catch (Throwable t)
      {
         logError("Error in property initialization", t);
      }
   }

   public static int getIndexOffset()
   {
      return m_IndexOffset;
   }

   public abstract TOCElementHolder deepCopy();

   /**
    * Locale and Boolean values are shared with the copy, while the format and control source are
    * deep-copied; when either is null here, the copy's field keeps whatever value it already had.
    */
   protected void copyInto(TOCElementHolder copy)
   {
      super.copyInto(copy);
      copy.m_TableOfContents = m_TableOfContents;
      copy.m_Locale = m_Locale;
      if (m_Format != null)
      {
         copy.m_Format = m_Format.deepCopy();
      }
      if (m_ControlSource != null)
      {
         copy.m_ControlSource = m_ControlSource.deepCopy();
      }
   }

}
