package com.alvator.chart2.custom;

/**
 * Supplies a paint name for each item of a chart, so single items can be coloured individually.
 * The name is resolved through com.alvator.ui.StandardPaint.
 */
public interface ICustomPaintSupplier
{
  public String getItemPaint(int row, int column);
}
