/*
 * Computes one measure for a cube intersection from JDBC result sets. Callers must call init
 * before process and result, because both of those require isReady. StandardMeasureProcessor
 * delegates to a MeasureFunction chosen from its expression's shape. NullMeasureProcessor yields
 * no value, an empty format and no colors. build always returns the standard kind.
 */
package com.alvator.adhoc.cube

import com.alvator.adhoc.ReadyState
import java.sql.ResultSet

abstract class MeasureProcessor(val intersection: Intersection) extends ReadyState {
  def init(schema: DataSchema)
  def represents(measureName: String): Boolean
  def format(obj: AnyRef): String
  def formatPattern: String
  def process(rs: ResultSet)
  def result: Option[Number]
  def colors: CellColors
}

class StandardMeasureProcessor(intersection: Intersection, val mexp: MeasureExpression)
  extends MeasureProcessor(intersection) {

  /**
   * The function is built while the object is constructed and receives this processor, and mexp is
   * already set at that point because it is a constructor field.
   */
  private val fn: MeasureFunction = buildFunction

  def init(schema: DataSchema) {
    // The ready flag is set before fn.init runs.
    ready()
    fn.init(schema)
  }

  def represents(measureName: String): Boolean =
    fn.represents(measureName)

  def format(obj: AnyRef): String = mexp.format(obj)
  def formatPattern: String = mexp.formatPattern

  def process(rs: ResultSet) {
    require(isReady)
    fn.process(rs)
  }

  /**
   * Does nothing unless the function supports undo.
   */
  def undoFrom(smp: StandardMeasureProcessor) {
    if (fn.isUndoable) fn.undo(smp.fn)
  }

  def result: Option[Number] = {
    require(isReady)
    fn.result
  }

  def colors: CellColors = {
    CellRenderer.getColors(this)
  }

  /**
   * An empty expression gets the empty function, a simple one gets the simple function, and every
   * other expression gets the complex function.
   */
  private def buildFunction: MeasureFunction = {
    if (mexp.expression.isEmpty) {
      new EmptyMeasureFunction(this)
    } else if (mexp.expression.isSimple) {
      new SimpleMeasureFunction(this)
    } else {
      new ComplexMeasureFunction(this)
    }
  }
}

class NullMeasureProcessor(intersection: Intersection) extends MeasureProcessor(intersection) {
  def init(schema: DataSchema): Unit = ready()
  def represents(measureName: String): Boolean = false
  def undoFrom(mps: Seq[MeasureProcessor]): Unit = ()
  def format(obj: AnyRef): String = ""
  def formatPattern: String = ""
  def process(rs: ResultSet): Unit = ()
  def result: Option[Number] = None
  def colors: CellColors = CellRenderer.NoCellColors
}

object MeasureProcessor {
  def build(intersection: Intersection, mexp: MeasureExpression): MeasureProcessor = {
    new StandardMeasureProcessor(intersection, mexp)
  }
}
