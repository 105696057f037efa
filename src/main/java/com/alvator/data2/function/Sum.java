package com.alvator.data2.function;

import com.alvator.data2.DataType;
import com.alvator.ensemble.I18N;
import com.alvator.i18n.I18NUtil;

/**
 * Total of Number inputs as a double. Other values, null included, are skipped.
 */
public class Sum
  implements Function
{
  public Sum() { }

  public Object clone() {
    return new Sum();
  }

  public String getName() {
    return "Sum";
  }

  public void update(Object o) {
    if (o instanceof Number) {
      m_Value += ((Number)o).doubleValue();
    }
  }

  public void update(Object[] o) {
    for (int i = 0; i < o.length; i++) {
      update(o[i]);
    }
  }

  /**
   * A group without numeric input sums to 0.0.
   */
  public Object getResult() {
    return Double.valueOf(m_Value);
  }

  public String getResultName(String columnName) {
    return I18NUtil.getString(I18N.ENSEMBLE,
      "Function.Name.Sum", columnName);
  }

  public DataType getResultType(DataType in) {
    return DataType.DOUBLE;
  }

  public void reset() {
    m_Value = 0.0;
  }

  public boolean equals(Object o) {
    return o != null && o.getClass() == getClass();
  }

  private double m_Value;
}
