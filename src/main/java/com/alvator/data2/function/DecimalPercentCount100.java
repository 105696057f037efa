/*
 * Gives the same count fraction as DecimalPercentCount scaled to a percentage, inheriting
 * setRange, update and reset.
 */
package com.alvator.data2.function;

import com.alvator.data2.DecimalHelper;
import com.alvator.ensemble.I18N;
import com.alvator.i18n.I18NUtil;

import java.math.BigDecimal;

public class DecimalPercentCount100
  extends DecimalPercentCount
{
  public DecimalPercentCount100() { }

  public Object clone() {
    DecimalPercentCount100 ret = new DecimalPercentCount100();
    ret.m_Total = m_Total;
    return ret;
  }

  public String getName() {
    return "PercentCount100";
  }

  public Object getResult() {
    // Relies on setRange storing the BigDecimal.ZERO constant itself for an empty range.
    if (m_Total == BigDecimal.ZERO) {
      return null;
    }
    // Three updates against a range of 4 give 300/4 = 75.
    return new BigDecimal(100).multiply(m_Value).divide(m_Total,
        DecimalHelper.MATH_CONTEXT);
  }

  public String getResultName(String columnName) {
    return I18NUtil.getString(I18N.ENSEMBLE,
      "Function.Name.PercentCount100", columnName);
  }
}
