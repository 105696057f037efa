/*
 * Rows whose work is deferred: each select variant wraps its criteria in a RowsOperation and
 * passes it to the subclass's withOp. Derived views such as unique values, keys and min/max wrap
 * this object itself. Nothing is read until iterator is called with an ARM.
 */
package com.alvator.data.universe

import com.alvator.data.{RichSchema, Value}
import com.alvator.data.RichSchema._
import com.alvator.data2._
import com.alvator.v2.ARM

abstract class DelayedRows extends Rows {

  def iterator(arm: ARM): Iterator[DataRecord]

  def select(keys: Set[Value]) : Rows = withOp(new RowsSelect(keys))

  def select(col: String, value: Value, where: Rows.Where) = withOp(new RowsSelectWhere(col, value, where))

  def select(col: String, values: Set[Value]) = withOp(new RowsSelectIn(col, values))

  def selectNot(col: String, values: Set[Value]) = withOp(new RowsSelectInNot(col, values))

  def selectFirst(count: Int = 1) = withOp(new RowsSelectFirst(count))

  def selectLast(count: Int = 1) = withOp(new RowsSelectLast(count))

  /**
   * A predicate is not turned into a RowsOperation; it wraps this object in SelectedRows instead.
   */
  def select(selector: DataRecord => Boolean) = new SelectedRows(this, selector)

  /**
   * Counting walks the whole iterator.
   */
  def count(arm: ARM) = iterator(arm).size

  def unique(col: String): UniqueValues = new BasicUniqueValues(col, this)

  def keys(): PrimaryKeys = new BasicPrimaryKeys(this)

  def values(col: String): Values = new BasicValues(col, this)

  def pkDataType() = schema getColumnType schema.pkIdxs(0)

  def minAndMax(col: String): MinMaxResult = new BasicMinMaxResult(col, this)

  protected def withOp(op: RowsOperation): Rows
}
