/*
 * Appends each value to one text buffer with a comma between entries, keeping arrival order and
 * duplicates, and returns the joined text as a String.
 */
package com.alvator.data2.function;

import com.alvator.data2.DataType;
import com.alvator.ensemble.I18N;
import com.alvator.i18n.I18NUtil;
import com.alvator.util.StrBuffer;

public class CommaSeparatedList
  implements Function
{
  public CommaSeparatedList() {
  }

  public Object clone() {
    return new CommaSeparatedList();
  }

  public String getName() {
    return "Comma Separated List";
  }

  public void update(Object o) {
    // The separator is written only when the buffer already holds text, so the list never starts
    // with a comma.
    if (m_Buffer.length() > 0) {
      m_Buffer.append(SEPARATOR);
    }
    m_Buffer.append(o);
  }

  /**
   * Each element goes through the single-value update so the same separator rule applies to it.
   */
  public void update(Object[] o) {
    for (int i = 0; i < o.length; i++) {
      update(o[i]);
    }
  }

  public Object getResult() {
    return m_Buffer.toString();
  }

  public String getResultName(String columnName) {
    return I18NUtil.getString(I18N.ENSEMBLE,
      "Function.Name.CommaSeparatedList", columnName);
  }

  /**
   * Reuses the same buffer through resetLength instead of allocating a new one.
   */
  public void reset() {
    m_Buffer.resetLength();
  }

  public DataType getResultType(DataType in) {
    return DataType.STRING;
  }

  public boolean equals(Object o) {
    return o != null && o.getClass() == getClass();
  }

  private StrBuffer m_Buffer = new StrBuffer();

  public static final String SEPARATOR = ",";
}
