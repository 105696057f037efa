/*
 * Builds and runs an ad hoc cube query from a request XML node. Construction happens in a fixed
 * order: load indexes, parse the request, intersect the filter indexes, build row and column
 * trees, and flatten them into ordered lists. It then creates one intersection per row/column pair
 * and builds their summaries. run() then streams table records through a processor that feeds the
 * leaf intersections, unless the cell limit is exceeded or the filters leave no records.
 */
package com.alvator.adhoc.cube

import java.sql.ResultSet

import com.alvator.adhoc.cube.config.Table
import com.alvator.adhoc.cube.index.{Index, IndexUtil}
import com.alvator.util.Memory.mark
import com.alvator.adhoc.cube.request._
import com.alvator.adhoc.cube.secure.RowColSecurity
import com.alvator.v2.LoggingHelper

import scala.collection.mutable.ListBuffer
import scala.xml._

class FullCubeProcessor(val cube: Cube, val requestXML: Node) extends CubeProcessor with LoggingHelper {
  /**
   * Sends debug output to the info level, so the construction progress messages are always logged.
   */
  override def debug(message: => AnyRef): Unit = {
    info(message)
  }

  private val indexes = cube.loadIndexes

  /**
   * Only leaf intersections are handed to the parent processor for record processing. init still
   * initializes every intersection, including non-leaf ones.
   */
  private class TMP(val fullList: Seq[Intersection]) extends TableMultiProcessor(fullList.filter(i => i.isLeaf)) with LoggingHelper {
    info("Processing " + tps.size + " leaf intersections (" + fullList.size + " in total)")

    override def init(schema: DataSchema, cxt: TableProcessorContext): Unit = {
      for (i <- fullList) {
        i.init(schema, cxt)
      }
    }

    override def process(idx: Int, rs: ResultSet): Unit = {
      // Records a memory mark at record 0 and every 1000th record after it.
      if (idx % 1000 == 0) mark("After " + idx + " records")

      super.process(idx, rs)
    }
  }

  def attr(e : Node, s : String) = {
    (e \ s).text
  }

  debug("building request")
  val request: CubeRequest = CubeRequest.build(this, indexes, requestXML)

  /**
   * Combines the indexes of all chosen values of one field with a union. reduceLeft needs at least
   * one choice and throws if the list is empty.
   */
  private def getIndex(filter: ChoiceFilter) = {
    val dimIdx = indexes(filter.field)
    filter.choices.map(x => dimIdx.index(x)).reduceLeft((a, b) => IndexUtil.union(a, b))
  }

  /**
   * Starts from Index.all and intersects each filter's index, so a request with no filters keeps
   * every record.
   */
  private val topLevelIndex: Index = request.filters.map(getIndex(_)).foldLeft(Index.all)((a, b) => IndexUtil.intersect(a, b))

  debug("building row roots")
  val rowRoots = request.rows.map(allNodes => TreeNode.build(indexes, allNodes, topLevelIndex))

  debug("building column roots")
  val colRoots = request.cols.map(allNodes => TreeNode.build(indexes, allNodes, topLevelIndex))

  private def buildNodeSequence(roots: List[RootTreeNode]) = {
    val ret = new ListBuffer[TreeNode]
    for (root <- roots) {
      // TotalsAfter walks bottom-up, so a total follows its children. TotalsBefore walks top-down,
      // so it precedes them.
      root.axis.totalsPosition match {
        case TotalsAfter  => TreeNode.bottomUp(root, (tn: TreeNode) => ret += tn)
        case TotalsBefore => TreeNode.topDown (root, (tn: TreeNode) => ret += tn)
      }
    }
    ret.toList
  }

  /**
    * Sequence of nodes to be found on rows, which may or may not be
    * displayed depending on the measure filters.
    */
  debug("building row node tree")
  val rowList: List[TreeNode] = buildNodeSequence(rowRoots)
  // Assigns each node its position in the list. getIntersection relies on these positions, so they
  // must be set before the summaries are built.
  for (i <- rowList.indices) {
    rowList(i).idx = i
  }
  /**
   * A node counts as visible only when it has at least one expression.
   */
  val visibleRows = rowList.filter(r => r.expressions.size > 0)

  /**
    * Sequence of nodes to be found on columns, which may or may not
    * be displayed depending on the measure filters.
    */
  debug("building column node tree")
  val colList: List[TreeNode] = buildNodeSequence(colRoots)
  for (i <- colList.indices) {
    colList(i).idx = i
  }
  val visibleCols = colList.filter(_.expressions.size > 0)

  /**
    * Blast a row into cells
    */
  val fieldsPerRow = visibleCols.foldLeft(0)(_ + _.expressions.size)

  // One intersection per row/column pair, stored row by row
  debug("building intersections")
  val iList = new ListBuffer[Intersection]
  for (row <- rowList) {
    for (col <- colList) {
      iList += new Intersection(this, row, col)
    }
  }
  val intersections = iList.toArray

  debug("building summaries")
  // Summaries look up other intersections through getIntersection, so the full array must already
  // exist.
  for (i <- intersections) { i.buildSummaries(getIntersection) }
  debug("summaries built")

  def noRecordsAvailable(): Boolean = !topLevelIndex.iterator.hasNext

  def run(): Unit = {
    // The cell-limit check runs before the empty-filter check. Either condition logs a warning and
    // processes nothing.
    if (exceedsCellLimit)
      warn(s"Requested cube with ${totalCellCount} cells exceeds maximum allowed (${CubeProcessor.CellLimit})")
    else if (noRecordsAvailable)
      warn("Filters exclude all available records")
    else {
      val cxt = new TableProcessorContext

      val tmp = new TMP(intersections)
      // Row/column security may wrap or restrict the processor before iteration begins.
      val filteredTMP = RowColSecurity.filterRows(cube, tmp)

      Table.iterate(cube.config, 0, filteredTMP, cxt)
      debug("run completed")
    }
  }

  def getIntersection(rowNode: TreeNode, colNode: TreeNode): Intersection = {
    val rowIdx = rowNode.idx
    val colIdx = colNode.idx
    // Row-major lookup: with 3 columns, row 2 and column 1 map to index 2*3+1 = 7.
    val idx = (rowIdx * colList.size) + colIdx
    intersections(idx)
  }

  /**
   * Prints the measure processor counts for the intersections of the first row, which are the
   * first colList.size entries.
   */
  private def dumpFirstRowIntersections() = {
    val len = colList.size
    val it = intersections.iterator
    var line = it.take(len).toList

    println("colList.size=" + colList.size)
    println(line.map(_.measureProcessors.size).mkString)
    line.foreach(i => println("colNode.idx=" + i.colNode.idx + " " + i.colNode.expressions))
  }

  private def dumpIntersections() = {
    val len = colList.size
    val it = intersections.iterator

    while (it.hasNext) {
      var line = it.take(len)
      println(line.map(_.measureProcessors.size).mkString)
    }
  }
}
