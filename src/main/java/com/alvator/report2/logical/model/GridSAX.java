package com.alvator.report2.logical.model;

import org.xml.sax.Attributes;

/**
 * Grid SAX implementation.
 * <pre>
 * &lt;grid
 * writing-mode=CDATA
 * glyph-orientation=CDATA
 * line-grid-mode=CDATA
 * line-grid-progression=CDATA
 * box-color=CDATA
 * box-border-side=CDATA
 * box-border-top=CDATA
 * box-border-bottom=CDATA
 * box-border-height=CDATA
 * char-offset-x=CDATA
 * char-offset-y=CDATA
 * &gt;
 * &lt;/grid&gt;
 * </pre>
 *
 * @see TextSAX
 * @see Grid
 */
public class GridSAX extends TextSAX
{
  /**
   * Current grid being built.
   */
  protected Grid m_Grid;
  /**
   * Tag name.
   */
  private String m_Tag;

  /**
   * Construct grid SAX parser.
   */
  public GridSAX()
  {
    this("grid");
  }

  /**
   * Construct grid SAX parser.
   * @param tag SAX tag name
   */
  public GridSAX(String tag)
  {
      // setGrid also passes the grid to setText, so Text attributes read by the base handler land
      // on the same object.
      m_Tag = tag;
      setGrid(new Grid());
  }

  /**
   * @return the tag that triggers this handler.
   */
  public String getTag()
  {
    return m_Tag;
  }

  /**
   * Set the grid being built.
   * @param obj the grid
   */
  protected void setGrid(Grid obj)
  {
    m_Grid = obj;
    setText(obj);
  }

  /**
   * Return the Grid object.
   */
  public Object getObject()
  {
    return m_Grid;
  }

  /**
   * Start the grid SAX processor.
   * @param localName the XML tag
   * @param atts XML attributes for the tag
   */
  protected void doStart(String localName, Attributes atts)
  {
    // The own tag is handled only until attributes are initialized; any other element, including
    // children, goes to TextSAX.
    if (!m_AttributesInitialized && localName.equals(m_Tag))
      initAttributes(atts);
    else
      super.doStart(localName, atts);
  }

  /**
   * Process grid tag attributes.
   * @param atts XML attributes for the tag
   */
  protected void initAttributes(Attributes atts)
  {
    // These five are set even when absent, so a missing attribute stores null.
    m_Grid.setWritingMode(atts.getValue("writing-mode"));
    m_Grid.setGlyphOrientation(atts.getValue("glyph-orientation"));
    m_Grid.setLineGridMode(atts.getValue("line-grid-mode"));
    m_Grid.setLineGridProgression(atts.getValue("line-grid-progression"));
    m_Grid.setBoxBorderColor(atts.getValue("box-color"));

    // A flag changes only when its attribute is present. Only exact "Yes" gives true; "yes", "No"
    // or any other text gives false.
    String boxBorderSide = atts.getValue("box-border-side");
    if (boxBorderSide != null)
      m_Grid.setBoxBorderSide("Yes".equals(boxBorderSide));

    String boxBorderTop = atts.getValue("box-border-top");
    if (boxBorderTop != null)
      m_Grid.setBoxBorderTop("Yes".equals(boxBorderTop));

    String boxBorderBottom = atts.getValue("box-border-bottom");
    if (boxBorderBottom != null)
      m_Grid.setBoxBorderBottom("Yes".equals(boxBorderBottom));

    String boxBorderHeight = atts.getValue("box-border-height");
    if (boxBorderHeight != null)
    {
      // Rule shared by all three numeric attributes: a plain integer is stored as given, and "Npt"
      // is stored as N × 20, so "3 pt" gives 60. Other text stores 0, and is logged only when it
      // ended in "pt".
      int i = 0;
      try
      {
        i = Integer.parseInt(boxBorderHeight);
      }
      catch (NumberFormatException ex)
      {
        // a value in points is stored multiplied by 20
        if (boxBorderHeight.endsWith("pt"))
        {
          boxBorderHeight = boxBorderHeight.substring(0, boxBorderHeight.length() - 2).trim();
          try {
            // This is int arithmetic, so an N above 107374182 wraps around.
            i = Integer.parseInt(boxBorderHeight) * 20;
          }
          catch (NumberFormatException ex2)
          {
            m_Log.error("Can't process BoxBorderHeight : " + atts.getValue("box-border-height"));
          }
        }
      }
      m_Grid.setBoxBorderHeight(i);
    }

    String characterOffsetX = atts.getValue("char-offset-x");
    if (characterOffsetX != null)
    {
      int i = 0;
      try
      {
        i = Integer.parseInt(characterOffsetX);
      }
      catch (NumberFormatException ex)
      {
        if (characterOffsetX.endsWith("pt"))
        {
          characterOffsetX = characterOffsetX.substring(0, characterOffsetX.length() - 2).trim();
          try {
            i = Integer.parseInt(characterOffsetX) * 20;
          }
          catch (NumberFormatException ex2)
          {
            m_Log.error("Can't process CharacterOffsetX : " + atts.getValue("char-offset-x"));
          }
        }
      }
      m_Grid.setCharacterOffsetX(i);
    }

    String characterOffsetY = atts.getValue("char-offset-y");
    if (characterOffsetY != null)
    {
      int i = 0;
      try
      {
        i = Integer.parseInt(characterOffsetY);
      }
      catch (NumberFormatException ex)
      {
        if (characterOffsetY.endsWith("pt"))
        {
          characterOffsetY = characterOffsetY.substring(0, characterOffsetY.length() - 2).trim();
          try {
            i = Integer.parseInt(characterOffsetY) * 20;
          }
          catch (NumberFormatException ex2)
          {
            m_Log.error("Can't process CharacterOffsetY : " + atts.getValue("char-offset-y"));
          }
        }
      }
      m_Grid.setCharacterOffsetY(i);

    }

    // Grid attributes are applied before those of Text.
    super.initAttributes(atts);
  }

  /**
   * End grid SAX processor.
   * @param localName the XML tag
   */
  protected void doEnd(String localName)
  {
    super.doEnd(localName);
  }
}
