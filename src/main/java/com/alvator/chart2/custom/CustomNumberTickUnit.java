package com.alvator.chart2.custom;

import org.jfree.chart.axis.NumberTickUnit;

/**
 * The CustomNumberTickUnit is a NumberTickUnit which overrides the
 * valueToString method with one from a different {@link ITickUnit}.  This
 * allows for custom tick unit labels while keeping the size of the given
 * NumberTickUnit.
 */
public class CustomNumberTickUnit extends NumberTickUnit
{
  /**
   * @param unit  the tick unit which determines the size of the tick marks.
   * @param tu    the tick unit which determines the actual string value.
   */
  public CustomNumberTickUnit(NumberTickUnit unit, ITickUnit tu)
  {
    // The size comes from unit so tick spacing matches it; only the labels come from tu.
    super(unit.getSize());
    m_Unit = unit;
    m_TU = tu;
  }

  /**
   * Labels come entirely from tu; the NumberTickUnit's own formatting is never used.
   */
  public String valueToString(double value)
  {
    return m_TU.valueToString(value);
  }

  public double getSize()
  {
    return m_Unit.getSize();
  }

  private NumberTickUnit m_Unit;
  private ITickUnit m_TU;
}
