package com.alvator.data2.function;

import com.alvator.ensemble.I18N;
import com.alvator.i18n.I18NUtil;

/**
 * Square root of the variance computed by Variance.
 */
public class StandardDeviation
  extends Variance
{
  public StandardDeviation() { }

  public Object clone() {
    return new StandardDeviation();
  }

  public String getName() {
    return "StandardDeviation";
  }

  /**
   * Fewer than two numeric inputs give null.
   */
  public Object getResult() {
    if (m_Count < 2) {
      return null;
    }
    return Double.valueOf(Math.sqrt(calculateVariance()));
  }

  public String getResultName(String columnName) {
    return I18NUtil.getString(I18N.ENSEMBLE,
      "Function.Name.StandardDeviation", columnName);
  }

  public boolean equals(Object o) {
    return o != null && o.getClass() == getClass();
  }
}
