/*
 * Gives the same share as DecimalPercent scaled to a percentage, inheriting setRange, update and
 * reset.
 */
package com.alvator.data2.function;

import com.alvator.data2.DecimalHelper;
import com.alvator.ensemble.I18N;
import com.alvator.i18n.I18NUtil;

import java.math.BigDecimal;

public class DecimalPercent100
  extends DecimalPercent
{
  public DecimalPercent100() { }

  public Object clone() {
    DecimalPercent100 ret = new DecimalPercent100();
    ret.m_Total = m_Total;
    return ret;
  }

  public String getName() {
    return "Percent100";
  }

  public Object getResult() {
    if (m_Total.signum() == 0) {
      return null;
    }
    // Multiplies by 100 before dividing: a group sum of 5 against a total of 10 gives 500/10 = 50.
    return new BigDecimal(100).multiply(m_Value).divide(m_Total,
        DecimalHelper.MATH_CONTEXT);
  }

  public String getResultName(String columnName) {
    return I18NUtil.getString(I18N.ENSEMBLE,
      "Function.Name.Percent100", columnName);
  }
}
