/*
 * Supplies text measurements for PCL output by approximating each report Font with a
 * java.awt.Font. getInstance caches one measurer per Font in a map, so repeated requests for the
 * same font reuse its line metrics. Each measurer divides the report font size by 20 to get the
 * AWT size and multiplies AWT results by 20 to return to report units. For Serif and Times fonts
 * whose text uses only character codes up to 255, widths average the AWT result with a sum from
 * the shared PCLCharWidthTables.
 */
package com.alvator.report2.engine;

import com.alvator.graphics.font.Font;
import com.alvator.graphics.font.IFontMeasurer;
import com.alvator.graphics.font.IFontMeasurerFactory;
import com.alvator.util.StringUtil;

import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PCLFontMeasurerFactory
  implements IFontMeasurerFactory
  {
  public PCLFontMeasurerFactory()
    {}

  public IFontMeasurer getInstance(Font f)
    {
    // Lookups use the Font's equals and hashCode, and nothing here removes entries, so measurers
    // live as long as the factory.
    IFontMeasurer fm = (IFontMeasurer) m_Map.get(f);
    if (fm == null)
      {
      fm = new PCLFontMeasurer(f);
      m_Map.put(f, fm);
      }
    return fm;
    }

  private Map m_Map = new HashMap();

  private static class PCLFontMeasurer
    implements IFontMeasurer
    {
    public PCLFontMeasurer(Font f)
      {
      // Bold and italic flags combine by OR, so a bold italic font gets BOLD|ITALIC.
      int style = (f.isBold() ? java.awt.Font.BOLD : java.awt.Font.PLAIN)
                | (f.isItalic() ? java.awt.Font.ITALIC : java.awt.Font.PLAIN);
      m_Font = new java.awt.Font(f.getName(),
                                 style,
                                 f.getSize() / 20);
      // The int constructor truncates the size (250 / 20 = 12), so the font is derived again with
      // the float size, 12.5, to keep the fraction.
      m_Font = m_Font.deriveFont((float) f.getSize() / 20f);
      // Line metrics are taken once from a fixed sample string and reused for every height,
      // ascent, descent and leading query.
      m_LineMetrics = m_Font.getLineMetrics("Sample characters", m_FRC);
      }

    public float getHeight()
      {
      // Multiplying by 10 and then 2, that is 20, reverses the division in the constructor, so an
      // AWT height of 14 returns 280.
      return m_LineMetrics.getHeight() * 10f * 2f;
      }

    public float getAscent()
      {
      return m_LineMetrics.getAscent() * 10f * 2f;
      }

    public float getDescent()
      {
      return m_LineMetrics.getDescent() * 10f * 2f;
      }

    public float getLeading()
      {
      return m_LineMetrics.getLeading() * 10f * 2f;
      }

    public float getWidth(String s)
      {
      // Empty text measures 0, and any character above code 255 falls back to the AWT width, so
      // only codes 0 to 255 ever index a width table.
      if (StringUtil.isEmpty(s))
        return 0f;
      char[] cs = s.toCharArray();
      for (int i = 0; i < cs.length; i++)
        {
        if (cs[i] > 255)
          return getBasicWidth(s);
        }
      int[] widths = getWidths();
      if (widths == null)
        return getBasicWidth(s);
      // Sums table widths by character code, scales by the AWT font's integer size over 20, then
      // averages with the AWT width. Example: a sum of 500 at size 12 gives 300, and with an AWT
      // width of 320 the result is 310.
      long sum = 0L;
      for (int i = 0; i < cs.length; i++)
        sum += widths[cs[i]];

      // table width
      //
      float tableWidth = (sum * m_Font.getSize()) / 20f;

      // awt width
      //
      float awtWidth = getBasicWidth(s);

      // average the two width values
      //
      return (tableWidth + awtWidth) / 2f;
      }

    private float getBasicWidth(String s)
      {
      return (float) m_Font.getStringBounds(s, m_FRC).getWidth()
           * 10f * 2f;
      }

    /**
     * Only names equal to Serif or starting with Times have tables. Entries 0 to 3 are plain,
     * bold, italic and bold italic, and any other name returns null so getWidth uses the AWT width
     * alone.
     */
    private int[] getWidths()
      {
      String name = m_Font.getName();
      List tables = m_Tables.getCharWidthTablesArrayList();
      if ("Serif".equals(name) || name.startsWith("Times"))
        {
        if (m_Font.isBold() && m_Font.isItalic())
          return (int[]) tables.get(3);
        if (m_Font.isBold())
          return (int[]) tables.get(1);
        if (m_Font.isItalic())
          return (int[]) tables.get(2);
        return (int[]) tables.get(0);
        }
      else
        return null;
      }

    public float getWidth(String s, int offset, int len)
      {
      return getWidth(s.substring(offset, offset + len));
      }

    public float getWidth(char[] cs, int offset, int len)
      {
      return getWidth(new String(cs, offset, len));
      }

    /**
     * Goes through the same string path, so a character above 255 also gets the AWT width.
     */
    public float getCharWidth(char ch)
      {
      return getWidth(new char[]{ch}, 0, 1);
      }

    private java.awt.Font m_Font;
    private LineMetrics m_LineMetrics;
    }

  /**
   * Shared by all measurers: identity transform, antialiasing on, fractional metrics on.
   */
  private static FontRenderContext m_FRC = new FontRenderContext(null, true, true);
  private static PCLCharWidthTables m_Tables = new PCLCharWidthTables();
  }
