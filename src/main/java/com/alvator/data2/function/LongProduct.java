package com.alvator.data2.function;

import com.alvator.data2.DataType;
import com.alvator.ensemble.I18N;
import com.alvator.i18n.I18NUtil;

/**
 * Product of Number inputs as a long. Other values, null included, are skipped.
 */
public class LongProduct
  implements Function
{
  public LongProduct() { }

  public Object clone() {
    return new LongProduct();
  }

  public String getName() {
    return "Product";
  }

  public void update(Object o) {
    if (o instanceof Number) {
      m_Value *= ((Number)o).longValue();
    }
  }

  public void update(Object[] o) {
    for (int i = 0; i < o.length; i++) {
      update(o[i]);
    }
  }

  /**
   * A group without numeric input gives 1, the empty product.
   */
  public Object getResult() {
    return Long.valueOf(m_Value);
  }

  public String getResultName(String columnName) {
    return I18NUtil.getString(I18N.ENSEMBLE,
      "Function.Name.Product", columnName);
  }

  public DataType getResultType(DataType in) {
    return DataType.LONG;
  }

  public void reset() {
    m_Value = 1;
  }

  public boolean equals(Object o) {
    return o != null && o.getClass() == getClass();
  }

  private long m_Value = 1;
}
