/*
 * DecimalPercentCount marked as a NestedFunction, with its own name and label.
 */
package com.alvator.data2.function;

import com.alvator.ensemble.I18N;
import com.alvator.i18n.I18NUtil;

public class DecimalNestedPercentCount
  extends DecimalPercentCount
  implements NestedFunction
{
  public DecimalNestedPercentCount() { }

  /**
   * Copies the range total but not the running value, and keeps the nested class.
   */
  public Object clone() {
    DecimalNestedPercentCount ret = new DecimalNestedPercentCount();
    ret.m_Total = m_Total;
    return ret;
  }

  public String getName() {
    return "Nested PercentCount";
  }

  public String getResultName(String columnName) {
    return I18NUtil.getString(I18N.ENSEMBLE,
      "Function.Name.NestedPercentCount", columnName);
  }
}
