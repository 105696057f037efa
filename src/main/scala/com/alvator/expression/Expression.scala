/*
 * Models arithmetic expressions as an immutable tree of numbers, named ids, groups and the four
 * binary operators, evaluated to a Double. Evaluation recurses from the root, and each Id gets its
 * value from the caller's context function, so variable values live outside the tree. The
 * companion object walks the same tree to rename ids or collect them.
 */
package com.alvator.expression

abstract class Expression {
  def isSimple: Boolean = false    
  def isEmpty: Boolean = false   
  def elements: List[Expression]
  def eval(cxt: String => Double): Double
}

case object Empty extends Expression {
  override def isEmpty: Boolean = true
  def elements: List[Expression] = List(this)
  /**
   * An empty expression has no value, so it yields NaN, which then carries through any arithmetic
   * that includes it.
   */
  def eval(cxt: String => Double): Double = Double.NaN  
}

case class Group(expr: Expression) extends Expression {
  def elements = this :: expr.elements
  def eval(cxt: String => Double): Double = expr eval cxt
}

abstract class BinaryExpression(lhs: Expression, rhs: Expression) extends Expression {
  /**
   * Lists this node first, then the whole left subtree, then the right: Add(Num(1), Id("x")) gives
   * List(Add, Num(1), Id("x")).
   */
  def elements = this :: lhs.elements ::: rhs.elements
}

case class Add(lhs: Expression, rhs: Expression) extends BinaryExpression(lhs, rhs) {
  override def eval(cxt: String => Double): Double = lhs.eval(cxt) + rhs.eval(cxt)
}

case class Sub(lhs: Expression, rhs: Expression) extends BinaryExpression(lhs, rhs) {
  override def eval(cxt: String => Double): Double = lhs.eval(cxt) - rhs.eval(cxt)
}

case class Mul(lhs: Expression, rhs: Expression) extends BinaryExpression(lhs, rhs) {
  override def eval(cxt: String => Double): Double = lhs.eval(cxt) * rhs.eval(cxt)
}

case class Div(lhs: Expression, rhs: Expression) extends BinaryExpression(lhs, rhs) {
  /**
   * Double division never throws: a zero divisor gives Infinity or NaN.
   */
  override def eval(cxt: String => Double): Double = lhs.eval(cxt) / rhs.eval(cxt)
}

case class Num(value: Double) extends Expression {
  def elements: List[Expression] = List(this)
  override def eval(cxt: String => Double): Double = value
}

case class Id(id: String) extends Expression {
  /**
   * An id such as "a:b" splits into two parts and is not simple, while "a" is.
   */
  override def isSimple = parts.size == 1
  // colon-separated segments of the id
  val parts = id.split(":").toList
  def elements: List[Expression] = List(this)
  override def eval(cxt: String => Double): Double = cxt(id)
}

object Expression {
  /**
   * Rebuilds the tree, renaming each id for which fn returns Some; None keeps the old name, and
   * numbers and Empty are reused unchanged.
   */
  def renameIds(e: Expression, fn: String => Option[String]): Expression = {
    e match {
      case Empty                  => e
      case Num(_)                 => e
      case Group(expr)            => Group(renameIds(expr, fn))
      case Add(lhs: Expression, rhs: Expression) => Add(renameIds(lhs, fn), renameIds(rhs, fn))
      case Sub(lhs: Expression, rhs: Expression) => Sub(renameIds(lhs, fn), renameIds(rhs, fn))
      case Mul(lhs: Expression, rhs: Expression) => Mul(renameIds(lhs, fn), renameIds(rhs, fn))
      case Div(lhs: Expression, rhs: Expression) => Div(renameIds(lhs, fn), renameIds(rhs, fn))
      case Id(id: String)         => Id(fn(id) getOrElse id)
    }
  }
  
  /**
   * Collects ids from left to right and keeps duplicates, so Add(Id("x"), Id("x")) yields two
   * entries.
   */
  def getIds(e: Expression): List[Id] = {
    e match {
      case Empty                  => List()
      case Num(_)                 => List()
      case Group(expr)            => getIds(expr)
      case Add(lhs: Expression, rhs: Expression) => getIds(lhs) ::: getIds(rhs)
      case Sub(lhs: Expression, rhs: Expression) => getIds(lhs) ::: getIds(rhs)
      case Mul(lhs: Expression, rhs: Expression) => getIds(lhs) ::: getIds(rhs)
      case Div(lhs: Expression, rhs: Expression) => getIds(lhs) ::: getIds(rhs)
      case obj @ Id(_)            => List(obj)
    }
  }
}
