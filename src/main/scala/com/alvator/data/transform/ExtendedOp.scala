/*
 * Groups consecutive records of a stream and writes an aggregate of each group into column `to`.
 * ExtendedOp and RetainOp both remember the last record seen. When an incoming record does not
 * match it, the finished group is built and emitted before the new record is buffered. endData
 * flushes the final group.
 */
package com.alvator.data.transform

import scala.collection.mutable.ListBuffer

import com.alvator.data._
import com.alvator.data2.DataSchema
import com.alvator.data2.function.Function
import com.alvator.data.RichSchema._

abstract class ExtendedOp[T](val schema: DataSchema, from: String, to: String) extends Transformer {
  protected var lastRecord: Option[DataMap] = None
  protected val values: ListBuffer[T] = ListBuffer()

  val len = schema.getColumnCount

  override def startData(): NothingOut.type = NothingOut

  def processRecord(dm: DataMap): TransformOut = {
    val ret = lastRecord match {
      case Some(lr) if !matches(lr, dm) => buildResponse(lr)
      case _ => NothingOut
    }
    // A null in `from` is skipped. The value is added only after the previous group was flushed
    // above, so it lands in the new group.
    Option(dm.get(from)) foreach { v => values += v.asInstanceOf[T] }
    lastRecord = Some(dm)
    ret
  }

  /**
   * With no records ever seen, endData returns NothingOut.
   */
  override def endData(): TransformOut = lastRecord map buildResponse getOrElse NothingOut

  // Two records belong together when every schema column except `from` is equal
  private def matches(m1: DataMap, m2: DataMap): Boolean = {
    schema.names forall { name => (name == from) || (m1.get(name) == m2.get(name)) }
  }

  protected def buildResponse(lr: DataMap): TransformOut
}

class MergeOp[T](schema: DataSchema, from: String, to: String, fn: ((T, T) => T), alone: (T => T) = ((n: T) => n))
    extends ExtendedOp[T](schema, from, to) {
  /**
   * Folds the group's values left to right with fn, e.g. values 1, 2, 3 with + give 6. A single
   * value goes through `alone` instead. With no values, `to` is left untouched but the record is
   * still emitted.
   */
  protected def buildResponse(lr: DataMap): TransformOut = {
    (values.size != 0) match {
      case (true) => (values.size == 1) match {
        case (true) => lr.put(to, alone(values(0)))
        case (false) => lr.put(to, values.reduceLeft(fn))
      }
      case _ =>}
    // ExtendedOp never clears values itself, so this clear is what starts the next group empty.
    values.clear
    DataMapOut(lr)
  }
}

class FunctionOp[T](schema: DataSchema, from: String, to: String, fn: Function)
    extends ExtendedOp[T](schema, from, to) {
  /**
   * Feeds each value to fn in arrival order, reads the result, then resets fn so the next group
   * starts from scratch.
   */
  protected def buildResponse(lr: DataMap): TransformOut = {
    (values.size != 0) match {
      case (true) => {
        values foreach (fn.update(_))
        lr.put(to, fn.getResult)
        fn.reset
      }
      case _ =>
    }
    values.clear
    DataMapOut(lr)
  }
}

class RetainOp(val schema: DataSchema, from: String, to: String, val fn: Function, group: String) extends Transformer {
  protected val records: ListBuffer[DataMap] = ListBuffer()

  val len = schema.getColumnCount

  val groupIdx = schema.getColumnIndex(group)
  // Construction fails unless `group` is a schema column.
  require(groupIdx >= 0)

  override def startData(): NothingOut.type = NothingOut

  def processRecord(record: DataMap): TransformOut = {
    val ret = records.lastOption match {
      case Some(lr) if !matches(lr, record) => buildResponse(lr)
      case _ => NothingOut
    }
    records += record
    ret
  }

  override def endData(): TransformOut = records.lastOption map buildResponse getOrElse NothingOut

  protected def matches(r1: DataMap, r2: DataMap): Boolean = r1.get(group) == r2.get(group)

  /**
   * All buffered records of the group receive the same result and are emitted together as one
   * ListOut.
   */
  protected def buildResponse(lr: DataMap): TransformOut = {
    val values = records map { m => m.get(from) } toList;
    values foreach (fn.update(_))
    val result = fn.getResult
    fn.reset
    records foreach { record => record.put(to, result) }
    val ret = records.toList
    records.clear
    ListOut(ret)
  }
}
