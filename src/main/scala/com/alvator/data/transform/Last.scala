package com.alvator.data.transform

import com.alvator.data2.DataType
import com.alvator.data2.function.Function
import com.alvator.ensemble.I18N
import com.alvator.i18n.I18NUtil

/**
 * The last input since the reset, even when it is null.
 */
class Last extends Function {
  private var value: AnyRef = null

  override def clone(): AnyRef = new Last

  def getName(): String = "Last"

  def update(o: AnyRef): Unit = value = o

  def update(o: Array[AnyRef]): Unit = o foreach update

  def getResult(): AnyRef = value

  def getResultName(columnName: String): String =
    I18NUtil.getString(I18N.ENSEMBLE, "Function.Name.Last", columnName)

  def getResultType(in: DataType): DataType = in

  def reset(): Unit = value = null

  override def equals(o: Any): Boolean = o != null && o.getClass == getClass

  override def hashCode(): Int = getClass.hashCode
}
