/*
 * Pairs a row tree node with a column tree node and accumulates measure values for the result-set
 * rows that fall under both. init starts the measure processors and takes each node's row-index
 * iterator from the context; process is then called once per row index and moves both iterators
 * forward together. A matching row is applied to this intersection and to every summary reachable
 * through summaries. buildSummaries must run before collectedSummaries is first read, because that
 * lazy value fixes the summary list.
 */
package com.alvator.adhoc.cube

import java.sql.ResultSet

import scala.collection.mutable.ListBuffer

import com.alvator.adhoc._

class Intersection(val cp: CubeProcessor, val rowNode: TreeNode, val colNode: TreeNode)
    extends TableProcessor with ReadyState {

  val isLeaf: Boolean = rowNode.children.isEmpty && colNode.children.isEmpty

  /**
   * A node with no children is a leaf. Two leaves give Cell; a row node with children gives
   * HTotal, a column node with children gives VTotal, and both give Total.
   */
  val location: MeasureCondition.Location = (rowNode.children.isEmpty, colNode.children.isEmpty) match {
      case (true, true) => MeasureCondition.Cell
      case (false,true) => MeasureCondition.HTotal
      case (true,false) => MeasureCondition.VTotal
      case (false,false)=> MeasureCondition.Total
  }

  override def toString: String = s"[${rowNode.toString},${colNode.toString}]"

  /**
   * The processors come from the column level's expressions, but only when the row level has
   * expressions of its own; otherwise the list is empty.
   */
  val measureProcessors: List[MeasureProcessor] =
    rowNode.level.expressions match {
      case Nil => Nil
      case exprs => colNode.level.expressions.map(mexp => MeasureProcessor.build(this, mexp))
    }

  var hiddenMeasureProcessors: ListBuffer[MeasureProcessor] = ListBuffer.empty

  def getMeasureProcessor(measureName: String): Option[MeasureProcessor] = {
    measureProcessors.find(_.represents(measureName)).orElse(hiddenMeasureProcessors.find(_.represents(measureName)))
  }

  def getMeasureProcessor(idx: Int): Option[MeasureProcessor] =
    if (idx < 0 || measureProcessors.size <= idx)
      None
    else
      Some(measureProcessors(idx))

  var summaries: List[Intersection] = Nil
  var parentCol: Option[Intersection] = None
  var parentRow: Option[Intersection] = None

  /**
   * map returns the intersection for a node pair. With parents on both sides, summaries holds two
   * entries: the row parent with this column, and this row with the column parent.
   */
  def buildSummaries (map: (TreeNode, TreeNode) => Intersection): Unit = {
    summaries = (rowNode.parent, colNode.parent) match {
      case (None, None) => Nil
      case (Some(rowParent), None) => List(map(rowParent, colNode))
      case (None, Some(colParent)) => List(map(rowNode, colParent))
      case (Some(rowParent), Some(colParent)) => List(map(rowParent, colNode), map(rowNode, colParent))
    }

    // parent with same row
    parentCol = colNode.parent match {
      case Some(colParent) => Some(map(rowNode, colParent))
      case None => None
    }

    // parent with same col
    parentRow = rowNode.parent match {
      case Some(rowParent) => Some(map(rowParent, colNode))
      case None => None
    }
  }

  def ancestorsCol: List[Intersection] = {
    parentCol match {
      case None => Nil
      case Some(in) => in :: in.ancestorsCol
    }
  }

  def ancestorsRow: List[Intersection] = {
    parentRow match {
      case None => Nil
      case Some(in) => in :: in.ancestorsRow
    }
  }

  /**
   * Hidden processors are found by name through getMeasureProcessor. They are initialised here
   * with the cube table's schema instead of in init, and the schema must have at least one column.
   */
  def addHiddenMeasureProcessor(measureName: String): MeasureProcessor = {
    val mexp = MeasureExpression.build(measureName)
    val mp = MeasureProcessor.build(this, mexp)
    hiddenMeasureProcessors += mp

    val schema = cp.cube.config.table.schema
    require(schema.columns.size > 0)
    mp.init(schema)
    mp
  }

  /**
   * distinct drops intersections reached by both the row path and the column path, so each summary
   * receives a row only once.
   */
  lazy val collectedSummaries: List[Intersection] =
    summaries.map(i => collectSummaries(i)).flatten.distinct

  /**
   * A value of -1 marks an exhausted iterator, and the row and column cursors both use this
   * marker.
   */
  private var rowValues: Iterator[Int] = null
  private var rowNext: Int = -1
  private var colValues: Iterator[Int] = null
  private var colNext: Int = -1

  def init(schema: DataSchema, cxt: TableProcessorContext): Unit = {
    ready()
    measureProcessors.foreach(_.init(schema))

    rowValues = cxt.getValues(rowNode.index)
    colValues = cxt.getValues(colNode.index)
    advanceRow()
    advanceCol()
  }

  /**
   * idx must never decrease. For example, with row values 2,5 and column values 5: idx 2 finds
   * rowNext 2 but colNext 5, so nothing happens; idx 5 finds both at 5 and applies the row.
   */
  def process(idx: Int, rs: ResultSet): Unit = {
    if (rowNext < 0 || colNext < 0) {
      // no more hits for this intersection
    } else {
      while (rowNext >= 0 && rowNext < idx) advanceRow()
      if (rowNext >= 0) {
        while (colNext >= 0 && colNext < idx) advanceCol()
        if (rowNext == idx && colNext == idx) {
          apply(rs)
          collectedSummaries.foreach(_.apply(rs))
        }
      }
    }
  }

  private def advanceRow(): Unit = {
    if (rowValues.hasNext) {
      rowNext = rowValues.next()
    } else {
      rowNext = -1
    }
  }

  private def advanceCol(): Unit = {
    if (colValues.hasNext) {
      colNext = colValues.next()
    } else {
      colNext = -1
    }
  }

  def apply(rs: ResultSet): Unit = {
    measureProcessors.foreach(_.process(rs))
    hiddenMeasureProcessors.foreach(_.process(rs))
  }

  def undoSummaries(): Unit = {
    collectedSummaries.foreach(_.undoFrom(this))
  }

  /**
   * Each standard processor here is paired with i's processor that has the same expression text
   * and undoes its values; other processor types are skipped.
   */
  def undoFrom (i: Intersection): Unit = {
    standardMeasureProcessors(measureProcessors).foreach {
      smp => i.measureProcessorMatching(smp).foreach(smp.undoFrom)
    }
    standardMeasureProcessors(hiddenMeasureProcessors.toList).foreach {
      smp => i.measureProcessorMatching(smp).foreach(smp.undoFrom)
    }
  }

  private def measureProcessorMatching (mp: StandardMeasureProcessor): Option[StandardMeasureProcessor] =
    standardMeasureProcessors(measureProcessors ++ hiddenMeasureProcessors).find (
      mine => mine.mexp.expression == mp.mexp.expression)

  /**
   * Keeps only the StandardMeasureProcessor entries and preserves their order.
   */
  def standardMeasureProcessors(mps: List[MeasureProcessor]): List[StandardMeasureProcessor] = {
    mps match {
      case Nil => Nil
      case (h: StandardMeasureProcessor)::tail => h::standardMeasureProcessors(tail)
      case h::tail => standardMeasureProcessors(tail)
    }
  }

  // the intersection itself followed by all of its summaries, recursively
  private def collectSummaries(intersection: Intersection): List[Intersection] =
    intersection :: (Nil ++ intersection.summaries.map(i => collectSummaries(i)).flatten)

}
