/*
 * Defines the contract each aggregate implements: init resets state, update feeds one value,
 * result reads it, and undo subtracts another instance's state when undoable is true. The
 * companion maps names to fresh instances and offers a shared no-op function.
 */
package com.alvator.fn

abstract case class Function(name: String) {
  def copy(): Function;
  def init(): Unit;
  def update(obj: AnyRef): Unit;
  def result(): Option[AnyRef];
  def undo(fn: Function): Unit;
  def undoable: Boolean;
}

object Function {

  object None extends Function("") {
    def init() {}
    def copy() = None
    def update(obj: AnyRef) {}
      def result(): Option[AnyRef] = scala.None
    def undo(fn: Function) {}
    val undoable = true
  }

  /**
   * These instances only supply names for the matches below; byName returns a new instance on each
   * call except for the shared None.
   */
  private val Average = new Average();
  private val Count = new Count();
  private val First = new First();
  private val Last = new Last();
  private val Max = new Max();
  private val Min = new Min();
  private val Sum = new Sum();

  def byName(name: String): Function = name match {
    case None.name    => None
    case "None"       => None
    case Count.name   => new Count()
    case Sum.name     => new Sum()
    case Average.name => new Average()
    case Max.name     => new Max()
    case Min.name     => new Min()
    case First.name   => new First()
    case Last.name    => new Last()
    case _            => throw new IllegalArgumentException("Invalid function: " + name)
  }

  val names = Set(Average, Count, First, Last, Max, Min, None, Sum).map(_.name)

}
