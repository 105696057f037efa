/*
 * Feeds a chart its paints, outline paints, strokes and shapes in rotation. Each comes from an
 * array set by a setter or, while that array is null, from a DefaultDrawingSupplier. Each getNext
 * method advances its own counter and takes the slot at counter modulo length, so a two-entry
 * array yields entries 0, 1, 0, 1. getNextPaint and getNextFillPaint share one counter. The
 * name-based setters turn strings into paints through StandardPaint or StandardColor before
 * storing them.
 */
package com.alvator.chart2.custom;

import com.alvator.ui.StandardColor;
import com.alvator.ui.StandardPaint;

import java.awt.Color;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;

import org.jfree.chart.plot.DefaultDrawingSupplier;
import org.jfree.chart.plot.DrawingSupplier;

public class CustomDrawingSupplier implements DrawingSupplier
{
  /**
   * Builds the fill and outline arrays in step, so patterns must be at least as long as colors. A
   * null or "None" pattern gives one StandardColor paint used for both fill and outline; otherwise
   * the pattern becomes the fill and the StandardPaint colour becomes the outline.
   */
  public void setPaints(String[] colors, String[] patterns)
  {
    m_OutlinePaints = new Paint[colors.length];
    m_Paints = new Paint[colors.length];

    for (int i = 0; i < colors.length; i++)
    {
      String colorName = colors[i];
      Paint color = StandardPaint.lookup(colorName);

      String patternName = patterns[i];

      if (patternName == null || "None".equals(patternName))
      {
        Paint p = StandardColor.lookup(colors[i]);
        m_Paints[i] = p;
        m_OutlinePaints[i] = p;
      }
      else
      {
        m_Paints[i] = StandardPaint.lookup(patterns[i]);
        m_OutlinePaints[i] = color;
      }
    }
  }

  public void setPaintNames(String[] paints)
  {
    m_Paints = new Paint[paints.length];

    for (int i = 0; i < paints.length; i++)
      m_Paints[i] = StandardPaint.lookup(paints[i]);
  }

  public void setPaints(Paint[] paints)
  {
    m_Paints = paints;
  }

  public void setOutlinePaintNames(String[] paints)
  {
    m_OutlinePaints = new Paint[paints.length];

    for (int i = 0; i < paints.length; i++)
      m_OutlinePaints[i] = StandardColor.lookup(paints[i]);
  }

  public void setOutlinePaints(Paint[] paints)
  {
    m_OutlinePaints = paints;
  }

  public void setStrokes(Stroke[] Strokes)
  {
    m_Strokes = Strokes;
  }

  public void setOutlineStrokes(Stroke[] Strokes)
  {
    m_OutlineStrokes = Strokes;
  }

  public void setShapes(Shape[] shapes)
  {
    m_Shapes = shapes;
  }

  /**
   * An empty array gives black here instead of taking a modulo by zero length.
   */
  public Paint getNextPaint()
  {
    if (m_Paints == null)
      return m_Default.getNextPaint();

    if (m_Paints.length <= 0)
      return Color.BLACK;

    return m_Paints[m_PaintIdx++ % m_Paints.length];
  }

  /**
   * Uses the same counter as getNextPaint, so mixing the two calls spreads one run of slots
   * between them: paint, fill, paint on three entries give slots 0, 1, 2.
   */
  public Paint getNextFillPaint()
  {
    if (m_Paints == null)
      return m_Default.getNextPaint();

    return m_Paints[m_PaintIdx++ % m_Paints.length];
  }

  public Paint getNextOutlinePaint()
  {
    if (m_OutlinePaints == null)
      return m_Default.getNextOutlinePaint();

    return m_OutlinePaints[m_OutlinePaintIdx++ % m_OutlinePaints.length];
  }

  public Stroke getNextStroke()
  {
    if (m_Strokes == null)
      return m_Default.getNextStroke();

    return m_Strokes[m_StrokeIdx++ % m_Strokes.length];
  }

  public Stroke getNextOutlineStroke()
  {
    if (m_OutlineStrokes == null)
      return m_Default.getNextOutlineStroke();

    return m_OutlineStrokes[m_OutlineStrokeIdx++ % m_OutlineStrokes.length];
  }

  public Shape getNextShape()
  {
    if (m_Shapes == null)
      return m_Default.getNextShape();

    return m_Shapes[m_ShapeIdx++ % m_Shapes.length];
  }

  //--------------------------------------------------------------------------
  // Private Fields

  private DefaultDrawingSupplier m_Default = new DefaultDrawingSupplier();

  private Paint[] m_Paints;
  /**
   * The setters never reset this counter, so a newly set array starts at the old count modulo its
   * own length.
   */
  private int m_PaintIdx;

  private Paint[] m_OutlinePaints;
  private int m_OutlinePaintIdx;

  private Stroke[] m_Strokes;
  private int m_StrokeIdx;

  private Stroke[] m_OutlineStrokes;
  private int m_OutlineStrokeIdx;

  private Shape[] m_Shapes;
  private int m_ShapeIdx;
}
