package com.alvator.data2.function;

import com.alvator.data2.DataType;
import com.alvator.ensemble.I18N;
import com.alvator.i18n.I18NUtil;

/**
 * The latest input, even when it is null.
 */
public class Last
  implements Function
{
  public Last() { }

  public Object clone() {
    return new Last();
  }

  public String getName() {
    return "Last";
  }

  public void update(Object o) {
    m_Value = o;
  }

  public void update(Object[] o) {
    if (o.length > 0) {
      m_Value = o[o.length - 1];
    }
  }

  public Object getResult() {
    return m_Value;
  }

  public String getResultName(String columnName) {
    return I18NUtil.getString(I18N.ENSEMBLE,
      "Function.Name.Last", columnName);
  }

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
