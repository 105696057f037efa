/*
 * Builds lazy, chainable queries over records that follow a DataSchema. AbstractRows turns each
 * select into a wrapper (SelectedRows, CountedBeginRows or CountEndRows) that holds the previous
 * Rows, so calls build a chain and nothing is read until iterator(arm) is called on the outermost
 * wrapper. That call pulls records from the base source up through every wrapper, passing the same
 * ARM down the chain. EmptyRows answers every query without reading anything: it returns itself or
 * empty results typed from the schema.
 */
package com.alvator.data.universe

import com.alvator.data.Value
import com.alvator.data2.DataSchema
import com.alvator.data2.DataType
import com.alvator.data2.DataRecord
import com.alvator.data.RichDataRecord._
import com.alvator.data.RichSchema._
import com.alvator.v2.ARM

object Rows {
  /**
   * Comparison modes for the single-value select. The Or-Equal aliases below are the same objects
   * as the Not variants.
   */
  trait Where
  object LessThan extends Where
  object MoreThan extends Where
  object Equal extends Where
  object NotLessThan extends Where
  object NotMoreThan extends Where
  object NotEqual extends Where
  
  val LessThanOrEqual = NotMoreThan
  val MoreThanOrEqual = NotLessThan
}

trait Rows {
  def schema(): DataSchema
    
  def iterator(arm: ARM): Iterator[DataRecord]
    
  def select(keys: Set[Value]): Rows
    
  def select(selector: DataRecord => Boolean): Rows
    
  def select(col: String, value: Value, where: Rows.Where = Rows.Equal): Rows
    
  def select(col: String, values: Set[Value]): Rows
  
  def selectNot(col: String, values: Set[Value]): Rows
  
  def selectFirst(count: Int = 1): Rows
  
  def selectLast(count: Int = 1): Rows
  
  def count(arm: ARM): Int
  
  def unique(col: String): UniqueValues
  
  def keys(): PrimaryKeys
    
  def values(col: String): Values
  
  def pkDataType(): DataType
    
  def minAndMax(col: String): MinMaxResult
}

/**
 * Its select and slice methods return this, so a chain built on an empty source stays empty. Its
 * result objects still carry the column's type.
 */
class EmptyRows(val schema: DataSchema) extends Rows {

  def iterator(arm: ARM): Iterator[DataRecord] = Iterator.empty

  def select(keys: Set[Value]): Rows = this
    
  def select(selector: DataRecord => Boolean): Rows = this

  def select(col: String, value: Value, where: Rows.Where = Rows.Equal): Rows = this

  def select(col: String, values: Set[Value]): Rows = this

  def selectNot(col: String, values: Set[Value]): Rows = this

  def selectFirst(count: Int = 1): Rows = this

  def selectLast(count: Int = 1): Rows = this

  def count(arm: ARM): Int = 0

  def unique(col: String): UniqueValues = new EmptyUniqueValues(getColumnType(col))

  def keys(): PrimaryKeys = new EmptyPrimaryKeys(pkDataType)

  def values(col: String): Values = new EmptyValues(getColumnType(col))

  /**
   * Takes the type of the first primary-key column, so a composite key is described by its leading
   * column only.
   */
  def pkDataType(): DataType = schema.getColumnType(schema.pkIdxs(0))

  def minAndMax(col: String): MinMaxResult = new EmptyMinMaxResult(getColumnType(col))

  /**
   * A negative index from getColumnIndex means the column is not in the schema, and this gives
   * DataType.UNKNOWN instead of a lookup at that index.
   */
  private def getColumnType(col: String): DataType = {
    val idx = schema.getColumnIndex(col)
    if (idx >= 0) schema.getColumnType(idx) else DataType.UNKNOWN
  }
}

abstract class AbstractRows extends Rows {
  
  def schema(): DataSchema
  
  def iterator(arm: ARM): Iterator[DataRecord]
  
  /**
   * Membership is tested against each row's key when the chain is iterated, not when this is
   * called.
   */
  def select(keys: Set[Value]): Rows = new SelectedRows(this, row => keys.contains(row.key))
    
  def select(selector: DataRecord => Boolean): Rows = new SelectedRows(this, selector)

  def select(col: String, value: Value, where: Rows.Where = Rows.Equal): Rows = {
    val idx = schema.getColumnIndex(col)
    val dataType = schema.getColumnType(idx)
	// The type check runs when select is called, so a value of the wrong type fails at once,
	// before any row is read.
	if(dataType != value.dataType) throw new IllegalArgumentException("Value type: " + value.dataType + " does not match schema: " + dataType)
    where match {
      // Each case compares the row's cell with the value through the column type's compare. For
      // example, LessThan keeps a row only when compare returns a negative number.
      case Rows.Equal => new SelectedRows(this, row => dataType.compare(row.getData(idx), value.value) == 0)
      case Rows.NotEqual => new SelectedRows(this, row => dataType.compare(row.getData(idx), value.value) != 0)
      case Rows.LessThan => new SelectedRows(this, row => dataType.compare(row.getData(idx), value.value) < 0)
      case Rows.MoreThan => new SelectedRows(this, row => dataType.compare(row.getData(idx), value.value) > 0)
      case Rows.NotLessThan => new SelectedRows(this, row => dataType.compare(row.getData(idx), value.value) >= 0)
      case Rows.NotMoreThan => new SelectedRows(this, row => dataType.compare(row.getData(idx), value.value) <= 0)
    }
  }

  // Matches by equality of the raw values in a Set, not through dataType.compare. The same holds
  // for selectNot below.
  def select(col: String, values: Set[Value]): Rows = {
    val idx = schema.getColumnIndex(col)
    val dataType = schema.getColumnType(idx)
    val items = values map { value => value.value }
    new SelectedRows(this, row => items.contains(row.getData(idx)))
  }

  def selectNot(col: String, values: Set[Value]): Rows = {
    val idx = schema.getColumnIndex(col)
    val dataType = schema.getColumnType(idx)
    val items = values map { value => value.value }
    new SelectedRows(this, row => !items.contains(row.getData(idx)))
  }

  def selectFirst(count: Int = 1): Rows = new CountedBeginRows(this, count)

  def selectLast(count: Int): Rows = new CountEndRows(this, count)

  // Walks the whole chain through to the end to count, so every filter on it is evaluated.
  def count(arm: ARM): Int = iterator(arm).size

  def unique(col: String): UniqueValues = new BasicUniqueValues(col, this)

  def keys(): PrimaryKeys = new BasicPrimaryKeys(this)

  def values(col: String): Values = new BasicValues(col, this)

  def pkDataType(): DataType = schema.getColumnType(schema.pkIdxs(0))

  def minAndMax(col: String): MinMaxResult = new BasicMinMaxResult(col, this)
}

class RowsWrapper[T](t: T, rows: Rows) extends AbstractRows {
  val schema = rows.schema
  def iterator(arm: ARM): Iterator[DataRecord] = rows.iterator(arm)
}

class SelectedRows(val base: Rows, val selector: DataRecord => Boolean) extends AbstractRows {
  def schema() = base.schema
  /**
   * Filtering is lazy. Records are tested only as the caller consumes the iterator.
   */
  def iterator(arm: ARM): Iterator[DataRecord] = base.iterator(arm) filter selector 
}

class CountedBeginRows(val base: Rows, val rowCount: Int) extends AbstractRows {  
  def schema() = base.schema
  /**
   * Yields at most rowCount records and stops reading the base iterator after that.
   */
  def iterator(arm: ARM): Iterator[DataRecord] = base.iterator(arm) take rowCount 
}

class CountEndRows(val base: Rows, val rowCount: Int) extends AbstractRows {
  
  // Queue that keeps only the last `count` elements appended
  class SlidingQueue[A](count: Int) extends scala.collection.mutable.Queue[A] {
    /**
     * Appends first, then drops the oldest element once the size goes above count. With count 2
     * and appends a, b, c, the queue ends as b, c.
     */
    override def +=(elem: A): SlidingQueue.this.type = {
      this.appendElem(elem)
      if (this.size > count) this.dequeue
      this
    }
  }
  
  def schema() = base.schema
  
  /**
   * Reads the entire base iterator before returning, holding at most rowCount records in the queue
   * at any time.
   */
  def iterator(arm: ARM): Iterator[DataRecord] = {
    val sq = base.iterator(arm).foldLeft(new SlidingQueue[DataRecord](rowCount)) {
      (q, e) => q += e
    }
    sq.iterator
  }
}
