/*
 * Sums BigDecimal inputs exactly and counts them, then divides the total by the count under
 * DecimalHelper.MATH_CONTEXT to give their mean; inputs of other types are ignored.
 */
package com.alvator.data2.function;

import com.alvator.data2.DataType;
import com.alvator.data2.DecimalHelper;
import com.alvator.ensemble.I18N;
import com.alvator.i18n.I18NUtil;

import java.math.BigDecimal;

public class DecimalAverage
  implements Function
{
  public DecimalAverage() {  
  }
  
  public Object clone() {
    return new DecimalAverage();
  }

  /**
   * Returns the same name as the double-based Average, and getResultName uses the same label key.
   */
  public String getName() {
    return "Average";
  }

  public void update(Object o) {
    if (o instanceof BigDecimal) {
      m_Value = m_Value.add((BigDecimal)o);
      m_Count++;
    }
  }

  public void update(Object[] o) {
    for (int i = 0; i < o.length; i++) {
      if (o[i] instanceof BigDecimal) {
        m_Value = m_Value.add((BigDecimal)o[i]);
        m_Count++;
      }
    }
  }

  public Object getResult() {
    // No BigDecimal input means there is no mean, so null is returned instead of dividing by zero.
    if (m_Count == 0) {
      return null;
    }
    // Values 1 and 2 sum to 3, and 3/2 gives 1.5; the context sets precision and rounding for
    // quotients such as 1/3 that do not terminate.
    return m_Value.divide(new BigDecimal(m_Count), DecimalHelper.MATH_CONTEXT);
  }

  public String getResultName(String columnName) {
    return I18NUtil.getString(I18N.ENSEMBLE,
      "Function.Name.Average", columnName);
  }

  public DataType getResultType(DataType in) {
    return DataType.DECIMAL;
  }

  public void reset() {
    m_Value = BigDecimal.ZERO;
    m_Count = 0;
  }

  public boolean equals(Object o) {
    return o != null && o.getClass() == getClass();
  }

  private BigDecimal m_Value = BigDecimal.ZERO;
  private int m_Count;
}
