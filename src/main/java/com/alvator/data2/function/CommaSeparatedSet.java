/*
 * Gathers values into a sorted set, so duplicates collapse, and getResult joins them with commas
 * in natural order into a String. The set is left intact, so getResult can be called more than
 * once.
 */
package com.alvator.data2.function;

import com.alvator.data2.DataType;
import com.alvator.ensemble.I18N;
import com.alvator.i18n.I18NUtil;
import com.alvator.util.StrBuffer;

import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

public class CommaSeparatedSet
  implements Function
{
  public CommaSeparatedSet() {
  }

  public Object clone() {
    return new CommaSeparatedSet();
  }

  public String getName() {
    return "Comma Separated Set";
  }

  /**
   * The TreeSet uses natural ordering, so values must be mutually Comparable; null or a value of
   * an unrelated type makes add throw.
   */
  public void update(Object o) {
    m_Set.add(o);
  }

  public void update(Object[] o) {
    for (int i = 0; i < o.length; i++) {
      update(o[i]);
    }
  }

  /**
   * Checking hasNext after each element puts commas only between entries; updates "b", "a", "b"
   * give "a,b".
   */
  public Object getResult() {
    StrBuffer sb = new StrBuffer();
    Iterator< ? > it = m_Set.iterator();
    while (it.hasNext()) {
      sb.append(it.next());
      if (it.hasNext()) {
        sb.append(SEPARATOR);
      }
    }
    return sb.toString();
  }

  public String getResultName(String columnName) {
    return I18NUtil.getString(I18N.ENSEMBLE,
      "Function.Name.CommaSeparatedSet", columnName);
  }

  public void reset() {
    m_Set.clear();
  }

  public DataType getResultType(DataType in) {
    return DataType.STRING;
  }

  public boolean equals(Object o) {
    return o != null && o.getClass() == getClass();
  }

  // Sorted, so the result lists each distinct value once in natural order
  private Set< Object > m_Set = new TreeSet< Object >();

  public static final String SEPARATOR = ",";
}
