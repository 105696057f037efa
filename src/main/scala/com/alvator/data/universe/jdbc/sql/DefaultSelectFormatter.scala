/*
 * Turns a Select into parameterized SQL text and its bound values. The lazy sql runs each builder
 * step in order against the select and joins their outputs with spaces. Literal values met along
 * the way go into a shared buffer and are replaced by ? placeholders. That buffer is filled only
 * as a side effect of building sql, so params forces sql first, keeping values in the same order
 * as their placeholders.
 */
package com.alvator.data.universe.jdbc.sql

import scala.collection.mutable.ListBuffer

import com.alvator.data.Value
import com.alvator.data.universe.jdbc._

/**
  * Generates SQL statements to perform SQL Select queries
  */
class DefaultSelectFormatter(metadata: DatabaseMetadata, select: Select) {
  private val _params: ListBuffer[Value] = new ListBuffer()

  /**
   * Being lazy, the walk, and so the filling of _params, happens once; empty steps add only a
   * space, and trailing ones are removed by trim.
   */
  lazy val sql: String = steps().foldLeft(new StringBuilder()) { (sb, step) =>
    sb.append(step(select)).append(' ')
  }.toString.trim

  def params: List[Value] = {
    sql //Must generate statement first
    _params.toList
  }

  /**
   * Clause order in the SQL and the order in which literals reach _params both follow this list.
   */
  protected def steps(): Seq[Select => String] =
    List(buildIntro, buildItems, buildFrom, buildWhere, buildOrder, buildGroup, buildHaving)

  protected def buildIntro(select: Select): String = if (select.distinct)
      "SELECT DISTINCT"
    else
      "SELECT"

  protected def buildItems(select: Select): String =
    select.items.map {
      case NamedItem(name) => metadata.quote(name)
      case CountItems => "COUNT(*)"
      case AllItems => "*"
    }.mkString(", ")

  protected def buildFrom(select: Select): String =
    // Table names are joined by a bare comma, so two tables give FROM x,y with x and y as quoted
    // by metadata.
    select.from.map { n => metadata.quote(n.name) }.mkString("FROM ", ",", "")

  /**
   * Each top-level condition is parenthesized and ANDed; an empty list yields an empty step.
   */
  protected def buildWhere(select: Select): String = if (select.where.isEmpty) "" else
    "WHERE " + select.where.map { cond => s"(${buildConditional(cond)})" }.mkString(" AND ")

  protected def buildConditional(cond: ConditionalExpression): String = cond match {
    case BinaryExpression(l, op, r) => buildExp(l) + buildCondition(op) + buildExp(r)
    case AndExpressions(cs) => cs.map { c => s"(${buildConditional(c)})" }.mkString(" AND ")
    case OrExpressions(cs) => cs.map { c => s"(${buildConditional(c)})" }.mkString(" OR ")
    case IsNullExpression(n) => s"${metadata.quote(n)} IS NULL"
    case IsNotNullExpression(n) => s"${metadata.quote(n)} IS NOT NULL"
  }

  protected def buildExp(exp: Expression): String = exp match {
    case NullExpression => "NULL"
    case LiteralExpression(v) => {
      _params += v
      "?"
    }
    // Three values give "(?,?,?)" and add three params, in the same order.
    case LiteralSetExpression(vs) => {
      _params ++= vs
      vs.toList.map(_ => "?").mkString("(", ",", ")")
    }
    case FieldExpression(n) => metadata.quote(n)
    case NotExpression(e) => s"NOT (${buildExp(e)})"
    case e: ConditionalExpression => buildConditional(e)
  }

  /**
   * The returned operators carry their own surrounding spaces, so buildConditional concatenates
   * without padding.
   */
  protected def buildCondition(c: Condition): String = c match {
    case Equal => " = "
    case NotEqual => " <> "
    case LessThan => " < "
    case MoreThan => " > "
    case NotLessThan => " >= "
    case NotMoreThan => " <= "
    case In => " IN "
    case NotIn => " NOT IN "
  }

  protected def buildOrder(select: Select): String = if (select.order.isEmpty) "" else ""

  protected def buildGroup(select: Select): String = if (select.group.isEmpty) "" else ""

  protected def buildHaving(select: Select): String = if (select.order.isEmpty) "" else ""

}
