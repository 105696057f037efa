/*
 * Parses a version "1" XML cube request into a CubeRequest holding row and column axes, measure
 * ids, choice and post filters, an optional chart and render details. build reads the required
 * child elements and builds the measures first, so that a chart naming a missing measure can be
 * dropped. It then builds each axis from its levels elements. Each levels element gets its own set
 * of dimension indexes, filled level by level, so a level's measure expressions may refer back
 * only to dimensions placed at or before it on that axis. Two separate digests hash the parts of
 * the request that affect data and the parts that affect rendering.
 */
package com.alvator.adhoc.cube.request

import scala.collection.mutable.{HashSet, ListBuffer}
import scala.xml.Node

import com.alvator.adhoc.cube._
import com.alvator.render.RenderDetails
import com.alvator.v2.LoggingHelper
import com.alvator.v2.XMLUtil._
import com.alvator.v2.crypt.CryptUtil

class CubeRequest(
  val config : CubeConfig,
  val rows : List[CubeRequestAxis],
  val cols : List[CubeRequestAxis],
  val measures : List[String],
  val filters : List[ChoiceFilter],
  val postFilters : List[PostFilter],
  val chart : Option[Chart],
  val renderDetails : RenderDetails) {

  /**
   * A dimension used by several axes appears once, because the results are folded into a Set.
   */
  def dimsUsed : Set[String] = (rows ++ cols)
    .foldLeft(Set.empty[String]){(set, cra) => set ++ cra.dimsUsed}
  val mimeType = renderDetails.mimeType
}

object CubeRequest extends LoggingHelper {

  sealed case class RowCol()

  /**
   * A case class with no fields makes ROW == COL true, so allowedExpression tells the two apart by
   * reference with eq.
   */
  val ROW = new RowCol()
  val COL = new RowCol()

  def build(cp : CubeProcessor, dimMap : Map[String, DimensionIndex], root : Node) : CubeRequest = {
    val version = textOrFail(root, "@version")
    // Only "1" is accepted; an empty value and any other value both throw
    // IllegalArgumentException.
    version match {
      case "" => throw new IllegalArgumentException("Cube request version attribute required")
      case "1" => {
        val filtersElem = childOrFail(root, "filters")
        val rowsElem = childOrFail(root, "rows")
        val colsElem = childOrFail(root, "cols")
        val measuresElem = childOrFail(root, "measures")

        val measures = buildMeasureList(measuresElem)

        // With 3 measures a chart on measure 0, 1 or 2 is kept, and a chart on measure 3 becomes
        // None.
        val chart = getChart(root, measures.size)

        val (choice, post) = buildFilterLists(filtersElem)
        
        val rows = buildAxisList(ROW, dimMap, rowsElem)
        val cols = buildAxisList(COL, dimMap, colsElem)
        val renderDetails = getRenderDetails(root)

        new CubeRequest(cp.cube.config, rows, cols, measures, choice, post, chart, renderDetails)
      }
      case v => throw new IllegalArgumentException("Cube request version \"" + v + "\" not supported")
    }
  }

  def getMeasureCount(root : Node) : Int = {
    val measuresElem = childOrFail(root, "measures")
    val measures = buildMeasureList(measuresElem)
    measures.size
  }

  def getRenderDetails(root : Node) : RenderDetails = {
    RenderDetails.build(childOrFail(root, "render-details"))
  }

  def getChart(root : Node, measureCount : Int) : Option[Chart] =
    getChart(root).filter(ch => ch.measure < measureCount)

  def getChart(root : Node) : Option[Chart] =
      child(root, "chart").map(Chart.build(_))

  /**
   * Hashes mod with the serialized filters, rows, cols and chart, where a missing chart adds "".
   * Measures and render-details are left out, so changing them keeps the same digest.
   */
  def getDataDigest(mod : Int, root : Node) : String = {
    val filtersElem = childOrFail(root, "filters").toString
    val rowsElem = childOrFail(root, "rows").toString
    val colsElem = childOrFail(root, "cols").toString
    val chartString = child(root, "chart").map(_.toString).getOrElse("")
    CryptUtil.hexString(CryptUtil.getKey(mod + filtersElem + rowsElem + colsElem + chartString))
  }

  /**
   * Covers only chart and render-details, so it changes independently of the data digest.
   */
  def getRenderDigest(root : Node) : String = {
    val chart = child(root, "chart").map(_.toString).getOrElse("")
    val rd = childOrFail(root, "render-details").toString
    CryptUtil.hexString(CryptUtil.getKey(chart + rd))
  }

  def buildMeasureList(holder : Node) : List[String] = {
    (holder \ "measure") map(m => textOrFail(m, "@id")) toList
  }

  /**
   * Choice filters are combined by Filter.merge, while post filters keep their document order.
   */
  def buildFilterLists(holder : Node) : (List[ChoiceFilter], List[PostFilter]) = {
    val individual : Seq[Filter] = (holder \ "filter").map(Filter.build(_))
    val (choices, post) = splitFilters(individual)
    (Filter.merge(choices) toList, post toList)
  }

  def splitFilters(filters : Seq[Filter]) : (Seq[ChoiceFilter], Seq[PostFilter]) = {
    val choice = new ListBuffer[ChoiceFilter]
    val post = new ListBuffer[PostFilter]
    for(f <- filters) f match {
      case cf : ChoiceFilter => choice += cf
      case pf : PostFilter => post += pf
      // A filter that is neither kind is dropped.
      case _ =>
    }
    (choice, post)
  }

  def buildAxisList(rc : RowCol, dimMap : Map[String, DimensionIndex], holder : Node) : List[CubeRequestAxis] =
    (holder \ "levels").map(levels => buildList(rc, dimMap, levels)) toList

  def buildList(rc : RowCol, dimMap : Map[String, DimensionIndex], levels : Node) : CubeRequestAxis = {
    // A new set for each levels element keeps PreviousRow/PreviousCol checks from seeing
    // dimensions from other axes or groups.
    var dimSet = new HashSet[String]
    val list : List[Level] = (levels \ "level").map(level => buildLevel(rc, dimMap, level, dimSet)).toList
    // Only the exact text "true" enables it; a missing attribute reads as "" and gives false.
    val hideEmpty : Boolean = attr(levels, "@hide-empty") == "true"
    val totalsAfter : TotalsPosition = attr(levels, "@totals-after") match {
      case "true" => TotalsAfter
      case _ => TotalsBefore
    }
    new CubeRequestAxis(list, hideEmpty, totalsAfter)
  }

  def buildLevel(rc : RowCol, dimMap : Map[String, DimensionIndex], level : Node, dimSet : HashSet[String]) : Level = {
    val label : String = attr(level, "@label")
    val index : String = attr(level, "@index")
    val initialMeasures : List[MeasureExpression] = (level \ "measure-exp").map(m => MeasureExpression.build(m)).toList
    // The level's own index is added before filtering. A level with index "region" may therefore
    // use PreviousRow:region itself.
    if (index != "") dimSet += index
    val measures : List[MeasureExpression] = initialMeasures.filter(mexp => allowedExpression(rc, dimSet, mexp))

    if ((level \ "@type").text == "root") new RootLevel("", label, measures)
    else {
      val sort = attr(level, "@sort")
      // A non-root level with an unknown or empty index makes the Map apply throw
      // NoSuchElementException.
      val dimIdx : DimensionIndex = dimMap(index)
      val dimValueMap = Map.empty[String, AnyRef] ++ dimIdx.keys.map(o => (o.toString, o))
      val choiceNames = (level \ "choice").map(_.text).toList
      val choices = dimIdx.extractAndSort(choiceNames, sort)
      new DimLevel(index, dimIdx, choices, label, measures)
    }
  }

  // A PreviousRow/PreviousCol reference is only allowed for a dimension already placed on the same axis
  private def allowedExpression(rc : RowCol, dimSet : HashSet[String], mexp : MeasureExpression) : Boolean = {
    mexp.expressionIds.foreach(id => {
      id.parts match {
        // Needs at least two id parts, and measure binds the remaining list. The guard means a
        // PreviousCol id on the row axis, or PreviousRow on the column axis, is never checked
        // here.
        case "PreviousRow" :: dim :: measure if rc eq ROW => {
          if (!dimSet.contains(dim)) {
            debug("expression disallowed: PreviousRow : " + dim + ":" + measure)
            // This return inside the foreach closure exits allowedExpression itself, not only the
            // closure.
            return false
          }
        }
        case "PreviousCol" :: dim :: measure if rc eq COL => {
          if (!dimSet.contains(dim)) {
            debug("expression disallowed: PreviousCol : " + dim + ":" + measure)
            return false
          }
        }
        case _ =>
      }
    })
    true
  }

  /**
   * An absent attribute yields "", because text of an empty NodeSeq is empty.
   */
  def attr(e : Node, s : String) : String = (e \ s).text

}
