package com.alvator.data2.function;

import com.alvator.data2.DataType;
import com.alvator.ensemble.I18N;
import com.alvator.i18n.I18NUtil;

/**
 * The smallest non-null input. Numbers, dates, booleans and text each compare by value; null is
 * skipped. No input gives null.
 */
public class Min
  implements Function
{
  public Min() { }

  public Object clone() {
    return new Min();
  }

  public String getName() {
    return "Min";
  }

  public void update(Object o) {
    if (o != null && (m_Value == null || DataType.UNKNOWN.compare(o, m_Value) < 0)) {
      m_Value = o;
    }
  }

  public void update(Object[] o) {
    for (int i = 0; i < o.length; i++) {
      update(o[i]);
    }
  }

  public Object getResult() {
    return m_Value;
  }

  public String getResultName(String columnName) {
    return I18NUtil.getString(I18N.ENSEMBLE,
      "Function.Name.Min", columnName);
  }

  /**
   * The result is one of the inputs, so it keeps the input type.
   */
  public DataType getResultType(DataType in) {
    return in;
  }

  public void reset() {
    m_Value = null;
  }

  public boolean equals(Object o) {
    return o != null && o.getClass() == getClass();
  }

  private Object m_Value;
}
