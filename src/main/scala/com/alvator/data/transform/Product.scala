package com.alvator.data.transform

import com.alvator.data2.DataType
import com.alvator.data2.function.Function
import com.alvator.ensemble.I18N
import com.alvator.i18n.I18NUtil

/**
 * Product of Number inputs as a double. Other values, null included, are skipped; with no numeric
 * input the result is 1.0.
 */
class Product extends Function {
  private var value = 1.0

  override def clone(): AnyRef = new Product

  def getName(): String = "Product"

  def update(o: AnyRef): Unit = o match {
    case n: Number => value *= n.doubleValue
    case _ =>
  }

  def update(o: Array[AnyRef]): Unit = o foreach update

  def getResult(): AnyRef = java.lang.Double.valueOf(value)

  def getResultName(columnName: String): String =
    I18NUtil.getString(I18N.ENSEMBLE, "Function.Name.Product", columnName)

  def getResultType(in: DataType): DataType = DataType.DOUBLE

  def reset(): Unit = value = 1.0

  override def equals(o: Any): Boolean = o != null && o.getClass == getClass

  override def hashCode(): Int = getClass.hashCode
}
