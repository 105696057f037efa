/*
 * Models a checkbox report element as a property bean whose five own properties (on image, off
 * image, horizontal and vertical alignment, control source) are numbered after RawElement's,
 * starting at m_IndexOffset. Each getter returns the locally set field or, when that is null, a
 * default resolved by getDefaultPropertyValue. The index-based accessors send indices below the
 * offset to RawElement and handle the rest in switches here. A transient decoded image and
 * load-error flag sit alongside the properties and are cleared when the on image changes.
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
import java.util.Set;

public class CheckBox
  extends RawElement
  implements IBean, PropertyImplementor, ICachedImageHolder
{
  protected ControlSource m_OnImage;
  protected ControlSource m_OffImage;
  protected ControlSource m_ControlSource;
  protected String m_HorizontalAlign;
  protected String m_VerticalAlign;
  /**
   * Transient cache of the decoded image and whether loading it failed; these are not bean
   * properties, though copyAttrs does emit the flag.
   */
  protected transient java.awt.Image m_Image;
  protected transient boolean m_LoadError;

  /**
   * Reports RawElement's Growable and Shrinkable properties as hidden, matching their removal in
   * getPropertyNames; any other name gives false.
   */
  public static boolean isHidden(String methodName)
  {
   if (BeanUtil.methodMatches(methodName, "RawElement.Growable")) 
        return true;
      if (BeanUtil.methodMatches(methodName, "RawElement.Shrinkable")) 
        return true;
    
    return false;
  }

  public String getTagName()
  {
    return "checkbox";  }

  /**
   * Passes the loaded notification on to each control source that is set locally, after
   * RawElement's own handling.
   */
  public void loaded()  {
    super.loaded();
    
    if (this.m_OnImage != null)
      this.m_OnImage.loaded();
    if (this.m_OffImage != null)
      this.m_OffImage.loaded();
    if (this.m_ControlSource != null)
      this.m_ControlSource.loaded();
  }

  /**
   * Flushes the cached image's resources, then disposes and drops each control source; afterwards
   * the getters fall back to defaults because the local fields are null.
   */
  public void dispose()
  {
    if (this.m_Image != null) {
      this.m_Image.flush();
      this.m_Image = null;
    }

    if (this.m_OnImage != null) {
    	if (this.m_OnImage != null)
    	      this.m_OnImage.dispose();    	    
    	this.m_OnImage= null;
    }

    if (this.m_OffImage != null) {
    	if (this.m_OffImage != null)
    	      this.m_OffImage.dispose();    	    
    	this.m_OffImage= null;
    }

    if (this.m_ControlSource != null) {
    	if (this.m_ControlSource != null)
    	      this.m_ControlSource.dispose();    	    
    	this.m_ControlSource= null;
    }
  }

  /**
   * Alignment attributes are written only when set locally, so resolved defaults are not copied,
   * while load-error is always written as Yes or No; RawElement's attributes come last.
   */
  public void copyAttrs(org.jdom2.Element out)
  {
    if (this.m_HorizontalAlign != null) {
      out.setAttribute("horizontal-align", this.m_HorizontalAlign);
    }
    if (this.m_VerticalAlign != null) {
      out.setAttribute("vertical-align", this.m_VerticalAlign);
    }
    out.setAttribute("load-error", this.m_LoadError ? "Yes" : "No");

    super.copyAttrs(out);
  }

  /**
   * Carries the transient image and load flag, which are not among the bean properties, onto the
   * copy produced by RawElement.
   */
  public Object shallowCopy()
    throws InstantiationException, IllegalAccessException
  {
    CheckBox copy = (CheckBox)super.shallowCopy();
    copy.m_Image = this.m_Image;
    copy.m_LoadError = this.m_LoadError;
    return copy;
  }

  public java.awt.Image getImage()
  {
    return this.m_Image;
  }

  public void setImage(java.awt.Image image)
  {
    this.m_Image = image;
  }

  public boolean isLoadError()
  {
    return this.m_LoadError;
  }

  public void setLoadError(boolean loadError)
  {
    this.m_LoadError = loadError;
  }

  /**
   * Freezes resolved values: for every index, RawElement's included, an unset local value is
   * replaced by its current default, so later style changes no longer affect this element; filling
   * the on-image slot this way also clears the cached image.
   */
  public void cacheProperties()
  {
    int count = getPropertyCount();
    for (int i = 0; i < count; i++) {
      Object ret = getLocalPropertyValue(i);
      if (ret == null) {
        ret = getDefaultPropertyValue(i);
        setPropertyValue(i, ret);
      }
    }
  }

  public ControlSource getOnImage()
  {
    if (this.m_OnImage != null) {
      return this.m_OnImage;
    }
    // Offset plus zero is the on image; for example, with an offset of 10 the five properties
    // occupy indices 10 to 14 in the order of m_PropertyNameStrings.
    return (ControlSource)getDefaultPropertyValue(
      m_IndexOffset + 1 - 1);
  }

  /**
   * A new on image discards the decoded image and clears the load error, so no stale image or
   * error stays with the new source.
   */
  public void setOnImage(ControlSource onImage)
  {
    this.m_OnImage = onImage;
    this.m_Image = null;
    this.m_LoadError = false;
  }
  public ControlSource getOffImage() {
    if (this.m_OffImage != null) {
      return this.m_OffImage;
    }
    return (ControlSource)getDefaultPropertyValue(
      m_IndexOffset + 2 - 1);
  }

  public void setOffImage(ControlSource offImage)  {
    this.m_OffImage = offImage;
  }

  public ControlSource getControlSource()  
  {
    if (this.m_ControlSource != null) {
      return this.m_ControlSource;
    }
    return (ControlSource)getDefaultPropertyValue(
      m_IndexOffset + 5 - 1);
  }

  public void setControlSource(ControlSource controlSource)  {
    this.m_ControlSource = controlSource;
  }

  public String getHorizontalAlign()  {
    if (this.m_HorizontalAlign != null) {
      return this.m_HorizontalAlign;
    }
    return (String)getDefaultPropertyValue(
      m_IndexOffset + 3 - 1);
  }

  public void setHorizontalAlign(String horizontalAlign)  {
    this.m_HorizontalAlign = horizontalAlign;
  }

  public String getVerticalAlign()  {
    if (this.m_VerticalAlign != null) {
      return this.m_VerticalAlign;
    }
    return (String)getDefaultPropertyValue(
      m_IndexOffset + 4 - 1);
  }

  public void setVerticalAlign(String verticalAlign) {
     this.m_VerticalAlign = verticalAlign; 
  }

  /**
   * Gathers this class's names plus RawElement's, then removes Growable and Shrinkable so they are
   * not exposed, consistent with isHidden.
   */
  public void getPropertyNames(Set<Name> set)  {
    set.addAll(Arrays.asList(m_PropertyNames));
    super.getPropertyNames(set);
    set.remove(new Name("RawElement.Growable", ""));
    set.remove(new Name("RawElement.Shrinkable",  ""));
  }
  
 /**
  * Spans RawElement's indices plus the five declared here; with an offset of 10 this gives 15.
  */
 public int getPropertyCount()  {
    return m_IndexOffset + m_PropertyNameStrings.length;
  }
  
  static public int getStaticPropertyCount()
  { return m_IndexOffset + m_PropertyNameStrings.length; }

  /**
   * Unknown names are looked up in RawElement; names found here are shifted by the offset, e.g.
   * Common.VerticalAlignment at array position 3 becomes 13 with an offset of 10.
   */
  public int getPropertyIndex(String name)  {
    int idx = BeanUtil.indexOf(name, m_PropertyNameStrings);
    if (idx < 0) {
      return super.getPropertyIndex(name);
    }
    idx += m_IndexOffset;
    return idx;
  }

  /**
   * Builds a Property bound to this bean at the absolute index, or defers to RawElement for names
   * not declared here.
   */
  public Property getProperty(Name name)  {
    int idx = BeanUtil.indexOf(name.getName(), m_PropertyNameStrings);
    if (idx < 0) {
      return super.getProperty(name);
    }
    idx += m_IndexOffset;
    return new Property(this, idx);
  }
  
  public Name getPropertyName(int idx)  {
    if (idx < m_IndexOffset) {
      return super.getPropertyName(idx);
    }
    return m_PropertyNames[(idx - m_IndexOffset)];
  }

  public PropertyType getPropertyType(int idx)  {
    if (idx < m_IndexOffset) {
      return super.getPropertyType(idx);
    }
    return m_PropertyTypes[(idx - m_IndexOffset)];
  }

  /**
   * Indices are shifted to 0 through 4 before the switch; a value of the wrong type raises a
   * ClassCastException, which the catch rewraps, like the unknown-index exception, into an
   * IllegalArgumentException naming the value and its class, with the index reported relative to
   * the offset.
   */
  public void setPropertyValue(int idx, Object value)  {
    if (idx < m_IndexOffset) {
      super.setPropertyValue(idx, value);
    }
    else try {
        idx -= m_IndexOffset;
      switch (idx) { default:
          throw new IllegalArgumentException("No such property index: " + idx + 
            " in " + getClass());
        // Same invalidation as setOnImage.
        case 0: this.m_OnImage = ((ControlSource) value);
          this.m_Image = null;
          this.m_LoadError = false; break;
        case 1: this.m_OffImage = ((ControlSource) value); break;
        case 2:
          this.m_HorizontalAlign = ((String) value);
          break;
        case 3: 
        this.m_VerticalAlign = ((String)value);
        break;
       case 4:
          this.m_ControlSource = ((ControlSource) value); break;
      }
    } catch (Exception ex) {
      throw new IllegalArgumentException("Error setting " + idx + " with " + value + "(" + (
        value != null ? value.getClass() : null) + ") : " + ex);
    }
  }

  /**
   * Known names are converted to their absolute index before delegating to the index-based
   * overload.
   */
  public Object getPropertyValue(Name name)  {
    String nameString = name.getName();
    int idx = BeanUtil.indexOf(nameString, m_PropertyNameStrings);
    if (idx < 0) {
      return super.getPropertyValue(name);
    }
    return getPropertyValue(m_IndexOffset + idx);
  }

  /**
   * True only when a value is set on this element itself, not when it would come from a style or a
   * default.
   */
  public boolean isLocalPropertyValue(int idx)  {
    return getLocalPropertyValue(idx) != null;
  }

  /**
   * Returns the raw field with no fallback; null means unset.
   */
  protected Object getLocalPropertyValue(int idx)
  {
    if (idx < m_IndexOffset) {
      return super.getLocalPropertyValue(idx);
    }
    switch (idx - m_IndexOffset) {
    case 0:
      return this.m_OnImage;
    case 1:
      return this.m_OffImage;
    case 2: 
    	return this.m_HorizontalAlign;
    case 3:
      return this.m_VerticalAlign;
    case 4:
      return this.m_ControlSource;
    }
    throw new IllegalArgumentException("No such property index " + idx + 
      " in " + getClass());
  }

  /**
   * Resolves a default in order: this element's own style, then the parent styled element if
   * StyleManager marks the name inherited, then the resource provider's style named by
   * getDefaultStyle(), and finally DefaultStyle.current(); the first non-null value wins, and the
   * result is null when none has one.
   */
  protected Object getDefaultPropertyValue(int idx)
  {
    if (idx < m_IndexOffset) {
      return super.getDefaultPropertyValue(idx);
    }
    Object ret = null;
    Name name = m_PropertyNames[(idx - m_IndexOffset)];

    if (this.m_Style != null) {
      ret = this.m_Style.getValue(name);
    }

    if ((ret == null) && 
      (StyleManager.isInherited(name))) {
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
      ret = DefaultStyle.current().getValue(name);
    }
    return ret;
  }

  /**
   * The order of these names fixes relative indices 0 through 4 used by every switch and every
   * offset plus n minus one call, and it must stay parallel with m_PropertyTypeStrings.
   */
  private static String[] m_PropertyNameStrings = { "CheckBox.OnImage".intern(), "CheckBox.OffImage".intern(), 
    "Common.HorizontalAlignment".intern(), "Common.VerticalAlignment".intern(), "CheckBox.ControlSource".intern() };
  private static String[] m_PropertyTypeStrings = { "ControlSource", "ControlSource", 
    "Choice.HorizontalAlignment", "Choice.VerticalAlignment", "ControlSource" };
  /**
   * Number of RawElement properties; this class's indices start here.
   */
  private static int m_IndexOffset;
  private static Name[] m_PropertyNames;
  private static PropertyType[] m_PropertyTypes;

  static { try { m_IndexOffset = RawElement.getStaticPropertyCount();
 
     // Builds the Name and PropertyType tables from the parallel string arrays; a failure is
     // logged rather than thrown.
     int len = m_PropertyNameStrings.length;
      m_PropertyNames = new Name[len];
      m_PropertyTypes = new PropertyType[len];
      for (int i = 0; i < len; i++) {
        m_PropertyNames[i] = BeanUtil.getName(m_PropertyNameStrings[i]);
        m_PropertyTypes[i] = BeanUtil.getType(m_PropertyTypeStrings[i]);
      } } catch (Throwable t) {
      logError("Error in property initialization", t);
    }
  }

  public static int getIndexOffset()
  {
    return m_IndexOffset;
  }

  /**
   * Creates a fresh element and fills it through copyInto.
   */
  public CheckBox deepCopy() {
    CheckBox copy = new CheckBox();
    copyInto(copy);
    return copy;
  }

  /**
   * Strings and the decoded image are shared by reference, while each control source is
   * deep-copied so that edits to the copy's sources do not reach this element's.
   */
  protected void copyInto(CheckBox copy) {
    super.copyInto(copy);
    copy.m_HorizontalAlign = this.m_HorizontalAlign;
    copy.m_VerticalAlign = this.m_VerticalAlign;
    copy.m_Image = this.m_Image;
    copy.m_LoadError = this.m_LoadError;

    if (this.m_OnImage != null) {
      copy.m_OnImage = this.m_OnImage.deepCopy();
    }
    if (this.m_OffImage != null) {
      copy.m_OffImage = this.m_OffImage.deepCopy();
    }
    if (this.m_ControlSource != null)
      copy.m_ControlSource = this.m_ControlSource.deepCopy();
  }
}
