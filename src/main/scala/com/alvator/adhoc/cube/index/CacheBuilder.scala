/*
 * Precomputes index intersections for each predefined report in the cube config, and does it while
 * the object is being constructed. For each predef, only its choice filters are kept and merged,
 * and their indexes are intersected into a top-level index. build then splits that index by every
 * key of the row and column dimensions in turn. A failure in one predef is logged and the loop
 * moves on.
 */
package com.alvator.adhoc.cube.index

import com.alvator.adhoc.cube.request._
import com.alvator.adhoc.cube.{Cube, DimensionIndex}
import com.alvator.v2._
import scala.xml.Node

class CacheBuilder(val cube : Cube) extends LoggingHelper {
  import cube._

  val indexes = cube.loadIndexes
  IndexUtil.resetStatistics()
  config.predefs.foreach(p => {
    info("cachePreDef: " + p.id)
    try {

      val (cf, pf) = CubeRequest.splitFilters(p.filters.map(Filter.build(_)) filter {
        case _ : ChoiceFilter => true
        case _ => false
      })

      val choices = Filter.merge(cf)

      val topLevelIndex = 
        // Each choice filter contributes the union of its choices, and the fold starts from
        // Index.all, so a predef without choice filters selects every record.
        choices.map(getIndex).foldLeft(Index.all)(IndexUtil.intersect(_, _))

      if (topLevelIndex.isEmpty)
        warn("topLevelIndex excludes all records")

      val rows = build(p.rows, topLevelIndex, topLevelIndex)

      val cols = build(p.columns, topLevelIndex, topLevelIndex)

      info("rows=" + rows.size + " cols=" + cols.size + " intersections=" + (rows.size * cols.size))

    } catch {
      case t : Throwable  =>
        warn("Error caching predef " + p.id + " : " + t)
    }
  })
  IndexUtil.printStatistics()

  /**
   * Intersects the current index with each key of the first dimension,
   * then descends into the remaining dimensions.
   */
  private def build(nodes : List[Node], idx : Index, top : Index) : List[Index] =
    nodes match {
      case head :: tail => {
        val id = XMLUtil.textOrFail(head, "@id")
        // With base="true" this level restarts from the predef's top-level index instead of the
        // subset chosen by the parent key.
        val curr = "true" == XMLUtil.textOrElse(head, "@base", "false") match {
          case true => top
          case false => idx
        }
        val dim = indexes(id)
        // Each key yields its own intersection followed by everything deeper, in depth-first
        // order: two keys over a dimension with three keys give 2 × (1 + 3) = 8 indexes.
        dim.keys.flatMap(value => {
          val idx2 = IndexUtil.intersect(curr, dim.optIndex(value).get)
          idx2 :: build(tail, idx2, top)
        })
      }
      case Nil => Nil
    }

  /**
   * Limit results based on the entries in choice filters 
   */
  private def getIndex(filter : ChoiceFilter) : Index = {
    val dimIdx = indexes(filter.field)
    filter.choices.map(dimIdx.index(_)).reduceLeft(IndexUtil.union(_, _))
  }
}
