/*
 * Holds the configurable cell limit and the trait through which a cube's pivot result is read.
 * That result covers row and column trees, visible nodes and intersection cells.
 */
package com.alvator.adhoc.cube

import com.alvator.adhoc.cube.CubeProcessor._
import com.alvator.adhoc.cube.request.CubeRequest

object CubeProcessor {
  /**
   * Read once, when the object is initialised. A non-numeric system property makes toInt throw at
   * that point.
   */
  val CellLimit = determineCellLimit()

  def determineCellLimit() = {
    val limit = System.getProperty("elx.adhoc.cube.cell.limit")

    if (limit == null) 40000 else limit.toInt
  }
}

trait CubeProcessor {
  def cube : Cube
  def request : CubeRequest

  def rowRoots : List[RootTreeNode]
  def colRoots : List[RootTreeNode]

  def rowList : List[TreeNode]
  def colList : List[TreeNode]

  def visibleRows : List[TreeNode]
  def visibleCols : List[TreeNode]

  def fieldsPerRow : Int

  def intersections : Array[Intersection]
  def getIntersection(row : TreeNode, col : TreeNode) : Intersection

  def getName() = cube.table.name

  /**
   * For example, 300 rows times 200 columns is 60000 cells, which exceeds the default limit of
   * 40000.
   */
  def totalCellCount = rowList.size * colList.size
  def exceedsCellLimit = totalCellCount > CellLimit

  def noRecordsAvailable : Boolean

  def measures(id : String) = cube.measures(id)
}
