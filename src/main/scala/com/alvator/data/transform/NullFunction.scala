package com.alvator.data.transform

import com.alvator.data2.DataType
import com.alvator.data2.function.Function

/**
 * "No function": ignores its input and gives null. It stands for a column that is not reduced.
 */
class NullFunction extends Function {

  override def clone(): AnyRef = new NullFunction

  def getName(): String = ""

  def update(o: AnyRef): Unit = ()

  def update(o: Array[AnyRef]): Unit = ()

  def getResult(): AnyRef = null

  def getResultName(columnName: String): String = columnName

  def getResultType(in: DataType): DataType = in

  def reset(): Unit = ()

  override def equals(o: Any): Boolean = o != null && o.getClass == getClass

  override def hashCode(): Int = getClass.hashCode
}
