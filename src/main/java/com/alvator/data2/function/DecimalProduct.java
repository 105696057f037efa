/*
 * Multiplies the BigDecimal inputs together, starting from one, and returns the product; inputs of
 * other types leave it unchanged.
 */
package com.alvator.data2.function;

import com.alvator.data2.DataType;
import com.alvator.ensemble.I18N;
import com.alvator.i18n.I18NUtil;

import java.math.BigDecimal;

public class DecimalProduct
  implements Function
{
  public DecimalProduct() { }

  public Object clone() {
    return new DecimalProduct();
  }

  public String getName() {
    return "Product";
  }

  public void update(Object o) {
    if (o instanceof BigDecimal) {
      // BigDecimal multiply is exact and adds the factors' scales, so 1.5 times 2.0 gives 3.00.
      m_Value = m_Value.multiply((BigDecimal)o);
    }
  }

  public void update(Object[] o) {
    for (int i = 0; i < o.length; i++) {
      if (o[i] instanceof BigDecimal) {
        m_Value = m_Value.multiply((BigDecimal)o[i]);
      }
    }
  }

  public Object getResult() {
    // With no BigDecimal input the result is one; each update assigns a new object, so a result
    // already returned is not changed by later updates.
    return m_Value;
  }

  public String getResultName(String columnName) {
    return I18NUtil.getString(I18N.ENSEMBLE,
      "Function.Name.Product", columnName);
  }

  public DataType getResultType(DataType in) {
    return DataType.DECIMAL;
  }

  /**
   * Resets to the multiplicative identity, not zero, so the next group starts from one.
   */
  public void reset() {
    m_Value = BigDecimal.ONE;
  }

  public boolean equals(Object o) {
    return o != null && o.getClass() == getClass();
  }

  private BigDecimal m_Value = BigDecimal.ONE;
}
