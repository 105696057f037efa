/*
 * Holds the settings of a grid text element in a report model: locale, wrapping, line-grid mode
 * and progression, writing mode, glyph orientation, box-border options and character offsets, plus
 * a nested Format and ControlSource. Each setting lives in a nullable field where null means "not
 * set here", and each getter then falls back to getDefaultPropertyValue. The same settings can
 * also be reached by integer index. Indices below m_IndexOffset belong to TextElement, and the
 * fifteen grid indices follow in the order of m_PropertyNameStrings, which the switches in
 * setPropertyValue and getLocalPropertyValue must mirror. copyAttrs writes the locally set values
 * as XML attributes, and GridSAX reads the same attribute names back.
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

public class Grid extends TextElement implements IBean,
    PropertyImplementor
{
  /**
   * Null means the format comes from the style chain; otherwise this object owns it, and loaded,
   * dispose and copyInto act on it.
   */
  protected Format m_Format;
  protected ControlSource m_ControlSource;
  /**
   * Like every field below, null means "not set on this grid", so the getter resolves a default
   * instead.
   */
  protected Locale m_Locale;
  protected Boolean m_AutoWrap;
  protected String m_LineGridMode;
  protected String m_LineGridProgression;
  protected String m_WritingMode;
  protected String m_GlyphOrientation;
  protected String m_BoxBorderColor;
  protected Boolean m_BoxBorderSide;
  protected Boolean m_BoxBorderTop;
  protected Boolean m_BoxBorderBottom;
  protected Integer m_BoxBorderHeight;
  protected Integer m_CharacterOffsetX;
  protected Integer m_CharacterOffsetY;

  /**
   * Returns true for six inherited or own property names that are hidden on a grid;
   * getPropertyNames removes the same six names, so keep the two lists matched.
   */
  public static boolean isHidden (
      String methodName)
  {
    if (BeanUtil.methodMatches (methodName, "RawElement.Growable")) {
      return true;
    }
    if (BeanUtil.methodMatches (methodName, "RawElement.Shrinkable")) {
      return true;
    }
    if (BeanUtil.methodMatches (methodName, "TextElement.FirstLineIndent")) {
      return true;
    }
    if (BeanUtil.methodMatches (methodName, "TextElement.TextAlign")) {
      return true;
    }
    if (BeanUtil.methodMatches (methodName, "Common.VerticalAlignment")) {
      return true;
    }
 if (BeanUtil.methodMatches(methodName, "Grid.AutoWrap")) {
     return true;
  }
    return false;
  }

  public String getTagName ()
  {
    return "grid";
  }

  /**
   * Passes the loaded notification on to the nested format and control source once the superclass
   * has handled it.
   */
  public void loaded ()
  {
    super.loaded ();
    if (m_Format != null) {
      m_Format.loaded ();
    }
    if (m_ControlSource != null) {
      m_ControlSource.loaded ();
    }
  }

  /**
   * Disposes the nested children and clears the references, so later calls to getFormat and
   * getControlSource fall back to the style default.
   */
  public void dispose ()
  {
    if (m_Format != null) {
    if (m_Format != null) {
      m_Format.dispose ();
    }
    m_Format = null;
    }
    if (m_ControlSource != null) {
    if (m_ControlSource != null) {
      m_ControlSource.dispose ();
    }
    m_ControlSource = null;
    }
  }

  /**
   * Writes only the values set on this grid, so resolved defaults are not baked into the output.
   * Booleans are written as "Yes"/"No", which is what GridSAX parses. The format and control
   * source are not written as attributes; GridSAX reads them as child elements.
   */
  public void copyAttrs (
      Element out)
  {
    if (m_Locale != null) {
      out.setAttribute ("locale", m_Locale.toString ());
    }
    if (m_AutoWrap != null) {
      out.setAttribute ("auto-wrap", m_AutoWrap.booleanValue () ? "Yes" : "No");
    }
    if (m_LineGridMode != null) {
      out.setAttribute ("line-grid-mode", m_LineGridMode);
    }
    if (m_LineGridProgression != null) {
      out.setAttribute ("line-grid-progression", m_LineGridProgression);
    }
    if (m_WritingMode != null) {
      out.setAttribute ("writing-mode", m_WritingMode);
    }
    if (m_GlyphOrientation != null) {
      out.setAttribute ("glyph-orientation", m_GlyphOrientation);
    }
    if (m_BoxBorderColor != null) {
      // The attribute name here is "box-color", not the property name, and GridSAX reads the same
      // name.
      out.setAttribute ("box-color", m_BoxBorderColor);
    }
    if (m_BoxBorderSide != null) {
      out.setAttribute ("box-border-side", m_BoxBorderSide.booleanValue () ? "Yes" : "No");
    }
    if (m_BoxBorderTop != null) {
      out.setAttribute ("box-border-top", m_BoxBorderTop.booleanValue () ? "Yes" : "No");
    }
    if (m_BoxBorderBottom != null) {
      out.setAttribute ("box-border-bottom", m_BoxBorderBottom.booleanValue () ? "Yes" : "No");
    }
    if (m_BoxBorderHeight != null) {
      out.setAttribute ("box-border-height", m_BoxBorderHeight.toString ());
    }
    if (m_CharacterOffsetX != null) {
      out.setAttribute ("char-offset-x", m_CharacterOffsetX.toString ());
    }
    if (m_CharacterOffsetY != null) {
      out.setAttribute ("char-offset-y", m_CharacterOffsetY.toString ());
    }
    super.copyAttrs (out);
  }

  public Object shallowCopy ()
    throws
      InstantiationException,
      IllegalAccessException
  {
    // Adds nothing beyond the superclass copy; the cast only narrows the result type.
    Grid copy = (Grid) super.shallowCopy ();
    return copy;
  }

  /**
   * Walks every index, including the superclass's, and stores the resolved default in each unset
   * slot. Afterwards every value counts as local, so later style changes no longer reach this
   * grid. Index offset+12 passes through setBoxBorderHeight, so a negative default is clamped to
   * 0.
   */
  public void cacheProperties ()
  {
    int count = getPropertyCount ();
    for (int i = 0; i < count; i++) {
      Object ret = getLocalPropertyValue (i);
      if (ret == null) {
        ret = getDefaultPropertyValue (i);
        setPropertyValue (i, ret);
      }
    }
  }

  public Format getFormat ()
  {
    if (m_Format != null) { return m_Format; }
    // The getters add a 1-based position to the offset and subtract 1. Here 5 - 1 gives slot 4 of
    // m_PropertyNameStrings, "Field.Format".
    return (Format) getDefaultPropertyValue (m_IndexOffset + 5 - 1);
  }

  public void setFormat (
      Format format)
  {
    m_Format = format;
  }

  public ControlSource getControlSource ()
  {
    if (m_ControlSource != null) { return m_ControlSource; }
    return (ControlSource) getDefaultPropertyValue (m_IndexOffset + 6 - 1);
  }

  public void setControlSource (
      ControlSource controlSource)
  {
    m_ControlSource = controlSource;
  }

  /**
   * Locale for this grid.
   */
  public Locale getLocale ()
  {
    if (m_Locale != null) { return m_Locale; }
    return (Locale)getDefaultPropertyValue (m_IndexOffset + 1 - 1);
  }

  /**
   * Locale for this grid.
   */
  public void setLocale (
      Locale locale)
  {
    m_Locale = locale;
  }

  /** 
   * Indicates whether text is allowed to wrap in this grid.
   */
  public boolean isAutoWrap ()
  {
    Boolean value = m_AutoWrap;
    if (value == null) {
      // Slot 1, "Grid.AutoWrap". The style chain is expected to supply a Boolean here, because a
      // null would fail when unboxed below.
      value = (Boolean) getDefaultPropertyValue (m_IndexOffset + 2 - 1);
    }
    return value.booleanValue ();
  }

  /** 
   * Indicates whether text is allowed to wrap in this grid.
   */
  public void setAutoWrap (
      boolean autoWrap)
  {
    // The primitive overload always sets a local value. The Boolean overload below also accepts
    // null, which clears the local value so the default applies again.
    m_AutoWrap = autoWrap ? Boolean.TRUE : Boolean.FALSE;
  }

  /** 
   * Indicates whether text is allowed to wrap in this grid.
   */
  public void setAutoWrap (
      Boolean autoWrap)
  {
    m_AutoWrap = autoWrap;
  }

  public String getLineGridMode ()
  {
    if (m_LineGridMode != null) { return m_LineGridMode; }
    return (String) getDefaultPropertyValue (m_IndexOffset + 3 - 1);
  }

  public void setLineGridMode (
      String lineGridMode)
  {
    m_LineGridMode = lineGridMode;
  }

  public String getLineGridProgression ()
  {
    if (m_LineGridProgression != null) { return m_LineGridProgression; }
    return (String) getDefaultPropertyValue (m_IndexOffset + 4 - 1);
  }

  public void setLineGridProgression (
      String lineGridProgression)
  {
    m_LineGridProgression = lineGridProgression;
  }

  public String getWritingMode ()
  {
    if (m_WritingMode != null) { return m_WritingMode; }
    return (String) getDefaultPropertyValue (m_IndexOffset + 7 - 1);
  }

  public void setWritingMode (
      String writingMode)
  {
    m_WritingMode = writingMode;
  }

  public String getGlyphOrientation ()
  {
    if (m_GlyphOrientation != null) { return m_GlyphOrientation; }
    return (String) getDefaultPropertyValue (m_IndexOffset + 8 - 1);
  }

  public void setGlyphOrientation (
      String glyphOrientation)
  {
    m_GlyphOrientation = glyphOrientation;
  }

  /**
   * Color for box border.
   */
  public String getBoxBorderColor ()
  {
    if (m_BoxBorderColor != null) { return m_BoxBorderColor; }
    return (String)getDefaultPropertyValue (m_IndexOffset + 9 - 1);
  }

  /**
   * Color for box border.
   */
  public void setBoxBorderColor (
      String boxBorderColor)
  {
    m_BoxBorderColor = boxBorderColor;
  }

  /**
   * Do we draw a vertical lines on either side of the grid?
   */
  public boolean isBoxBorderSide ()
  {
    Boolean value = m_BoxBorderSide;
    if (value == null) {
      // Slot 9, "Grid.BoxBorderSide"; the top and bottom getters below use slots 10 and 11 in the
      // same way.
      value = (Boolean) getDefaultPropertyValue (m_IndexOffset + 10 - 1);
    }
    return value.booleanValue ();
  }

  /**
   * Do we draw a vertical lines on either side of the grid?
   */
  public void setBoxBorderSide (
      boolean boxBorderSide)
  {
    m_BoxBorderSide = boxBorderSide ? Boolean.TRUE : Boolean.FALSE;
  }

  /**
   * Do we draw a vertical lines on either side of the grid?
   */
  public void setBoxBorderSide (
      Boolean boxBorderSide)
  {
    m_BoxBorderSide = boxBorderSide;
  }

  /**
   * Do we draw a horizontal line above the grid?
   */
  public boolean isBoxBorderTop ()
  {
    Boolean value = m_BoxBorderTop;
    if (value == null) {
      value = (Boolean) getDefaultPropertyValue (m_IndexOffset + 11 - 1);
    }
    return value.booleanValue ();
  }

  /**
   * Do we draw a horizontal line above the grid?
   */
  public void setBoxBorderTop (
      boolean boxBorderTop)
  {
    m_BoxBorderTop = boxBorderTop ? Boolean.TRUE : Boolean.FALSE;
  }

  /**
   * Do we draw a horizontal line above the grid?
   */
  public void setBoxBorderTop (
      Boolean boxBorderTop)
  {
    m_BoxBorderTop = boxBorderTop;
  }

  /**
   * Do we draw a horizontal line below the grid?
   */
  public boolean isBoxBorderBottom ()
  {
    Boolean value = m_BoxBorderBottom;
    if (value == null) {
      value = (Boolean) getDefaultPropertyValue (m_IndexOffset + 12 - 1);
    }
    return value.booleanValue ();
  }

  /**
   * Do we draw a horizontal line below the grid?
   */
  public void setBoxBorderBottom (
      boolean boxBorderBottom)
  {
    m_BoxBorderBottom = boxBorderBottom ? Boolean.TRUE : Boolean.FALSE;
  }

  /**
   * Do we draw a horizontal line below the grid?
   */
  public void setBoxBorderBottom (
      Boolean boxBorderBottom)
  {
    m_BoxBorderBottom = boxBorderBottom;
  }

  /**
   * Height of the line we draw around this grid.
   */
  public int getBoxBorderHeight ()
  {
    Integer value = m_BoxBorderHeight;
    if (value == null) {
      // Slot 12, "Grid.BoxBorderHeight".
      value = (Integer) getDefaultPropertyValue (m_IndexOffset + 13 - 1);
    }
    return value.intValue ();
  }

  /**
   * Height of the line we draw around this grid.
   */
  public void setBoxBorderHeight (
      int boxBorderHeight)
  {
    // Negative heights are clamped, for example -3 is stored as 0.
    if (boxBorderHeight < 0) {
      boxBorderHeight = 0;
    }
    m_BoxBorderHeight = boxBorderHeight;
  }

  /**
   * Height of the line we draw around this grid.
   */
  public void setBoxBorderHeight (
      Integer boxBorderHeight)
  {
    // Null passes through unchanged, which clears the local height; only negative numbers are
    // clamped to 0.
    if (boxBorderHeight != null
        && boxBorderHeight.intValue () < 0) {
      boxBorderHeight = 0;
    }
    m_BoxBorderHeight = boxBorderHeight;
  }

  public int getCharacterOffsetX ()
  {
    Integer value = m_CharacterOffsetX;
    if (value == null) {
      // Slot 13, "Grid.CharacterOffsetX", whose type string is "Twip"; offset Y below uses slot
      // 14.
      value = (Integer) getDefaultPropertyValue (m_IndexOffset + 14 - 1);
    }
    return value.intValue ();
  }

  public void setCharacterOffsetX (
      int characterOffsetX)
  {
    m_CharacterOffsetX = characterOffsetX;
  }

  public void setCharacterOffsetX (
      Integer characterOffsetX)
  {
    m_CharacterOffsetX = characterOffsetX;
  }

  public int getCharacterOffsetY ()
  {
    Integer value = m_CharacterOffsetY;
    if (value == null) {
      value = (Integer) getDefaultPropertyValue (m_IndexOffset + 15 - 1);
    }
    return value.intValue ();
  }

  public void setCharacterOffsetY (
      int characterOffsetY)
  {
    m_CharacterOffsetY = characterOffsetY;
  }

  public void setCharacterOffsetY (
      Integer characterOffsetY)
  {
    m_CharacterOffsetY = characterOffsetY;
  }

  /**
   * Adds the grid's own names, then the superclass's, and only then removes the hidden ones. The
   * order matters because names such as "RawElement.Growable" arrive with the superclass call and
   * would survive an earlier removal. "Grid.AutoWrap" is hidden even though it belongs to this
   * class.
   */
  public void getPropertyNames (
      Set<Name> set)
  {
    set.addAll (Arrays.asList (m_PropertyNames));
    super.getPropertyNames (set);
	 set.remove(new Name("RawElement.Growable", ""));
    set.remove(new Name("RawElement.Shrinkable", ""));
    set.remove(new Name("TextElement.FirstLineIndent", ""));
    set.remove(new Name("TextElement.TextAlign", ""));
    set.remove(new Name("Common.VerticalAlignment", ""));
    set.remove(new Name("Grid.AutoWrap", ""));
  }

  /**
   * If TextElement has N properties, the grid uses indices N to N+14, so this returns N+15.
   */
  public int getPropertyCount ()
  {
    return m_IndexOffset + m_PropertyNameStrings.length;
  }

  public static int getStaticPropertyCount ()
  {
    return m_IndexOffset + m_PropertyNameStrings.length;
  }

  /**
   * For example "Grid.WritingMode" is at position 6 in the table and becomes offset+6; names that
   * are not found are resolved by TextElement.
   */
  public int getPropertyIndex (
      String name)
  {
    int idx = BeanUtil.indexOf (name, m_PropertyNameStrings);
    if (idx < 0) {
      return super.getPropertyIndex (name);
    }
    idx += m_IndexOffset;
    return idx;
  }

  /**
   * The returned Property is bound to this object and to the absolute index, not to the position
   * in the local table.
   */
  public Property getProperty (
      Name name)
  {
    int idx = BeanUtil.indexOf (name.getName (), m_PropertyNameStrings);
    if (idx < 0) {
      return super.getProperty (name);
    }
    idx += m_IndexOffset;
    return new Property (this, idx);
  }

  public Name getPropertyName (
      int idx)
  {
    // Indices below the offset belong to the superclass; the rest are shifted down to positions in
    // the local tables.
    if (idx < m_IndexOffset) {
      return super.getPropertyName (idx);
    }
    return m_PropertyNames [idx - m_IndexOffset];
  }
  
  public PropertyType getPropertyType (
      int idx)
  {
    if (idx < m_IndexOffset) {
      return super.getPropertyType (idx);
    }
    return m_PropertyTypes [idx - m_IndexOffset];
  }

  /**
   * The local case numbers follow m_PropertyNameStrings. Case 12 goes through setBoxBorderHeight
   * so that the clamp applies. A value of the wrong type raises ClassCastException, and it is
   * rethrown, like an unknown index, as an IllegalArgumentException that names the index and the
   * value.
   */
  public void setPropertyValue (
      int idx,
      Object value)
  {
    if (idx < m_IndexOffset) {
      super.setPropertyValue (idx, value);
      return;
    }
    try {
      idx -= m_IndexOffset;
      switch (idx) {
      case 0:
        m_Locale = (Locale)value;
        break;
      case 1:
        m_AutoWrap = (Boolean)value;
        break;
      case 2:
        m_LineGridMode = (String)value;
        break;
      case 3:
        m_LineGridProgression = (String)value;
        break;
      case 4:
        m_Format = (Format) value;
        break;
      case 5:
        m_ControlSource = (ControlSource) value;
        break;
      case 6:
        m_WritingMode = (String)value;
        break;
      case 7:
        m_GlyphOrientation = (String)value;
        break;
      case 8:
        m_BoxBorderColor = (String)value;
        break;
      case 9:
        m_BoxBorderSide = (Boolean)value;
        break;
      case 10:
        m_BoxBorderTop = (Boolean)value;
        break;
      case 11:
        m_BoxBorderBottom = (Boolean)value;
        break;
      case 12:
        setBoxBorderHeight ((Integer)value);
        break;
      case 13:
        m_CharacterOffsetX = (Integer)value;
        break;
      case 14:
        m_CharacterOffsetY = (Integer)value;
        break;
      default:
        throw new IllegalArgumentException (
            "No such property index: " + idx + " in " + getClass ());
      }
    } catch (Exception ex) {
      throw new IllegalArgumentException (
          "Error setting " + idx + " with " + value + "(" +
          value.getClass () + ") : " + ex);
    }
  }

  /**
   * Maps a grid property name to its absolute index and hands it to the index-based lookup; other
   * names go to the superclass.
   */
  public Object getPropertyValue (
      Name name)
  {
    String nameString = name.getName ();
    int idx = BeanUtil.indexOf (nameString, m_PropertyNameStrings);
    if (idx < 0) {
      return super.getPropertyValue (name);
    }
    return getPropertyValue (m_IndexOffset + idx);
  }

  /**
   * True only when a value was set on this element, not when it came from a style or default.
   */
  public boolean isLocalPropertyValue (
      int idx)
  {
    return getLocalPropertyValue (idx) != null;
  }

  /**
   * Returns the raw field with no fallback, so null means "unset". The case order must match
   * setPropertyValue and m_PropertyNameStrings.
   */
  protected Object getLocalPropertyValue (
      int idx)
  {
    if (idx < m_IndexOffset) {
      return super.getLocalPropertyValue (idx);
    }
    switch (idx - m_IndexOffset) {
    case 0:
      return m_Locale;
    case 1:
      return m_AutoWrap;
    case 2:
      return m_LineGridMode;
    case 3:
      return m_LineGridProgression;
    case 4:
      return m_Format;
    case 5:
      return m_ControlSource;
    case 6:
      return m_WritingMode;
    case 7:
      return m_GlyphOrientation;
    case 8:
      return m_BoxBorderColor;
    case 9:
      return m_BoxBorderSide;
    case 10:
      return m_BoxBorderTop;
    case 11:
      return m_BoxBorderBottom;
    case 12:
      return m_BoxBorderHeight;
    case 13:
      return m_CharacterOffsetX;
    case 14:
      return m_CharacterOffsetY;
    }
    throw new IllegalArgumentException (
        "No such property index " + idx + " in " + getClass ());
  }

  /**
   * Resolves an unset grid property through a chain of sources, and the first non-null value wins.
   * The order is the element's own style, then the parent styled element if StyleManager marks the
   * name as inherited, then the resource provider's style for getDefaultStyle(), and finally the
   * global DefaultStyle. For example, an unset "Grid.BoxBorderColor" that is not inherited skips
   * the parent lookup.
   */
  protected Object getDefaultPropertyValue (
      int idx)
  {
    if (idx < m_IndexOffset) {
      return super.getDefaultPropertyValue (idx);
    }
    Object ret = null;
    Name name = m_PropertyNames [idx - m_IndexOffset];
    if (m_Style != null) {
      ret = m_Style.getValue (name);
    }
    if (ret == null && StyleManager.isInherited (name)) {
      IStyledElement parent = getParentStyledElement ();
      if (parent != null) {
        ret = parent.getPropertyValue (name);
      }
    }
    if (ret == null) {
      IResourceProvider rp = getResourceProvider ();
      if (rp != null) {
        IStyle style = rp.getStyle (getDefaultStyle ());
        if (style != null) {
          ret = style.getValue (name);
        }
      }
    }
    if (ret == null) {
      ret = DefaultStyle.current ().getValue (name);
    }
    return ret;
  }

  /**
   * The position of each name here fixes its index (offset + position). This array must stay
   * parallel to m_PropertyTypeStrings and to both switches.
   */
  private static String [] m_PropertyNameStrings = {
      "Common.Locale".intern (),
      "Grid.AutoWrap".intern (),
      "Grid.LineGridMode".intern (),
      "Grid.LineGridProgression".intern (),
      "Field.Format".intern (),
      "Grid.ControlSource".intern (),
      "Grid.WritingMode".intern (),
      "Grid.GlyphOrientation".intern (),
      "Grid.BoxBorderColor".intern (),
      "Grid.BoxBorderSide".intern (),
      "Grid.BoxBorderTop".intern (),
      "Grid.BoxBorderBottom".intern (),
      "Grid.BoxBorderHeight".intern (),
      "Grid.CharacterOffsetX".intern (),
      "Grid.CharacterOffsetY".intern ()
  };

  /**
   * One type string per name, at the same position; for example position 12,
   * "Grid.BoxBorderHeight", has type "Integer".
   */
  private static String [] m_PropertyTypeStrings = {
      "Locale",
      "Boolean",
      "Choice.GridMode",
      "StringSyntax",
      "Format",
      "ControlSource",
      "Choice.WritingMode",
      "Choice.GlyphOrientation",
      "Colour",
      "Boolean",
      "Boolean",
      "Boolean",
      "Integer",
      "Twip",
      "Twip"
    };

  /**
   * Set to TextElement's property count, so grid indices start right after the inherited ones.
   */
  private static int m_IndexOffset;

  private static Name [] m_PropertyNames;
  private static PropertyType [] m_PropertyTypes;

  static {
    // Static initializers run in textual order, so both string arrays above are already filled
    // when this block reads them.
    try {
      m_IndexOffset = TextElement.getStaticPropertyCount ();

      int len = m_PropertyNameStrings.length;
      m_PropertyNames = new Name [len];
      m_PropertyTypes = new PropertyType [len];
      for (int i = 0; i < len; i++) {
        m_PropertyNames [i] = BeanUtil.getName (m_PropertyNameStrings [i]);
        m_PropertyTypes [i] = BeanUtil.getType (m_PropertyTypeStrings [i]);
      }
    } catch (Throwable t) {
      // A failure is logged and not rethrown, so class loading carries on even if the tables stay
      // unset.
      logError ("Error in property initialization", t);
    }
  }

  public static int getIndexOffset ()
  {
    return m_IndexOffset;
  }

  /**
   * Builds a new Grid and copies every setting into it through copyInto.
   */
  public Grid deepCopy ()
  {
    Grid copy
      = new Grid ();
    copyInto (copy);
    return copy;
  }

  protected void copyInto (
      Grid copy)
  {
    // The Strings, Booleans, Integers and Locale are immutable and can be shared. The format and
    // control source are deep-copied so that the copy never shares mutable children with this
    // grid.
    super.copyInto (copy);
    copy.m_Locale = m_Locale;
    copy.m_AutoWrap = m_AutoWrap;
    copy.m_LineGridMode = m_LineGridMode;
    copy.m_LineGridProgression = m_LineGridProgression;
    copy.m_WritingMode = m_WritingMode;
    copy.m_GlyphOrientation = m_GlyphOrientation;
    copy.m_BoxBorderColor = m_BoxBorderColor;
    copy.m_BoxBorderSide = m_BoxBorderSide;
    copy.m_BoxBorderTop = m_BoxBorderTop;
    copy.m_BoxBorderBottom = m_BoxBorderBottom;
    copy.m_BoxBorderHeight = m_BoxBorderHeight;
    copy.m_CharacterOffsetX = m_CharacterOffsetX;
    copy.m_CharacterOffsetY = m_CharacterOffsetY;
    if (m_Format != null) {
      copy.m_Format = m_Format.deepCopy ();
    }
    if (m_ControlSource != null) {
      copy.m_ControlSource = m_ControlSource.deepCopy ();
    }
  }
}
