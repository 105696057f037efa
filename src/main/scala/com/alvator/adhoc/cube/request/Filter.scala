package com.alvator.adhoc.cube.request

import com.alvator.adhoc.cube.{Intersection, MeasureProcessor}
import com.alvator.v2.{LoggingHelper, XMLUtil}
import scala.xml._

/**
  * Filter for restricting the dimensional intersections.
  */
class Filter

/**
  * A filter for choosing particular fields in a lattice dimension.  This type of filter is always applied
  * to the lattice before the crosstab.
  *
  * @param field the name of the field (a lattice dimension) that is filtered
  * @param choices the valus that are accepted by this filter ('ored').
  */
class ChoiceFilter(val field: String, val choices: List[String]) extends Filter {

  override def toString = field + choices.mkString("[", ",", "]")
}

/**
  * Base type for those filters that apply to one or more header elements in the crosstab.  This
  * type of filter is always processed after the crosstab.
  *
  */
class PostFilter extends Filter {
  /**
   * Splits "a=b|c" into a -> b and c -> "", so bare flags such as "top" become keys; with a
   * repeated key the later value wins.
   */
  def buildMap(s: String) = {
    Map.empty[String, String] ++ s.split("\\|").map(s => {
      val idx = s.indexOf("=")
      if (idx >= 0) s.substring(0, idx) -> s.substring(idx + 1) else s -> ""
    })
  }
}

/**
  * An extract filter rejects those headers in the crosstab whose aggregate value (measure) is not
  * in the top x or bottom x of the values of the headers on that axis.  The top or bottom can be
  * specified as an absolute number or a percentage.
  *
  * @param field the header to which the filter is applied
  * @param expression a string expression of the filter.  This is parsed at construction time
  */
class ExtractFilter(val field: String, val expression: String) extends PostFilter {
  val end = expression.indexOf(']')
  /**
   * Offset 9 skips the "[extract " prefix that Filter.build checks. For example, "[extract
   * measure=Sales|top|value=10]" gives measure -> Sales, top -> "" and value -> 10. Without ']'
   * the end is -1 and substring throws.
   */
  val map = buildMap(expression.substring(9, end))

  /**
    * The name of the measure whose aggregate is used to rank the headers.
    */
  val measure = map("measure")

  /**
    *  true if we are to keep the top values, false if we are to keep the bottom values.
    */
  val top = map.get("top").isDefined

  /**
    * true if we are to keep the bottom values.
    */
  def bottom = !top

  /**
    * The number of elements to keep.  If percent is true, then this is a percentage of the subintersections along the
    * axis.  Otherwise it is an absolute number.
    */
  val (value, percent) = extractValue

  def extractValue() = {
    val s = map("value").trim
    val percent = map.get("percent").isDefined
    // A missing "value" key throws. "percent", like "top", counts only by its presence.
    s.toDouble -> map.get("percent").isDefined
  }

  override def toString = field + expression
}

/**
  * A comparison filter will reject those headers in the group for which the computed value of the specified measure
  * fails to match the comparison criteria.
  *
  * @param field the header to which the filter is applied
  * @param expression a string expression of the filter.  This is parsed at construction time
  */
class CompareFilter(val field: String, val expression: String) extends PostFilter with LoggingHelper {
  val end = expression.indexOf(']')
  val map = buildMap(expression.substring(9, end))

  /**
    * the measure to which the filter criteria will be applied.  Headers for which the specified measure fails to
    * meet the criteria will be rejected.
    */
  val measure = map("measure")
  /**
   * The comparison follows the closing bracket, so "[compare measure=Sales]>=100" builds GTE(100).
   */
  val operation = buildOperation(expression.substring(end + 1))

  override def toString = field + expression

  def reject(mp: MeasureProcessor) = operation.reject(mp)

  def buildOperation(s: String) = {
    if (s.startsWith("<="))
      new LTE(s.substring(2).toDouble)
    else if(s.startsWith(">="))
      new GTE(s.substring(2).toDouble)
    else if (s.startsWith("<"))
      new LT(s.substring(1).toDouble)
    else if (s.startsWith(">"))
      new GT(s.substring(1).toDouble)
    else {
      warn("Unknown operation type: " + s)
      // This operation never rejects, so an unrecognised operator keeps every header.
      UnknownOp
    }
  }

  trait Operation {
    def reject(mp: MeasureProcessor) : Boolean
  }

  object UnknownOp extends Operation {
    def reject(mp: MeasureProcessor) = false
  }

  class LTE(val value : Double) extends Operation {
    def reject(mp: MeasureProcessor) = {
      // A header without a computed result is never rejected.
      mp.result match {
        // Rejection is the complement of the test: LTE rejects values above the limit.
        case Some(x) => x.doubleValue.compare(value) > 0
        case _ => false
      }
    }
  }

  class GTE(val value : Double) extends Operation {
    def reject(mp: MeasureProcessor) = {
      mp.result match {
        case Some(x) => x.doubleValue.compare(value) < 0
        case _ => false
      }
    }
  }

  class LT(val value : Double) extends Operation {
    def reject(mp: MeasureProcessor) = {
      mp.result match {
        case Some(x) => x.doubleValue.compare(value) >= 0
        case _ => false
      }
    }
  }

  class GT(val value : Double) extends Operation {
    def reject(mp: MeasureProcessor) = {
      mp.result match {
        case Some(x) => x.doubleValue.compare(value) <= 0
        case _ => false
      }
    }
  }
}

case class Reject(rows : List[Intersection], cols : List[Intersection]) {
  /**
   * Lists are concatenated without removing duplicates.
   */
  def +(other: Reject) = new Reject(this.rows ::: other.rows, this.cols ::: other.cols)
  def isEmpty() = rows.isEmpty && cols.isEmpty
}

object Filter {
  def build(node: Node) = {
    require(node.label == "filter")
    val field = XMLUtil.textOrFail(node, "@id")
    val choice = XMLUtil.textOrFail(node, "@choice")
    // "[compare " has the same nine characters that CompareFilter skips.
    if (choice startsWith "[extract ") new ExtractFilter(field, choice)
    else if (choice startsWith "[compare ") new CompareFilter(field, choice)
    else new ChoiceFilter(field, List(choice))
  }

  def merge(in : Seq[ChoiceFilter]) = {
    // Choices for the same field are combined, with each later filter's choices placed first.
    val map = in.foldLeft(Map.empty[String, List[String]])((m, f) => m + (f.field -> (f.choices ::: m.getOrElse(f.field, Nil))))
    map.map(pair => new ChoiceFilter(pair._1, pair._2)).toSeq
  }
}
