package com.alvator.adhoc.cube

import java.math.{BigDecimal => JBigDecimal}
import java.math.BigInteger
import scala.util.Sorting

import com.alvator.adhoc.cube.request._
import com.alvator.v2.LoggingHelper

class PostProcessor(val cp: CubeProcessor) extends LoggingHelper {

  /**
   * Every filter is evaluated against the unfiltered cube, and the rejects are merged before
   * anything is removed, so filter order does not change the result.
   */
  def reject(filters: List[PostFilter]): Reject = {
    filters.foldLeft(Reject(Nil, Nil))(
      (r, f) ⇒ r + applyPostFilter(f)
    )
  }

  def remove(reject: Reject): CubeProcessor = {

    // With nothing to reject, the same processor is returned rather than a copy.
    if (reject.isEmpty) {
      cp
    } else {

      val rows = Set.empty[TreeNode] ++ reject.rows.map(_.rowNode)
      val cols = Set.empty[TreeNode] ++ reject.cols.map(_.colNode)

      // Detach the rejected row nodes from their parents
      for (n ← reject.rows) n.rowNode.parent.foreach(
        _.children -= n.rowNode
      )
      // Detach the rejected col nodes from their parents
      for (n ← reject.cols) n.colNode.parent.foreach(
        _.children -= n.colNode
      )

      // The trees are walked after detaching, so the descendants of a rejected node drop out with
      // it.
      val remainingRows = remainingNodes(cp.rowRoots)

      // Keep only the rows still present in the row trees
      val newRowList = cp.rowList.filter(n ⇒ remainingRows.contains(n))

      val remainingCols = remainingNodes(cp.colRoots)

      // Keep only the cols still present in the col trees
      val newColList = cp.colList.filter(n ⇒ remainingCols.contains(n))

      // Splitting intersections into 2 sets: those involving removed rows
      // or columns and those which are not affected by the removal:
      val (newIntersections, rejects) = cp.intersections.partition {
        i ⇒ remainingRows.contains(i.rowNode) && remainingCols.contains(i.colNode)
      }

      // Remove summary updates in the intersections to be deleted
      for (r ← rejects) {
        // Rejected cells are taken out of the summaries they fed, so the totals in the remaining
        // cells no longer count them.
        r.undoSummaries
      }

      // The rows and columns passed here are the trees already changed by the detaching above, not
      // copies.
      new BasicCubeProcessor(
        cp.cube,
        cp.request,
        cp.rowRoots,
        cp.colRoots,
        newRowList,
        newColList,
        newIntersections.toArray
      )
    }
  }

  /**
   * Lists nodes in pre-order: each root, then its subtrees, left to right.
   */
  def remainingNodes(roots: Seq[TreeNode]): List[TreeNode] = {
    roots.foldLeft(Nil: List[TreeNode])(
      (l, r) ⇒ l ::: remainingNodes(r)
    )
  }

  def remainingNodes(root: TreeNode): List[TreeNode] = {
    root :: root.children.foldLeft(
      Nil: List[TreeNode])(
      (l, r) ⇒ l ::: remainingNodes(r))
  }

  def applyPostFilter(filter: PostFilter): Reject = filter match {
    case f: CompareFilter ⇒ applyCompareFilter(f)
    case f: ExtractFilter ⇒ applyExtractFilter(f)
    // Only compare and extract filters are supported; any other filter type aborts the whole
    // reject pass.
    case _ ⇒ throw new IllegalArgumentException(
      s"Unknown PostFilter type: $filter"
    )
  }

  def applyCompareFilter(filter: CompareFilter): Reject = {
    // A filter on a field or measure the request does not use is skipped with a warning and
    // rejects nothing.
    if (!cp.request.dimsUsed.contains(filter.field)) {
      warn(() ⇒ s"field not used: ${filter.field}")
      Reject(Nil, Nil)

    } else if (!cp.request.measures.contains(filter.measure)) {
      warn(() ⇒ s"measure not used: ${filter.measure}")
      Reject(Nil, Nil)

    } else {

      // The measure's position in the request is used as the measure processor index in each
      // intersection.
      val measureIdx = cp.request.measures.indexOf(filter.measure)

      // Find all row nodes matching filter
      val rowNodesMatching = cp.rowRoots.flatMap(
        _.descendentsAndSelf.filter(_.level.holdsField(filter.field))
      )

      // Find all col nodes having expressions (i.e. total nodes)
      val colTotalRoots = getNodesWithExpressions(cp.colRoots)

      // Cartesian join of the above 2 lists yields intersection candidates for row remove
      val candidatesForRowRemoval = for (
        row ← rowNodesMatching;
        col ← colTotalRoots
      ) yield cp.getIntersection(row, col)

      // Apply filter on candidate intersections
      val rowsToRemove = candidatesForRowRemoval.filter(intersection ⇒
        intersection.getMeasureProcessor(measureIdx) match {
          // A row is rejected when the filter rejects its value at any column total.
          case Some(mp) ⇒ filter.reject(mp)
          case None ⇒
            warn(() ⇒ s"rowsToRemove no measure for ${filter.measure}(idx=$measureIdx)")
            false
        })

      // ------------------------------------------------------------------------------

      // Find all col nodes matching filter
      val colNodesMatching = cp.colRoots.flatMap(
        _.descendentsAndSelf.filter(_.level.holdsField(filter.field))
      )

      // Find all row nodes having expressions (i.e. total nodes)
      val rowTotalRoots = getNodesWithExpressions(cp.rowRoots)

      // Cartesian join of the above 2 lists yields intersection candidates for col remove
      val candidatesForColRemoval = for (
        col ← colNodesMatching;
        row ← rowTotalRoots
      ) yield cp.getIntersection(row, col)

      // Apply filter on candidate intersections
      val colsToRemove = candidatesForColRemoval.filter(intersection ⇒
        intersection.getMeasureProcessor(measureIdx) match {
          case Some(mp) ⇒ filter.reject(mp)
          case None ⇒
            warn(() ⇒ s"colsToRemove no measure for ${filter.measure}")
            false
        })

      Reject(rowsToRemove, colsToRemove)
    }
  }

  def applyExtractFilter(filter: ExtractFilter): Reject = {
    if (!cp.request.dimsUsed.contains(filter.field)) {
      warn(() ⇒ s"field not used: ${filter.field}")
      Reject(Nil, Nil)
      
    } else if (!cp.request.measures.contains(filter.measure)) {
      warn(() ⇒ s"measure not used: ${filter.measure}")
      Reject(Nil, Nil)

    } else {

      val measureIdx = cp.request.measures.indexOf(filter.measure)

      // Find all row nodes matching filter: i.e. "detail" nodes, not "Total"
      val rowNodesMatching = cp.rowRoots.flatMap(
        _.descendentsAndSelf.filter(_.level.holdsField(filter.field))
      )

      // Ranking is done separately under each column root, so the count or percent applies per
      // root.
      var reject = Reject(Nil, Nil)

      // This is a n ^ 2 loop
      for (colRoot ← cp.colRoots) {

        // Find all col nodes "covered" by the current root
        val colTotalRoots = getNodesWithExpressions(List(colRoot))

        // Cartesian join of the above 2 lists yields intersection candidates
        val candidatesForRowRemoval = for (
          row ← rowNodesMatching;
          col ← colTotalRoots
        ) yield cp.getIntersection(row, col)

        candidatesForRowRemoval.foreach { i ⇒
          // Not-ready cells are printed first so the failing require below can be traced to a
          // cell.
          if (!i.isReady)
            println(s"Not ready: row=${i.rowNode} col=${i.colNode}")
        }
        // All intersections must be computed at this stage
        candidatesForRowRemoval.foreach(i ⇒ require(i.isReady))

        // Sort candidates by measure value
        val sortedCandidates = sort(measureIdx, candidatesForRowRemoval)

        // Determine candidates to reject
        val rejectedRows = itemsToRemove(filter, sortedCandidates)

        reject += Reject(rejectedRows.toList, Nil)
      }

      // ----------------------------------------------------------------------

      // Find all col nodes matching filter: i.e. "detail" nodes, not "Total"
      val colNodesMatching = cp.colRoots.flatMap(
        _.descendentsAndSelf.filter(_.level.holdsField(filter.field))
      )

      // This is a n ^ 2 loop
      for (rowRoot ← cp.rowRoots) {

        // Find all row nodes "covered" by the current root
        val rowTotalRoots = getNodesWithExpressions(List(rowRoot))

        // Cartesian join of the above 2 lists yields intersection candidates
        val candidatesForColRemoval = for (
          col ← colNodesMatching;
          row ← rowTotalRoots
        ) yield cp.getIntersection(row, col)

        // Sort candidates by measure value
        val sortedCandidates = sort(measureIdx, candidatesForColRemoval)

        // Determine candidates to reject
        val rejectedCols = itemsToRemove(filter, sortedCandidates)

        // Column candidates are ranked without the readiness check done for rows.
        reject += Reject(Nil, rejectedCols.toList)
      }

      reject
    }
  }

  // Function used to find nodes which have associated expressions because
  // these nodes represent "Total" nodes.
  // If a node has expressions then it is considered a "Total" node and it is
  // added to the result and the search ends there (ie. we don't look at the children).
  // If a node does not have expressions then it is considered a "detail" node
  // and the search continues into its children.
  def getNodesWithExpressions(nodes: Seq[TreeNode]): Seq[TreeNode] = {
    nodes.flatMap(node ⇒
      if (!node.expressions.isEmpty) List(node)
      else getNodesWithExpressions(node.children)
    )
  }

  /**
   * Intersections with no result for the measure are dropped here, so an extract filter never
   * rejects them. The sort is ascending, and ties keep their candidate order.
   */
  def sort(
    measureIdx: Int,
    intersections: Seq[Intersection]
  ): Array[Intersection] = {

    // Create tuples with intersection and measure value, discarding non numeric values
    val tuples = intersections.flatMap(i ⇒
      i.getMeasureProcessor(measureIdx).flatMap(_.result).map(
        n ⇒ asBigDecimal(n)
      ).map(
        (i, _)
      )
    ).toArray

    // Sort array of tuples by measure value
    val sortedTuples = Sorting.stableSort(
      tuples: Seq[(Intersection, BigDecimal)],
      (e1: (Intersection, BigDecimal), e2: (Intersection, BigDecimal)) =>
        e1._2 < e2._2
    )

    // Strip tuples of measure values and return just intersections
    sortedTuples.map(_._1)
  }

  def asBigDecimal(n: Number): BigDecimal = n match {
    case n: java.lang.Long ⇒ new BigDecimal(new JBigDecimal(n.longValue))
    case n: java.lang.Integer ⇒ new BigDecimal(new JBigDecimal(n.intValue))
    case n: java.lang.Short ⇒ new BigDecimal(new JBigDecimal(n.shortValue))
    case n: java.lang.Byte ⇒ new BigDecimal(new JBigDecimal(n.byteValue))
    // The double's exact binary value is kept, so 0.1 does not become exactly 0.1. NaN or infinity
    // makes the JBigDecimal constructor throw NumberFormatException.
    case n: java.lang.Double ⇒ new BigDecimal(new JBigDecimal(n.doubleValue))
    case n: java.lang.Float ⇒ new BigDecimal(new JBigDecimal(n.floatValue))
    case n: java.math.BigDecimal ⇒ new BigDecimal(n)
    case n: BigInteger ⇒ new BigDecimal(new JBigDecimal(n))
    case _ ⇒ throw new IllegalArgumentException(
      s"Unsupported number type: ${n.getClass}"
    )
  }

  // Calculate # of intersections to remove
  def itemsToRemove(filter: ExtractFilter, all: Array[Intersection]): Seq[Intersection] = {

    // Returns the intersections to reject, not the ones to keep. The input must be sorted
    // ascending.
    filter.value match {

      // A value of 0 rejects every ranked candidate.
      case 0 ⇒ all

      // Keeping 100 percent rejects nothing.
      case 100 if filter.percent ⇒ Nil

      case _ ⇒
        // Slice the Array
        val len = filter.percent match {
          case false ⇒ math.min(filter.value, all.length).toInt
          case true ⇒
            // With 10 candidates and 25 percent, 2 are kept. A small percent still keeps at least
            // 1, so 5 percent of 10 keeps 1.
            val curr = all.length * filter.value / 100
            val upTo = math.max(1.0, curr)
            math.min(upTo, all.length).toInt
        }

        val res = filter.top match {
          // top keeps the len largest values at the end of the array and rejects the rest.
          // Otherwise the len smallest are kept.
          case true ⇒ all.slice(0, all.length - len)
          case false ⇒ all.slice(len, all.length)
        }

        res
    }
    
  }
}
