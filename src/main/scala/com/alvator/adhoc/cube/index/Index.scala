package com.alvator.adhoc.cube.index

/**
 * The ascending record numbers (row positions of the cube's fact table) that belong to one
 * coordinate or combination of coordinates. Implementations may end their iteration with a
 * -1 terminator, which the merge code in IndexUtil stops at.
 */
trait Index {
  def iterator(): Iterator[Int]

  def isEmpty: Boolean = !iterator.hasNext

  /** The store path of a file-backed index, through which combined indexes are cached. */
  def optPath: Option[Path] = None

  def intersect(other: Index): Index = IndexUtil.intersect(this, other)

  def union(other: Index): Index = IndexUtil.union(this, other)

  def mkString(start: String, sep: String, end: String): String =
    iterator.takeWhile(_ >= 0).mkString(start, sep, end)

  override def toString() = getClass.getSimpleName + (optPath match {
    case Some(p) => "(" + p + ")"
    case None => ""
  })
}

object Index {
  /** Every record: iterates 0, 1, 2, ... without end; intersecting with it changes nothing. */
  val all: Index = new Index {
    def iterator(): Iterator[Int] = Iterator.from(0)
    override def isEmpty = false
    override def mkString(start: String, sep: String, end: String) = start + "all" + end
    override def toString() = "Index.all"
  }

  /** No record. */
  val none: Index = new Index {
    def iterator(): Iterator[Int] = Iterator.empty
    override def isEmpty = true
    override def toString() = "Index.none"
  }
}
