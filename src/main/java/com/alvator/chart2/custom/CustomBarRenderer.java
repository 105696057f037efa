package com.alvator.chart2.custom;

import com.alvator.ui.StandardPaint;

import java.awt.Paint;

import org.jfree.chart.renderer.category.BarRenderer;

/**
 * A custom BarRenderer which supports an {@link ICustomPaintSupplier} to
 * customize the item paint.  The supplied names are resolved through
 * {@link StandardPaint}.
 *
 * @see ICustomPaintSupplier
 */
public class CustomBarRenderer extends BarRenderer
{
  public void setCustomPaintSupplier(ICustomPaintSupplier cps)
  {
    m_CustomPaintSupplier = cps;
  }

  public Paint getItemPaint(int row, int column)
  {
    // When a supplier is set it decides every item paint by name; the renderer's own series paints
    // are used only while it is null.
    if (m_CustomPaintSupplier != null)
      return StandardPaint.lookup(m_CustomPaintSupplier.getItemPaint(row, column));

    return super.getItemPaint(row, column);
  }

  private ICustomPaintSupplier m_CustomPaintSupplier;
}
