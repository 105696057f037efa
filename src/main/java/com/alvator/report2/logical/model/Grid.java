package com.alvator.report2.logical.model;

import org.jdom2.Element;
import com.alvator.sax.IBean;

/**
 * Grid element, a Text element with additional grid properties.
 *
 * The class provides accessors and modifiers for grid properties:
 *
 *    WritingMode - writing mode inside grid
 *    GlyphOrientation - orientation for glyphs
 *    LineGridMode - line grid mode
 *    LineGridProgression - grid line progression
 *    BoxBorderColor - box color
 *    BoxBorderSide - box border side (Yes/No)
 *    BoxBorderTop - box border top (Yes/No)
 *    BoxBorderBottom - box border bottom (Yes/No)
 *    BoxBorderHeight - box border height
 *    CharacterOffsetX - offset character on X axis
 *    CharacterOffsetY - offset character on Y axis
 *
 * @see Text
 */
public class Grid extends Text implements IBean
{
  /**
   * The writing mode inside grid.
   */
  protected String m_WritingMode;
  /**
   * The orientation of glyphs inside grid.
   */
  protected String m_GlyphOrientation;
  /**
   * The line grid mode.
   */
  protected String m_LineGridMode;
  /**
   * The line grid progression.
   */
  protected String m_LineGridProgression;
  /**
   * The color of box border.
   */
  protected String m_BoxBorderColor;
  /**
   * The side of box border (Yes/No).
   */
  protected boolean m_BoxBorderSide;
  /**
   * The top of box border (Yes/No).
   */
  protected boolean m_BoxBorderTop;
  /**
   * The bottom of box border (Yes/No).
   */
  protected boolean m_BoxBorderBottom;
  /**
   * The height of box border.
   */
  protected int m_BoxBorderHeight;
  /**
   * The offset of character on x axis.
   */
  protected int m_CharacterOffsetX;
  /**
   * The offset of character on y axis.
   */
  protected int m_CharacterOffsetY;

  /**
   * Returns whether the method should be hidden.
   * @param methodName the name of the method
   * @return always false
   */
  public static boolean isHidden(String methodName)
  {
    // Returns false for every method name.
    return false;
  }

  /**
   * Return serializer tag name for Grid.
   * @return the tag name
   */
  public String getTagName()
  {
    return "grid";
  }

  /**
   * Default constructor.
   */
  public Grid()
  {
      super();
  }

  /**
   * Gets called after information is loaded from saved form.
   */
  public void loaded()
  {
    super.loaded();
  }

  /**
   * Disposes the object.
   */
  public void dispose()
  {
  }

  /**
   * Copy grid attributes to output.
   * @param out element to write attributes to
   */
  public void copyAttrs(Element out)
  {
    // String properties are written only when non-null. The three flags and three integers are
    // always written, as "Yes"/"No" and as decimal text. Grid attributes are set before those of
    // Text.
    if (m_WritingMode != null)
      out.setAttribute("writing-mode", m_WritingMode);
    if (m_GlyphOrientation != null)
      out.setAttribute("glyph-orientation", m_GlyphOrientation);
    if (m_LineGridMode != null)
      out.setAttribute("line-grid-mode", m_LineGridMode);
    if (m_LineGridProgression != null)
      out.setAttribute("line-grid-progression", m_LineGridProgression);
    if (m_BoxBorderColor != null)
      out.setAttribute("box-color", m_BoxBorderColor);

    out.setAttribute("box-border-side", m_BoxBorderSide ? "Yes" : "No");
    out.setAttribute("box-border-top", m_BoxBorderTop ? "Yes" : "No");
    out.setAttribute("box-border-bottom", m_BoxBorderBottom ? "Yes" : "No");

    // Integers are written in stored units, so a height GridSAX read from "12pt" is 240 and
    // appears here as "240".
    out.setAttribute("box-border-height", Integer.toString(m_BoxBorderHeight));
    out.setAttribute("char-offset-x", Integer.toString(m_CharacterOffsetX));
    out.setAttribute("char-offset-y", Integer.toString(m_CharacterOffsetY));

    super.copyAttrs(out);
  }

  /**
   * Does a shallow copy to a newly allocated Grid.
   * @return a new Grid with values identical to this one
   */
  public Object shallowCopy() throws InstantiationException, IllegalAccessException
  {
    // The cast requires super.shallowCopy to return a Grid. The strings become shared references
    // to immutable String values.
    Grid copy = (Grid) super.shallowCopy();

    copy.m_WritingMode = m_WritingMode;
    copy.m_GlyphOrientation = m_GlyphOrientation;
    copy.m_LineGridMode = m_LineGridMode;
    copy.m_LineGridProgression = m_LineGridProgression;
    copy.m_BoxBorderColor = m_BoxBorderColor;
    copy.m_BoxBorderSide = m_BoxBorderSide;
    copy.m_BoxBorderTop = m_BoxBorderTop;
    copy.m_BoxBorderBottom = m_BoxBorderBottom;
    copy.m_BoxBorderHeight = m_BoxBorderHeight;
    copy.m_CharacterOffsetX = m_CharacterOffsetX;
    copy.m_CharacterOffsetY = m_CharacterOffsetY;

    return copy;
  }

  /**
   * Return writing mode of this grid element.
   * @return the writing mode
   * @see com.alvator.report2.logical.model.Grid#m_WritingMode
   */
  public String getWritingMode()
  {
    return m_WritingMode;
  }

  /**
   * Set writing mode of this grid element.
   * @param writingMode the writing mode
   * @see com.alvator.report2.logical.model.Grid#m_WritingMode
   */
  public void setWritingMode(String writingMode)
  {
    // null is accepted, and a null value is left out of copyAttrs and GridSAXOut output. The same
    // holds for the other four string properties.
    m_WritingMode = writingMode;
  }

  /**
   * Return orientation of glyphs inside this grid element.
   * @return the orientation value
   * @see com.alvator.report2.logical.model.Grid#m_GlyphOrientation
   */
  public String getGlyphOrientation()
  {
    return m_GlyphOrientation;
  }

  /**
   * Set orientation of glyphs inside this grid element.
   * @param glyphOrientation the glyph orientation
   * @see com.alvator.report2.logical.model.Grid#m_GlyphOrientation
   */
  public void setGlyphOrientation(String glyphOrientation)
  {
    m_GlyphOrientation = glyphOrientation;
  }

  /**
   * Return line grid mode of this grid element.
   * @return the line grid mode
   * @see com.alvator.report2.logical.model.Grid#m_LineGridMode
   */
  public String getLineGridMode()
  {
    return m_LineGridMode;
  }

  /**
   * Set line grid mode of this grid element.
   * @param lineGridMode the line grid mode
   * @see com.alvator.report2.logical.model.Grid#m_LineGridMode
   */
  public void setLineGridMode(String lineGridMode)
  {
    m_LineGridMode = lineGridMode;
  }

  /**
   * Return line grid progression of this grid element.
   * @return the line grid progression
   * @see com.alvator.report2.logical.model.Grid#m_LineGridProgression
   */
  public String getLineGridProgression()
  {
    return m_LineGridProgression;
  }

  /**
   * Set line grid progression of this grid element.
   * @param lineGridProgression the line grid progression
   * @see com.alvator.report2.logical.model.Grid#m_LineGridProgression
   */
  public void setLineGridProgression(String lineGridProgression)
  {
    m_LineGridProgression = lineGridProgression;
  }

  /**
   * Return border box color of this grid element.
   * @return the box color
   * @see com.alvator.report2.logical.model.Grid#m_BoxBorderColor
   */
  public String getBoxBorderColor()
  {
    return m_BoxBorderColor;
  }

  /**
   * Set border box color of this grid element.
   * @param boxBorderColor the box color
   * @see com.alvator.report2.logical.model.Grid#m_BoxBorderColor
   */
  public void setBoxBorderColor(String boxBorderColor)
  {
    m_BoxBorderColor = boxBorderColor;
  }

  /**
   * Return border side mode for this grid element.
   * @return the border side mode: true/false
   * @see com.alvator.report2.logical.model.Grid#m_BoxBorderSide
   */
  public boolean isBoxBorderSide()
  {
    return m_BoxBorderSide;
  }

  /**
   * Set border side mode for this grid element.
   * @param boxBorderSide the border side mode: true/false
   * @see com.alvator.report2.logical.model.Grid#m_BoxBorderSide
   */
  public void setBoxBorderSide(boolean boxBorderSide)
  {
    m_BoxBorderSide = boxBorderSide;
  }

  /**
   * Return top border mode for this grid element.
   * @return the top border mode: true/false
   * @see com.alvator.report2.logical.model.Grid#m_BoxBorderTop
   */
  public boolean isBoxBorderTop()
  {
    return m_BoxBorderTop;
  }

  /**
   * Set top border mode for this grid element.
   * @param boxBorderTop the top border mode: true/false
   * @see com.alvator.report2.logical.model.Grid#m_BoxBorderTop
   */
  public void setBoxBorderTop(boolean boxBorderTop)
  {
    m_BoxBorderTop = boxBorderTop;
  }

  /**
   * Return bottom border mode for this grid element.
   * @return the bottom border mode: true/false
   * @see com.alvator.report2.logical.model.Grid#m_BoxBorderBottom
   */
  public boolean isBoxBorderBottom()
  {
    return m_BoxBorderBottom;
  }

  /**
   * Set bottom border mode for this grid element.
   * @param boxBorderBottom the bottom border mode: true/false
   * @see com.alvator.report2.logical.model.Grid#m_BoxBorderBottom
   */
  public void setBoxBorderBottom(boolean boxBorderBottom)
  {
    m_BoxBorderBottom = boxBorderBottom;
  }

  /**
   * Return border box height for this grid element.
   * @return box border height value
   * @see com.alvator.report2.logical.model.Grid#m_BoxBorderHeight
   */
  public int getBoxBorderHeight()
  {
    return m_BoxBorderHeight;
  }

  /**
   * Set border box height for this grid element.
   * @param boxBorderHeight box border height value
   * @see com.alvator.report2.logical.model.Grid#m_BoxBorderHeight
   */
  public void setBoxBorderHeight(int boxBorderHeight)
  {
    // There is no range check. GridSAX stores an "Npt" value here as N × 20, so "5pt" arrives as
    // 100.
    m_BoxBorderHeight = boxBorderHeight;
  }

  /**
   * Return character X offset for this grid element.
   * @return character X offset value
   * @see com.alvator.report2.logical.model.Grid#m_CharacterOffsetX
   */
  public int getCharacterOffsetX()
  {
    return m_CharacterOffsetX;
  }

  /**
   * Set character X offset for this grid element.
   * @param characterOffsetX character X offset value
   * @see com.alvator.report2.logical.model.Grid#m_CharacterOffsetX
   */
  public void setCharacterOffsetX(int characterOffsetX)
  {
    // Uses the same units as the box border height: plain integers as given, "Npt" values times
    // 20.
    m_CharacterOffsetX = characterOffsetX;
  }

  /**
   * Return character Y offset for this grid element.
   * @return character Y offset value
   * @see com.alvator.report2.logical.model.Grid#m_CharacterOffsetY
   */
  public int getCharacterOffsetY()
  {
    return m_CharacterOffsetY;
  }

  /**
   * Set character Y offset for this grid element.
   * @param characterOffsetY character Y offset value
   * @see com.alvator.report2.logical.model.Grid#m_CharacterOffsetY
   */
  public void setCharacterOffsetY(int characterOffsetY)
  {
    m_CharacterOffsetY = characterOffsetY;
  }

  /**
   * Create a new object like this object.
   * @return a new object of the same type as this one, with the same values.
   * @see #copyInto(Grid)
   */
  public Grid deepCopy()
  {
    // Always builds a Grid, not the runtime class, so a subclass must override deepCopy to keep
    // its own type.
    Grid copy = new Grid();
    copyInto(copy);
    return copy;
  }

  /**
   * Move the fields of this object to the parameter object.
   * @param copy object to receive the data from this object
   */
  protected void copyInto(Grid copy)
  {
    // Base fields are copied first, then every Grid field; subclasses chain through this method in
    // the same way.
    super.copyInto(copy);

    copy.m_WritingMode = m_WritingMode;
    copy.m_GlyphOrientation = m_GlyphOrientation;
    copy.m_LineGridMode = m_LineGridMode;
    copy.m_LineGridProgression = m_LineGridProgression;
    copy.m_BoxBorderColor = m_BoxBorderColor;

    copy.m_BoxBorderSide = m_BoxBorderSide;
    copy.m_BoxBorderTop = m_BoxBorderTop;
    copy.m_BoxBorderBottom = m_BoxBorderBottom;

    copy.m_BoxBorderHeight = m_BoxBorderHeight;
    copy.m_CharacterOffsetX = m_CharacterOffsetX;
    copy.m_CharacterOffsetY = m_CharacterOffsetY;
  }
}
