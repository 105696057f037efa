package com.alvator.data2.function;

import com.alvator.data2.DataType;
import com.alvator.ensemble.I18N;
import com.alvator.i18n.I18NUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Median of Number inputs as a double. Every value is kept, since the median needs them all.
 */
public class Median
  implements Function
{
  public Median() { }

  public Object clone() {
    return new Median();
  }

  public String getName() {
    return "Median";
  }

  public void update(Object o) {
    if (o instanceof Number) {
      m_Values.add(Double.valueOf(((Number)o).doubleValue()));
    }
  }

  public void update(Object[] o) {
    for (int i = 0; i < o.length; i++) {
      update(o[i]);
    }
  }

  /**
   * The middle value, or the mean of the two middle values for an even count. No numeric input
   * gives null. Example: 1, 3, 5, 7 gives 4.0.
   */
  public Object getResult() {
    int count = m_Values.size();
    if (count == 0) {
      return null;
    }
    Collections.sort(m_Values);
    if ((count & 1) == 1) {
      return m_Values.get(count / 2);
    }
    int half = count / 2;
    return Double.valueOf((m_Values.get(half - 1).doubleValue() + m_Values.get(half).doubleValue()) / 2);
  }

  public String getResultName(String columnName) {
    return I18NUtil.getString(I18N.ENSEMBLE,
      "Function.Name.Median", columnName);
  }

  public DataType getResultType(DataType in) {
    return DataType.DOUBLE;
  }

  public void reset() {
    m_Values.clear();
  }

  public boolean equals(Object o) {
    return o != null && o.getClass() == getClass();
  }

  private final List<Double> m_Values = new ArrayList<Double>();
}
