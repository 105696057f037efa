/*
 * Gives the fraction of a range's entries that a group accounts for. setRange counts every entry
 * in the range whatever its type, update counts each input the same way, and getResult divides one
 * count by the other. reset clears only the running count.
 */
package com.alvator.data2.function;

import com.alvator.data2.DataType;
import com.alvator.data2.DecimalHelper;
import com.alvator.ensemble.I18N;
import com.alvator.i18n.I18NUtil;

import java.math.BigDecimal;

public class DecimalPercentCount
  implements RangedFunction
{
  public DecimalPercentCount() { }

  public void setRange(Object[] obj) {
    int len = obj.length;
    // An empty range stores the shared BigDecimal.ZERO constant itself, which is what the identity
    // check in getResult detects.
    if (len == 0) {
      m_Total = BigDecimal.ZERO;
    }
    else {
      m_Total = new BigDecimal(len);
    }
  }

  public Object clone() {
    DecimalPercentCount ret = new DecimalPercentCount();
    ret.m_Total = m_Total;
    return ret;
  }

  public String getName() {
    return "PercentCount";
  }

  public void update(Object o) {
    m_Value = m_Value.add(BigDecimal.ONE);
  }

  /**
   * An array adds its length, nulls and non-decimals included.
   */
  public void update(Object[] obj) {
    m_Value = m_Value.add(new BigDecimal(obj.length));
  }

  public Object getResult() {
    if (m_Total == BigDecimal.ZERO) {
      return null;
    }
    // A range of 4 entries with 3 updates gives 3/4 = 0.75.
    return m_Value.divide(m_Total, DecimalHelper.MATH_CONTEXT);
  }

  public void reset() {
    m_Value = BigDecimal.ZERO;
  }

  public String getResultName(String columnName) {
    return I18NUtil.getString(I18N.ENSEMBLE,
      "Function.Name.PercentCount", columnName);
  }

  public DataType getResultType(DataType in) {
    return DataType.DECIMAL;
  }

  public boolean equals(Object o) {
    return o != null && o.getClass() == getClass();
  }

  BigDecimal m_Total = BigDecimal.ZERO;
  BigDecimal m_Value = BigDecimal.ZERO;
}
