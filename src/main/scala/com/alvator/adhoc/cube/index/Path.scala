/*
 * Builds order-independent names for combinations of dimension/value index entries, because unions
 * and intersections sort their operands by id. Path pairs such an expression with an IndexContext
 * whose store answers whether it exists.
 */
package com.alvator.adhoc.cube.index

trait PathNode extends Ordered[PathNode] {
  def id: String

  override def toString: String = id

  def compare(other: PathNode) =
    id.compareTo(other.id)

  def union(n: PathNode): Union

  def intersect(n: PathNode): Intersection

  def sort(nodes: List[PathNode]): List[PathNode] =
    nodes.sortBy(n ⇒ n.id)
}

case class BaseIndex(dim: String, value: String) extends PathNode {
  /**
   * For example, BaseIndex("color", "red") has id "color/red".
   */
  val id = s"$dim/$value"

  override def union(n: PathNode) =
    Union(List(this, n))

  override def intersect(n: PathNode) =
    Intersection(List(this, n))
}

case class Union(var nodes0: List[PathNode]) extends PathNode {
  /**
   * Sorting by id makes the id ignore operand order: Union(List(b, a)) and Union(List(a, b)) get
   * the same id.
   */
  val nodes = sort(nodes0)
  val id = nodes.mkString("u([", "][", "])")

  override def union(n: PathNode) =
    // A union with another node adds it to this union's operands instead of nesting them.
    Union(n :: nodes)

  override def intersect(n: PathNode) =
    Intersection(List(this, n))
}

case class Intersection(var nodes0: List[PathNode]) extends PathNode {
  val nodes = sort(nodes0)
  val id = nodes.mkString("i([", "][", "])")

  override def union(n: PathNode) =
    Union(List(this, n))

  override def intersect(n: PathNode) =
    Intersection(n :: nodes)
}

case class Path(cxt: IndexContext, node: PathNode) {
  def exists: Boolean = cxt.store.exists(node)

  def union(other: Path): Path = {
    // Both paths must share one context, otherwise require throws IllegalArgumentException.
    require(cxt == other.cxt)
    Path(cxt, node union other.node)
  }

  def intersect(other: Path): Path = {
    require(cxt == other.cxt)
    Path(cxt, node intersect other.node)
  }
}
