package com.alvator.data2.function;

import com.alvator.data2.DataType;
import com.alvator.ensemble.I18N;
import com.alvator.i18n.I18NUtil;

/**
 * Total of Number inputs as a long; fractions are dropped from each input. Other values, null
 * included, are skipped.
 */
public class LongSum
  implements Function
{
  public LongSum() { }

  public Object clone() {
    return new LongSum();
  }

  public String getName() {
    return "Sum";
  }

  public void update(Object o) {
    if (o instanceof Number) {
      m_Value += ((Number)o).longValue();
    }
  }

  public void update(Object[] o) {
    for (int i = 0; i < o.length; i++) {
      update(o[i]);
    }
  }

  public Object getResult() {
    return Long.valueOf(m_Value);
  }

  public String getResultName(String columnName) {
    return I18NUtil.getString(I18N.ENSEMBLE,
      "Function.Name.Sum", columnName);
  }

  public DataType getResultType(DataType in) {
    return DataType.LONG;
  }

  public void reset() {
    m_Value = 0;
  }

  public boolean equals(Object o) {
    return o != null && o.getClass() == getClass();
  }

  private long m_Value;
}
