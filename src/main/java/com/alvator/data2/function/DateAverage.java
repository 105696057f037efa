/*
 * Averages Date values by taking the first one as a baseline, summing later dates as millisecond
 * offsets from it, and adding the mean offset back onto the baseline; values that are not Dates
 * are skipped.
 */
package com.alvator.data2.function;

import com.alvator.data2.DataType;
import com.alvator.ensemble.I18N;
import com.alvator.i18n.I18NUtil;

import java.util.Date;

public class DateAverage
  implements Function
{
  public DateAverage() { }

  public Object clone() {
    return new DateAverage();
  }

  public String getName() {
    return "DateAverage";
  }

  public void update(Object o) {
    if (o instanceof Date) {
      // The first date is the baseline; later dates are summed as offsets from it
      if (m_Baseline == 0) {
        m_Baseline = ((Date)o).getTime();
      }
      else {
        // Summing differences ties the long total to the spread of the dates rather than to their
        // full epoch values.
        m_Value += ((Date)o).getTime() - m_Baseline;
      }
      // The baseline date is counted as well, contributing an offset of zero.
      m_Count++;
    }
  }

  public void update(Object[] o) {
    for (int i = 0; i < o.length; i++) {
      if (o[i] instanceof Date) {
        if (m_Baseline == 0) {
          m_Baseline = ((Date)o[i]).getTime();
        }
        else {
          m_Value += ((Date)o[i]).getTime() - m_Baseline;
        }
        m_Count++;
      }
    }
  }

  /**
   * Long division truncates: dates at 1000, 1600 and 2300 ms give offsets 600 and 1300, sum 1900,
   * count 3, so 1000 + 633 = 1633.
   */
  public Object getResult() {
    return new Date(m_Baseline + m_Value/m_Count);
  }

  public String getResultName(String columnName) {
    return I18NUtil.getString(I18N.ENSEMBLE,
      "Function.Name.DateAverage", columnName);
  }

  public DataType getResultType(DataType in) {
    return DataType.DATE;
  }

  /**
   * Clearing the baseline to 0 lets the next date become the new baseline.
   */
  public void reset() {
    m_Baseline = 0;
    m_Value = 0;
    m_Count = 0;
  }

  public boolean equals(Object o) {
    return o != null && o.getClass() == getClass();
  }

  private long m_Baseline;
  private long m_Value;
  private int m_Count;
}
