package com.alvator.data2.function;

import com.alvator.data2.DataType;

/**
 * Stands for "no function": ignores its input and always gives null. Its name is "".
 */
public class NullFunction
  implements Function
{
  public NullFunction() { }

  public Object clone() {
    return new NullFunction();
  }

  public String getName() {
    return "";
  }

  public void update(Object o) {
  }

  public void update(Object[] o) {
  }

  public Object getResult() {
    return null;
  }

  public String getResultName(String columnName) {
    return columnName;
  }

  public DataType getResultType(DataType in) {
    return in;
  }

  public void reset() {
  }

  public boolean equals(Object o) {
    return o != null && o.getClass() == getClass();
  }
}
