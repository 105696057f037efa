package com.alvator.data2.function;

import com.alvator.data2.DataType;
import com.alvator.ensemble.I18N;
import com.alvator.i18n.I18NUtil;

/**
 * Sample variance (divided by n - 1) of Number inputs as a double.
 */
public class Variance
  implements Function
{
  public Variance() { }

  public Object clone() {
    return new Variance();
  }

  public String getName() {
    return "Variance";
  }

  public void update(Object o) {
    if (o instanceof Number) {
      double d = ((Number)o).doubleValue();
      m_Sum += d;
      m_SumOfSquares += d * d;
      m_Count++;
    }
  }

  public void update(Object[] o) {
    for (int i = 0; i < o.length; i++) {
      update(o[i]);
    }
  }

  /**
   * Fewer than two numeric inputs give null. Example: 2, 4, 6 gives 4.0.
   */
  public Object getResult() {
    if (m_Count < 2) {
      return null;
    }
    return Double.valueOf(calculateVariance());
  }

  /**
   * Only valid with at least two inputs. Rounding can make a near-zero result slightly negative,
   * so it is clamped at 0.
   */
  double calculateVariance() {
    double mean = m_Sum / m_Count;
    double ret = (m_SumOfSquares - m_Count * mean * mean) / (m_Count - 1);
    return Math.max(0.0, ret);
  }

  public String getResultName(String columnName) {
    return I18NUtil.getString(I18N.ENSEMBLE,
      "Function.Name.Variance", columnName);
  }

  public DataType getResultType(DataType in) {
    return DataType.DOUBLE;
  }

  public void reset() {
    m_Sum = 0.0;
    m_SumOfSquares = 0.0;
    m_Count = 0;
  }

  public boolean equals(Object o) {
    return o != null && o.getClass() == getClass();
  }

  double m_Sum;
  double m_SumOfSquares;
  int m_Count;
}
