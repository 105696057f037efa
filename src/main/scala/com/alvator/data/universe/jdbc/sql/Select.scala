/*
 * Describes a SELECT query as an immutable tree of case classes: selected items, source tables,
 * optional WHERE and HAVING conditions, ordering and grouping. Conditions are
 * ConditionalExpression trees built from BinaryExpression with a Condition operator, AND/OR lists
 * and null checks. Select.andWhere narrows a query by returning a copy with one more condition.
 */
package com.alvator.data.universe.jdbc.sql

import com.alvator.data.Value

object Select {
  /**
   * The new condition goes first; an existing AndExpressions gains it in its list rather than
   * being nested. Example: where a, then andWhere(b) gives AndExpressions(List(b, a)), then
   * andWhere(c) gives AndExpressions(List(c, b, a)).
   */
  def andWhere (select: Select, exp: ConditionalExpression) : Select = select.where match {
    case None => select.copy(where = Some(exp))
    case Some(and: AndExpressions) => select.copy(where = Some(AndExpressions(exp :: and.exps)))
    // Any other existing condition, OrExpressions included, is wrapped with the new one in a
    // two-element AND.
    case Some(con) => select.copy(where = Some(AndExpressions(List(exp, con))))
  }
}

case class Select(distinct: Boolean, items: List[SelectItem], from: List[From], where: Option[ConditionalExpression] = None,
                  order: List[OrderBy] = List[OrderBy](), group: List[GroupBy] = List[GroupBy](), having: Option[ConditionalExpression] = None)

class SelectItem
object AllItems extends SelectItem
object CountItems extends SelectItem
case class NamedItem(name: String) extends SelectItem

case class From(name: String)
case class OrderBy(name: String, ascending: Boolean = true)
case class GroupBy(name: String)

class Expression
object NullExpression extends Expression
case class LiteralExpression(value: Value) extends Expression
case class LiteralSetExpression(values: Set[Value]) extends Expression
case class FieldExpression(name: String) extends Expression
case class NotExpression(expression: Expression) extends Expression

/**
 * Being an Expression, a condition can also serve as an operand, such as inside NotExpression.
 */
class ConditionalExpression extends Expression
trait Condition
object LessThan extends Condition
object MoreThan extends Condition
object Equal extends Condition
object NotLessThan extends Condition
object NotMoreThan extends Condition
object NotEqual extends Condition
object In extends Condition
object NotIn extends Condition

case class BinaryExpression(lhs: Expression, op: Condition, rhs: Expression) extends ConditionalExpression
case class AndExpressions(exps: List[ConditionalExpression]) extends ConditionalExpression
case class OrExpressions(exps: List[ConditionalExpression]) extends ConditionalExpression
case class IsNullExpression(name: String) extends ConditionalExpression
case class IsNotNullExpression(name: String) extends ConditionalExpression
