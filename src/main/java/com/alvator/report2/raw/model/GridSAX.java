/*
 * Builds a Grid from XML through SAX callbacks. On the grid's own start tag it reads the
 * attributes into the Grid. It hands nested "format" and "control-source" elements to their own
 * handlers and stores each handler's result in the grid when the matching end tag arrives. All
 * other elements go to TextElementSAX, which works on the same Grid object.
 */
package com.alvator.report2.raw.model;

import com.alvator.sax.BeanUtil;

import java.util.Locale;

import org.xml.sax.Attributes;

public class GridSAX extends TextElementSAX
{
  protected Grid m_Grid;
  private String m_Tag;

  public GridSAX ()
  {
    this ("grid");
  }

  /**
   * The tag name can be set, so the same handler can parse grids stored under another element
   * name.
   */
  public GridSAX (
      String tag)
  {
    m_Tag = tag;
    setGrid (new Grid ());
  }

  public String getTag ()
  {
    return m_Tag;
  }

  /**
   * Registers the object with the superclass as well, so inherited text attributes land on the
   * same Grid.
   */
  protected void setGrid (
      Grid obj)
  {
    m_Grid = obj;
    setTextElement (obj);
  }

  public Object getObject ()
  {
    return m_Grid;
  }

  protected void doStart (
      String localName,
      Attributes atts)
  { 
    // Only the first matching start tag is read as the grid's attributes, while the inherited flag
    // is still false. The delegate set below receives the nested element's content until doEnd
    // collects its result.
    if (! m_AttributesInitialized && localName.equals (m_Tag)) {
      initAttributes (atts);
    } else if (localName.equals ("format")) {
      m_Delegate = new FormatSAX ("format");

    } else if (localName.equals ("control-source")) {
      m_Delegate = new ControlSourceSAX ("control-source");

    } else {
      super.doStart (localName, atts);
    }
  } 

  protected void initAttributes (
      Attributes atts)
  {
    // A null locale from buildLocale leaves the property unset, so the style default applies.
    Locale locale = BeanUtil.buildLocale (atts.getValue ("locale"));
    if (locale != null) {
      m_Grid.setLocale (locale);
    }
    String autoWrap = atts.getValue ("auto-wrap");
    if (autoWrap != null) {
      // The comparison is case-sensitive: only "Yes" gives true, so "yes" or "No" both store
      // false.
      m_Grid.setAutoWrap (
        "Yes".equals (autoWrap) ? Boolean.TRUE : Boolean.FALSE);
    }
    // A missing attribute gives null, which simply leaves the property unset.
    m_Grid.setLineGridMode (atts.getValue ("line-grid-mode"));
    m_Grid.setLineGridProgression (atts.getValue ("line-grid-progression"));
    m_Grid.setWritingMode (atts.getValue ("writing-mode"));
    m_Grid.setGlyphOrientation (atts.getValue ("glyph-orientation"));
    m_Grid.setBoxBorderColor (atts.getValue ("box-color"));
    String boxBorderSide = atts.getValue ("box-border-side");
    if (boxBorderSide != null) {
      m_Grid.setBoxBorderSide (
        "Yes".equals (boxBorderSide) ? Boolean.TRUE : Boolean.FALSE);
    }
    String boxBorderTop = atts.getValue ("box-border-top");
    if (boxBorderTop != null) {
      m_Grid.setBoxBorderTop (
        "Yes".equals (boxBorderTop) ? Boolean.TRUE : Boolean.FALSE);
    }
    String boxBorderBottom = atts.getValue ("box-border-bottom");
    if (boxBorderBottom != null) {
      m_Grid.setBoxBorderBottom (
        "Yes".equals (boxBorderBottom) ? Boolean.TRUE : Boolean.FALSE);
    }
    String boxBorderHeight = atts.getValue ("box-border-height");
    if (boxBorderHeight != null) {
      // A non-numeric value throws NumberFormatException from Integer.valueOf. A negative value is
      // clamped to 0 by the setter.
      m_Grid.setBoxBorderHeight (Integer.valueOf (boxBorderHeight));
    }
    String characterOffsetX = atts.getValue ("char-offset-x");
    if (characterOffsetX != null) {
      m_Grid.setCharacterOffsetX (Integer.valueOf (characterOffsetX));
    }
    String characterOffsetY = atts.getValue ("char-offset-y");
    if (characterOffsetY != null) {
      m_Grid.setCharacterOffsetY (Integer.valueOf (characterOffsetY));
    }
    // The TextElement attributes are read after the grid's own.
    super.initAttributes (atts);
  }

  protected void doEnd (
      String localName)
  {
    // The delegate was created in doStart for the same element name, so its object has the
    // expected type.
    if (localName.equals ("format")) {
      m_Grid.setFormat (
          (Format) m_Delegate.getObject ());
    } else if (localName.equals ("control-source")) {
      m_Grid.setControlSource (
          (ControlSource) m_Delegate.getObject ());
    } else {
      super.doEnd (localName);
    }
  }
}
