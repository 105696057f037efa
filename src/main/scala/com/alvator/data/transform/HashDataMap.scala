package com.alvator.data.transform

import scala.collection.mutable

import com.alvator.data.DataMap

/**
 * A DataMap kept in a map in the order the columns were first put. A name that matches no column
 * exactly matches one that differs only in case.
 */
class HashDataMap extends DataMap {
  private val values = mutable.LinkedHashMap.empty[String, AnyRef]

  private def key(name: String): String =
    if (values.contains(name)) name
    else values.keysIterator.find(_.equalsIgnoreCase(name)).getOrElse(name)

  def get(name: String): AnyRef = values.getOrElse(key(name), null)

  def put(name: String, value: Any): Unit = values(key(name)) = value.asInstanceOf[AnyRef]

  def names: Seq[String] = values.keys.toList

  def including(name: String, value: AnyRef): DataMap = {
    val dm = new HashDataMap
    values foreach { case (k, v) => dm.values(k) = v }
    dm.put(name, value)
    dm
  }

  override def toString: String = values.map { case (k, v) => k + "=" + v }.mkString("{", ", ", "}")
}
