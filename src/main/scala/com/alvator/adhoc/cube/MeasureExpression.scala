/*
 * Holds a parsed measure expression with a label, an optional formatter, a visibility flag and its
 * conditional rules. The companion builds one from a measure-exp XML node or from a bare measure
 * name.
 */
package com.alvator.adhoc.cube

import com.alvator.expression.{Expression, ExpressionParser, Id}
import com.alvator.util.Format
import com.alvator.v2.XMLUtil._
import scala.xml.Node

class MeasureExpression(val expression: Expression,
                        val label: String,
                        val formatter: Option[Format],
                        val visible: Boolean,
                        val conditions: List[MeasureCondition]) {
  /**
   * Keeps only the Id elements of the expression, in their original order.
   */
  def expressionIds: List[Id] = {
    expression.elements.filter(_.isInstanceOf[Id]).map(_.asInstanceOf[Id])
  }

  def format(obj: AnyRef): String = formatter match {
    case Some(f) => f.format(obj)
    // With no formatter, the object's own toString is used.
    case None => obj.toString
  }

  def formatPattern: String = formatter match {
    case Some(f) => f.pattern
    case None => ""
  }
}

object MeasureExpression {
  def build(m: Node): MeasureExpression = {
    // Any node label other than measure-exp throws IllegalArgumentException.
    require(m.label == "measure-exp")

    val parser = new ExpressionParser
    // A missing expression child is parsed as an empty string.
    val exp = child(m, "expression") map (_.text) getOrElse("")

    parser.parse(exp) match {
      case parser.Failure(msg, _) =>
        // The message quotes the node's full text, not just the expression text.
        throw new IllegalArgumentException(s"""MeasureExpression Failure: ${msg} for input text "${m.text}"""")
      case parser.Error(msg, _) =>
        throw new IllegalArgumentException(s"""MeasureExpression Error: ${msg} for input text "${m.text}"""")
      case parser.Success(expression, _) =>
        val label = textOrFail(m, "@label")
        // An absent format attribute, or one that Format.build rejects, leaves the formatter as
        // None.
        val formatter = text(m, "@format") flatMap (fs => Format.build(fs))
        val visible = textOrFail(m, "@visible") == "true"
        // Conditions that fail to build are dropped.
        val conditions = (m \ "condition" flatMap {n => MeasureCondition.build(n)}).toList
        new MeasureExpression(expression, label, formatter, visible, conditions)
    }
  }

  /**
   * Wraps a single measure name as an invisible, unlabelled expression with no conditions.
   */
  def build(measureName: String) =
    new MeasureExpression(new Id(measureName), "", None, false, Nil)

  val Empty = new MeasureExpression(com.alvator.expression.Empty, "", None, false, Nil)
}
