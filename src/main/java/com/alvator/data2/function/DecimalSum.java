/*
 * Adds up the BigDecimal inputs exactly, starting from zero, and returns the sum; inputs of other
 * types, null included, are skipped.
 */
package com.alvator.data2.function;

import com.alvator.data2.DataType;
import com.alvator.ensemble.I18N;
import com.alvator.i18n.I18NUtil;

import java.math.BigDecimal;

public class DecimalSum
  implements Function
{
  public DecimalSum() {  } 

  public Object clone() {
    return new DecimalSum();
  }

  public String getName() {
    return "Sum";
  }

  public void update(Object o) {
    if (o instanceof BigDecimal) {
      // add keeps the larger scale of its operands, so 1.5 plus 2.25 gives 3.75 and 1 plus 0.50
      // gives 1.50.
      m_Value = m_Value.add((BigDecimal)o);
    }
  }

  public void update(Object[] o) {
    for (int i = 0; i < o.length; i++) {
      if (o[i] instanceof BigDecimal) {
        m_Value = m_Value.add((BigDecimal)o[i]);
      }
    }
  }

  public Object getResult() {
    // With no BigDecimal input the sum is zero; each update assigns a new BigDecimal, so a result
    // already returned is not changed afterwards.
    return m_Value;
  }

  public String getResultName(String columnName) {
    return I18NUtil.getString(I18N.ENSEMBLE,
      "Function.Name.Sum", columnName);
  }

  public DataType getResultType(DataType in) {
    return DataType.DECIMAL;
  }

  public void reset() {
    m_Value = BigDecimal.ZERO;
  }

  public boolean equals(Object o) {
    return o != null && o.getClass() == getClass();
  }

  private BigDecimal m_Value = BigDecimal.ZERO;
}
