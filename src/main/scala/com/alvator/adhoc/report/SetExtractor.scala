/*
 * Collects the distinct non-null values of one named column while a data source is read, then
 * returns their formatted strings sorted by the column's type. startData resolves the column and
 * clears earlier results, processRecord adds values, and getSortedStrings is read after the pass.
 * Group and end callbacks do nothing.
 */
package com.alvator.adhoc.report

import com.alvator.data2._

import scala.collection.immutable.HashSet

class SetExtractor(val field: String) extends DataListener {

  /**
   * Case-class equality covers both the raw value and its formatted text, so the set drops only
   * records that repeat both.
   */
  case class Pair(val data: AnyRef, val value: String) {
    def number(): Double = data.asInstanceOf[Number].doubleValue

    def timestamp(): Long = data.asInstanceOf[java.util.Date].getTime

    def comparable(): Comparable[_] = data.asInstanceOf[Comparable[_]]
  }

  private var idx: Int = -1
  private var schema: DataSchema = null
  private var dataType: DataType = null
  private var set: HashSet[Pair] = HashSet.empty[Pair]

  def getSortedStrings(): List[String] = {
    val ss: List[Pair] = set.toList

    // Numbers and dates are ordered by their values, e.g. 9 before 10. Other types are compared as
    // formatted strings, so "10" sorts before "9".
    if (dataType.isNumeric)
      ss.sortWith((a: Pair, b: Pair) => a.number < b.number).map(_.value)
    else if (dataType == DataType.DATE || dataType == DataType.TIME || dataType == DataType.TIMESTAMP)
      ss.sortWith((a: Pair, b: Pair) => a.timestamp < b.timestamp).map(_.value)
    else
      ss.sortWith((a: Pair, b: Pair) => a.value.compareTo(b.value) < 0).map(_.value)
  }

  override def startData(src: IDataSource) {
    schema = src.getSchema
    idx = schema.getColumnIndex(field)
    // An unknown field leaves idx negative. processRecord then stores nothing and returns false
    // for every record.
    if (idx >= 0) {
      dataType = schema.getColumnType(idx)
    }
    set = HashSet.empty[Pair]
  }

  override def startGroup(group: DataGroup) {}

  override def processRecord(record: DataRecord): Boolean = {
    if (idx >= 0) {
      val data = record.getData(idx)
      // Null cells are skipped, so missing values never appear in the list.
      if (data != null) {
        set += Pair(data, schema.format(dataType, data))
      }
      true
    } else
      false
  }

  override def endGroup(group: DataGroup) {}

  override def endData(src: IDataSource) {}
}
