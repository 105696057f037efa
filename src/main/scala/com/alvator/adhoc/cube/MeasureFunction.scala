/*
 * Computes one measure's value for a measure processor. Each function is given a DataSchema
 * through init, receives ResultSet rows through process, and then reports a numeric result. The
 * simple variant feeds one column into a named aggregate function and can undo another simple
 * function's contribution when that function allows it. The complex variant reads no rows; it
 * evaluates an expression whose ids init binds to other measure processors, which may sit in
 * parent, root or previous intersections. Every variant's init calls ready(), and the complex one
 * requires isReady before it processes rows or gives a result.
 */
package com.alvator.adhoc.cube

import java.sql._

import com.alvator.adhoc.ReadyState
import com.alvator.expression._
import com.alvator.fn._
import com.alvator.util.ListUtil._

abstract class MeasureFunction (val mp: MeasureProcessor) extends ReadyState {

  def represents(measureName: String): Boolean
  def init(schema: DataSchema): Unit
  def process(rs: ResultSet): Unit
  def result(): Option[Number]
  def isUndoable(): Boolean

  /**
   * Callers should check isUndoable first: the empty and complex functions inherit this throwing
   * version.
   */
  def undo(mf: MeasureFunction): Unit = {
    throw new UnsupportedOperationException
  }
}

class EmptyMeasureFunction(mp: MeasureProcessor) extends MeasureFunction (mp) {

  def represents(measureName: String): Boolean = false
  def init(schema: DataSchema): Unit = { ready() }
  def process(rs: ResultSet): Unit = { }
  def result() = None

  val isUndoable = false
}

class SimpleMeasureFunction(mp: StandardMeasureProcessor) extends MeasureFunction(mp) {
  // The cast below depends on this, so an expression other than a bare Id fails at construction.
  require (mp.mexp.expression.isInstanceOf[Id])

  private val id = mp.mexp.expression.asInstanceOf[Id]
  private val measure = mp.intersection.cp.measures(id.id)
  private val fn = Function.byName(measure.fnName)

  /**
   * This placeholder holds until init replaces it with the real JDBC column index.
   */
  private var lookupIdx = -999

  def represents(measureName: String): Boolean = measureName == id.id

  def init(schema: DataSchema): Unit = {
    ready()
    // columnIndex is zero-based and JDBC columns are one-based, so schema index 2 reads column 3;
    // any negative index gives a value below 1 and is rejected.
    lookupIdx = schema.columnIndex(measure.field) + 1

    if (lookupIdx < 1)
      throw new IllegalStateException(s"""Can't locate column "${measure.field}" in $schema""")
  }

  def process(rs: ResultSet): Unit = fn.update(rs.getObject(lookupIdx))

  /**
   * A non-numeric aggregate result throws ClassCastException here.
   */
  def result(): Option[Number] = fn.result map { _.asInstanceOf[Number] }

  override def undo(mf: MeasureFunction): Unit =
    mf match {
      // Only another SimpleMeasureFunction's aggregate is undone; any other kind is silently
      // ignored.
      case smf: SimpleMeasureFunction => fn.undo(smf.fn)
      case _ => { }
    }

  val isUndoable = fn.undoable
}

class ComplexMeasureFunction(mp: StandardMeasureProcessor) extends MeasureFunction(mp) {
  private val exp = mp.mexp.expression
  /**
   * Each Id in the expression becomes a key of measureMap, which cxt looks up during evaluation.
   */
  private val ids = exp.elements collect { case x: Id => x }

  private var measureMap: Map[String, MeasureProcessor] = null

  def represents(measureName: String): Boolean = false

  def init(schema: DataSchema): Unit = {
    ready()

    // Resolution can add hidden measure processors to other intersections as a side effect, and a
    // repeated id keeps a single map entry.
    measureMap = Map.empty ++ (ids map {id =>
      (id.id, findMP(id))
    })
  }

  /**
   * Rows are not read here, because the values come from the referenced processors.
   */
  def process(rs: ResultSet) = {
    require(isReady)
  }

  def result(): Option[Number] = {
    require(isReady)
    // Any missing result becomes NaN through cxt, so this always returns Some, possibly holding
    // NaN.
    Some(double2Double(exp.eval(cxt)))
  }

  private def cxt(s: String): Double = {
    require(isReady)
    // A name that init did not collect throws NoSuchElementException.
    measureMap(s).result match {
      case Some(num) => asDouble(num)
      case _ => Double.NaN
    }
  }

  private def asDouble(value: Object): Double = value match {
    case num: Number => num.doubleValue
    case _ => Double.NaN
  }

  // Resolves ids of the form Name, ParentCol.Name, ParentRow.Name, RootCol.Name,
  // RootRow.Name, PreviousCol.Dim.Name and PreviousRow.Dim.Name
  private def findMP(id: Id): MeasureProcessor = {
    id.parts match {
      case List(simpleName) =>
        findSimpleMP(mp.intersection, simpleName)
      case List("ParentCol", simpleName) =>
        findParentColMP(simpleName)
      case List("ParentRow", simpleName) =>
       findParentRowMP(simpleName)
      case List("RootCol", simpleName) =>
        findRootColMP(simpleName)
      case List("RootRow", simpleName) =>
        findRootRowMP(simpleName)
      case List("PreviousCol", dimName, simpleName) =>
        findPreviousColMP(dimName, simpleName)
      case List("PreviousRow", dimName, simpleName) =>
        findPreviousRowMP(dimName, simpleName)
      case _ =>
        throw new IllegalArgumentException("Unknown id syntax: " + id.id)
    }
  }

  private def findSimpleMP(in: Intersection, name: String): MeasureProcessor = {
    in.getMeasureProcessor(name) match {
      case Some(target) => target
      case _ => in.addHiddenMeasureProcessor(name)
    }
  }

  private def findParentColMP(name: String): MeasureProcessor = {
    val parent = mp.intersection.parentCol match {
      case Some(in) => in
      // With no parent column intersection, the name resolves against the current intersection.
      case _ => mp.intersection
    }
    findSimpleMP(parent, name)
  }

  private def findParentRowMP(name: String): MeasureProcessor = {
    val parent = mp.intersection.parentRow match {
      case Some(in) => in
      case _ => mp.intersection
    }
    findSimpleMP(parent, name)
  }

  private def findRootColMP(name: String): MeasureProcessor = {
    // Prepending self keeps the list non-empty, so an intersection with no ancestors is its own
    // root.
    val last = (mp.intersection :: mp.intersection.ancestorsCol).last

    findSimpleMP(last, name)
  }

  private def findRootRowMP(name: String): MeasureProcessor = {
    val last = (mp.intersection :: mp.intersection.ancestorsRow).last

    findSimpleMP(last, name)
  }

  private def findPreviousColMP(dimName: String, name: String):MeasureProcessor = {
    val cp = mp.intersection.cp

    val ancestorsAndSelf = mp.intersection :: mp.intersection.ancestorsCol

    uptoIncluding(ancestorsAndSelf, { in: Intersection => in.colNode.level.id == dimName}) match {
      case Some(path) => {
        val reverse = path.reverse.iterator

        // The path's last element gives the column node whose previous sibling is looked up. The
        // remaining values, walked back down, select the matching descendant under that sibling.
        val parentColNode = reverse.next().colNode
        parentColNode.previousAdjacent match {
          case Some(tn) => {
            val colTn = tn.getDescendentByValue(reverse map {_.colNode.value} toList)
            colTn match {
              case Some(colNode) => findSimpleMP(cp.getIntersection(mp.intersection.rowNode, colNode), name)
              // When there is no previous node or no matching descendant, a NullMeasureProcessor
              // is used instead of failing.
              case _ => emptyMP
            }
          }
          case _ => emptyMP
        }
      }
      case _ => emptyMP
    }

  }

  /**
   * Mirrors findPreviousColMP on the row axis and keeps the current column node.
   */
  private def findPreviousRowMP(dimName: String, name: String): MeasureProcessor = {
    val cp = mp.intersection.cp

    val ancestorsAndSelf = mp.intersection :: mp.intersection.ancestorsRow

    uptoIncluding(ancestorsAndSelf, {in: Intersection => in.rowNode.level.id == dimName}) match {
      case Some(path) => {
        val reverse = path.reverse.iterator

        val parentRowNode = reverse.next().rowNode
        parentRowNode.previousAdjacent match {
          case Some(tn) => {
            val rowTn = tn.getDescendentByValue(reverse map {_.rowNode.value} toList)
            rowTn match {
              case Some(rowNode) => findSimpleMP(cp.getIntersection(rowNode, mp.intersection.colNode), name)
              case _ => emptyMP
            }
          }
          case _ => emptyMP
        }
      }
      case _ => emptyMP
    }

  }

  /**
   * Each call makes a new NullMeasureProcessor bound to the current intersection.
   */
  private def emptyMP = new NullMeasureProcessor(mp.intersection)

  /**
   * With this false, a call to undo falls through to the inherited throwing version.
   */
  val isUndoable = false
}
