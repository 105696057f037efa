package com.alvator.data2.function;

import com.alvator.data2.DataType;
import com.alvator.ensemble.I18N;
import com.alvator.i18n.I18NUtil;

/**
 * The first input after a reset, even when it is null.
 */
public class First
  implements Function
{
  public First() { }

  public Object clone() {
    return new First();
  }

  public String getName() {
    return "First";
  }

  public void update(Object o) {
    if (!m_HasValue) {
      m_Value = o;
      m_HasValue = true;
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
      "Function.Name.First", columnName);
  }

  public DataType getResultType(DataType in) {
    return in;
  }

  public void reset() {
    m_Value = null;
    m_HasValue = false;
  }

  public boolean equals(Object o) {
    return o != null && o.getClass() == getClass();
  }

  private Object m_Value;
  private boolean m_HasValue;
}
