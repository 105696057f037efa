/*
 * Gives the share of a range's total that a group's values make up. setRange sums every BigDecimal
 * in the range, update sums the group's BigDecimal inputs, and getResult divides the group sum by
 * the total. reset clears only the group sum, so one total set by setRange serves many groups.
 */
package com.alvator.data2.function;

import com.alvator.data2.DataType;
import com.alvator.data2.DecimalHelper;
import com.alvator.ensemble.I18N;
import com.alvator.i18n.I18NUtil;

import java.math.BigDecimal;

public class DecimalPercent
  implements RangedFunction
{
  public DecimalPercent() { }

  /**
   * Each call replaces the previous total; entries that are not BigDecimals add nothing.
   */
  public void setRange(Object[] obj) {
    m_Total = BigDecimal.ZERO;
    for (int i = 0; i < obj.length; i++) {
      if (obj[i] instanceof BigDecimal) {
        m_Total = m_Total.add((BigDecimal)obj[i]);
      }
    }
  }

  /**
   * Carries the range total into the copy but starts its group sum at zero.
   */
  public Object clone() {
    DecimalPercent ret = new DecimalPercent();
    ret.m_Total = m_Total;
    return ret;
  }

  public String getName() {
    return "Percent";
  }

  public void update(Object o) {
    if (o instanceof BigDecimal) {
      m_Value = m_Value.add((BigDecimal)o);
    }
  }

  public void update(Object[] obj) {
    for (int i = 0; i < obj.length; i++) {
      if (obj[i] instanceof BigDecimal) {
        m_Value = m_Value.add((BigDecimal)obj[i]);
      }
    }
  }

  public Object getResult() {
    // A zero total, from an empty range or from values that cancel out, yields null instead of a
    // division by zero.
    if (m_Total.signum() == 0) {
      return null;
    }
    // Range 2, 3, 5 gives total 10; updates 2 and 3 give 5, and 5/10 = 0.5.
    return m_Value.divide(m_Total, DecimalHelper.MATH_CONTEXT);
  }

  public void reset() {
    m_Value = new BigDecimal(0);
  }

  public String getResultName(String columnName) {
    return I18NUtil.getString(I18N.ENSEMBLE,
      "Function.Name.Percent", columnName);
  }

  public DataType getResultType(DataType in) {
    return DataType.DECIMAL;
  }

  public boolean equals(Object o) {
    return o != null && o.getClass() == getClass();
  }

  /**
   * Package-private so the subclasses in this package can copy the total in their clone methods.
   */
  BigDecimal m_Total = BigDecimal.ZERO;
  BigDecimal m_Value = BigDecimal.ZERO;
}
