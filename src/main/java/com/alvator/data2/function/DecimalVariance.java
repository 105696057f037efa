package com.alvator.data2.function;

import com.alvator.data2.DataType;
import com.alvator.data2.DecimalHelper;
import com.alvator.ensemble.I18N;
import com.alvator.i18n.I18NUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Sample variance (divided by n - 1) of BigDecimal inputs. Other types and null are skipped.
 */
public class DecimalVariance
  implements Function
{
  public DecimalVariance() { }

  public Object clone() {
    return new DecimalVariance();
  }

  public String getName() {
    return "Variance";
  }

  public void update(Object o) {
    if (o instanceof BigDecimal) {
      m_Data.add((BigDecimal)o);
    }
  }

  public void update(Object[] o) {
    for (int i = 0; i < o.length; i++) {
      update(o[i]);
    }
  }

  /**
   * Fewer than two data points gives null.
   */
  public Object getResult() {
    if (m_Data.size() < 2) {
      return null;
    }
    return calculateVariance();
  }

  /**
   * Sum of squared deviations from the mean, divided by n - 1, under DecimalHelper.MATH_CONTEXT.
   * Needs at least two data points.
   */
  BigDecimal calculateVariance() {
    int n = m_Data.size();
    BigDecimal sum = BigDecimal.ZERO;
    for (BigDecimal d : m_Data) {
      sum = sum.add(d);
    }
    BigDecimal mean = sum.divide(new BigDecimal(n), DecimalHelper.MATH_CONTEXT);
    BigDecimal squares = BigDecimal.ZERO;
    for (BigDecimal d : m_Data) {
      BigDecimal diff = d.subtract(mean);
      squares = squares.add(diff.multiply(diff));
    }
    return squares.divide(new BigDecimal(n - 1), DecimalHelper.MATH_CONTEXT);
  }

  public String getResultName(String columnName) {
    return I18NUtil.getString(I18N.ENSEMBLE,
      "Function.Name.Variance", columnName);
  }

  public DataType getResultType(DataType in) {
    return DataType.DECIMAL;
  }

  public void reset() {
    m_Data.clear();
  }

  public boolean equals(Object o) {
    return o != null && o.getClass() == getClass();
  }

  final List<BigDecimal> m_Data = new ArrayList<BigDecimal>();
}
