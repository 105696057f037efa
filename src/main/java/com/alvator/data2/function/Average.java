/*
 * Computes the mean of the Number values passed to update as a double, keeping a running sum and
 * count that getResult divides and reset zeroes for the next group.
 */
package com.alvator.data2.function;

import com.alvator.data2.DataType;
import com.alvator.ensemble.I18N;
import com.alvator.i18n.I18NUtil;

public class Average
  implements Function
{
  public Average() { }

  public Object clone() {
    return new Average();
  }

  public String getName() {
    return "Average";
  }

  /**
   * Values that are not Numbers, null included, are skipped and do not raise the count.
   */
  public void update(Object o) {
    if (o instanceof Number) {
      m_Value += ((Number)o).doubleValue();
      m_Count++;
    }
  }

  public void update(Object[] o) {
    for (int i = 0; i < o.length; i++) {
      if (o[i] instanceof Number) {
        m_Value += ((Number)o[i]).doubleValue();
        m_Count++;
      }
    }
  }

  /**
   * For inputs 1, 2 and 4 this is 7.0/3 = 2.333...; with no numeric input the count is 0 and the
   * division gives NaN.
   */
  public Object getResult() {
    return new Double(m_Value/m_Count);
  }

  public String getResultName(String columnName) {
    return I18NUtil.getString(I18N.ENSEMBLE,
      "Function.Name.Average", columnName);
  }

  public DataType getResultType(DataType in) {
    return DataType.DOUBLE;
  }

  public void reset() {
    m_Value = 0.0;
    m_Count = 0;
  }

  /**
   * Any two Average instances are equal, whatever they have accumulated.
   */
  public boolean equals(Object o) {
    return o != null && o.getClass() == getClass();
  }

  private double m_Value;
  private int m_Count;
}
