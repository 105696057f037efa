/*
 * Row width equalizer whose adjustment step clamps every width against one override value, using
 * it as a ceiling for MAX or as a floor for MIN.
 */
package com.alvator.report2.logical.renderer;

public class MinMaxRowWidthEqualizer extends RowWidthEqualizer
{
  public static enum Type
  {
    MAX, 
    MIN
  }
  
  private Type m_OverrideType;
  private int m_OverrideWidth;
  
  public MinMaxRowWidthEqualizer(TextTree tree, int[] initialWidths,
      Type overrideType, int overrideWidth)
  {
    super(tree, initialWidths);
    m_OverrideType = overrideType;
    m_OverrideWidth = overrideWidth;
  }

  /*
   * (non-Javadoc)
   * @see com.alvator.report2.logical.renderer.RowWidthEqualizer#adjustWidths()
   */
  @Override
  protected void adjustWidths()
  {
    // Any type other than MAX, including null, takes the floor branch. For example, widths {100,
    // 300} with an override of 200 become {100, 200} under MAX and {200, 300} under MIN.
    if (m_OverrideType==Type.MAX)
    {
      for (int i = 0; i < m_Widths.length; i++)
        m_Widths[i] = Math.min(m_Widths[i], m_OverrideWidth);
    }
    else
    {
      for (int i = 0; i < m_Widths.length; i++)
        m_Widths[i] = Math.max(m_Widths[i], m_OverrideWidth);
    }
  }
}
