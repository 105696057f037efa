/*
 * Uses the collected data and variance computation of DecimalVariance and returns the square root
 * of that variance.
 */
package com.alvator.data2.function;

import com.alvator.ensemble.I18N;
import com.alvator.i18n.I18NUtil;

import java.math.BigDecimal;

public class DecimalStandardDeviation
  extends DecimalVariance
{
  public DecimalStandardDeviation() { }

  public Object clone() {
    return new DecimalStandardDeviation();
  }

  public String getName() {
    return "StandardDeviation";
  }

  public String getResultName(String columnName) {
    return I18NUtil.getString(I18N.ENSEMBLE,
      "Function.Name.StandardDeviation", columnName);
  }

  public Object getResult() {
    // Fewer than two collected values gives null.
    if (m_Data.size() < 2) {
      return null;
    }
    // The root is taken in double arithmetic and wrapped with new BigDecimal(double), so the
    // result has a double's precision written out as its exact binary expansion.
    return new BigDecimal(Math.sqrt(calculateVariance().doubleValue()));
  }

  public boolean equals(Object o) {
    return o != null && o.getClass() == getClass();
  }
}
