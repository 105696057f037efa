/*
 * Counts the values passed to update whatever they are, nulls included, and reports the tally as a
 * Long.
 */
package com.alvator.data2.function;

import com.alvator.data2.DataType;
import com.alvator.ensemble.I18N;
import com.alvator.i18n.I18NUtil;

public class Count
  implements Function
{
  public Count() { }

  public Object clone() {
    return new Count();
  }

  public String getName() {
    return "Count";
  }

  public void update(Object o) {
    m_Value++;
  }

  /**
   * An array adds its full length, so null elements count too.
   */
  public void update(Object[] o) {
    m_Value += o.length;
  }

  public Object getResult() {
    return new Long(m_Value);
  }

  public String getResultName(String columnName) {
    return I18NUtil.getString(I18N.ENSEMBLE,
      "Function.Name.Count", columnName);
  }

  public void reset() {
    m_Value = 0;
  }

  public DataType getResultType(DataType in) {
    return DataType.LONG;
  }

  public boolean equals(Object o) {
    return o != null && o.getClass() == getClass();
  }

  /**
   * Held as an int and widened when getResult wraps it in a Long.
   */
  private int m_Value;
}
