/*
 * Numbers the cube's row and column nodes by list position, keeps those with expressions as
 * visible, and looks up row/column intersections in a flat row-major array.
 */
package com.alvator.adhoc.cube

import com.alvator.adhoc.cube.request.CubeRequest

class BasicCubeProcessor(val cube: Cube,
                         val request: CubeRequest,
                         val rowRoots: List[RootTreeNode],
                         val colRoots: List[RootTreeNode],
                         val rowList: List[TreeNode],
                         val colList: List[TreeNode],
                         val intersections: Array[Intersection])
  extends CubeProcessor {

  rowList.zipWithIndex.foreach {
    case (node, i) => node.idx = i
  }

  val visibleRows = rowList.filter(r => r.expressions.size > 0)

  colList.zipWithIndex.foreach {
    case (node, i) => node.idx = i
  }

  val visibleCols = colList.filter(col => col.expressions.size > 0)

  val fieldsPerRow = visibleCols.foldLeft(0)(
    (count, tn) => count + tn.expressions.size)

  val noRecordsAvailable = false

  def getIntersection(rowNode: TreeNode, colNode: TreeNode): Intersection = {
    val rowIdx = rowNode.idx
    val colIdx = colNode.idx
    // Row-major layout: with 4 columns, row 2 and column 1 give index 2*4+1 = 9.
    val idx = rowIdx * colList.size + colIdx
    val ret = intersections(idx)
    // These checks throw IllegalArgumentException if the array entry was not built for this row
    // and column pair.
    require(ret.rowNode == rowNode)
    require(ret.colNode == colNode)
    ret
  }
}
