/*
 * Keeps every BigDecimal input in a list and, on request, sorts it and picks the middle value, or
 * the mean of the middle pair for an even count. Inputs of other types are dropped.
 */
package com.alvator.data2.function;

import com.alvator.data2.DataType;
import com.alvator.data2.DecimalHelper;
import com.alvator.ensemble.I18N;
import com.alvator.i18n.I18NUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DecimalMedian
  implements Function
{
  public DecimalMedian() { }

  public Object clone() {
    return new DecimalMedian();
  }

  public String getName() {
    return "Median";
  }

  public void update(Object o) {
    if (o instanceof BigDecimal)
      m_Values.add((BigDecimal)o);
  }

  public void update(Object[] o) {
    for (int i = 0; i < o.length; i++)
      if (o[i] instanceof BigDecimal)
        m_Values.add((BigDecimal)o[i]);
  }

  public Object getResult() {
    // Sorting is in place, so the stored list stays sorted; values added afterwards are appended
    // unsorted and reordered by the next call.
    Collections.sort(m_Values);

    int count = m_Values.size();
    // An empty list has no median, so null is returned.
    if (count == 0)
      return null;
    // For an odd count such as five, the index is 5/2 = 2, the third smallest value.
    if ((count & 1) == 1) {
      return m_Values.get(count/2);
    }
    // Even count: mean of the two middle values
    int half = count/2;
    // For four sorted values half is 2, so entries 1 and 2 are used; middle values 3 and 5 give
    // 8/2 = 4 under DecimalHelper.MATH_CONTEXT.
    BigDecimal first =  m_Values.get(half-1);
    BigDecimal second =  m_Values.get(half);
    return first.add(second).divide(new BigDecimal(2),
        DecimalHelper.MATH_CONTEXT);
  }

  public String getResultName(String columnName) {
    return I18NUtil.getString(I18N.ENSEMBLE,
      "Function.Name.Median", columnName);
  }

  public DataType getResultType(DataType in) {
    return DataType.DECIMAL;
  }

  public void reset() {
    m_Values.clear();
  }

  public boolean equals(Object o) {
    return o != null && o.getClass() == getClass();
  }

  private List< BigDecimal > m_Values = new ArrayList< BigDecimal >();
}
