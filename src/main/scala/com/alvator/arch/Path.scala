package com.alvator.arch

/**
 * A slash-separated path such as "/a/b". The elements are kept last first (the element named by
 * the path is the head), so extending a path is cheap. Empty elements are dropped, so "/a//b/"
 * and "a/b" are the same path.
 */
class Path(elems: List[String]) {

  /** The elements, last first. */
  val elements: List[String] = elems.filter(e => e != null && e.length > 0)

  /**
   * Parses "/a/b" (null or "" give the empty path).
   */
  def this(s: String) = this(Path.split(s))

  /** This path extended by the elements of s ("x" or "x/y"). */
  def /(s: String): Path = new Path(Path.split(s) ::: elements)

  /** This path extended by all elements of p. */
  def /(p: Path): Path = new Path(p.elements ::: elements)

  override def equals(o: Any): Boolean = o match {
    case p: Path => p.elements == elements
    case _ => false
  }

  override def hashCode(): Int = elements.hashCode

  /** "/a/b"; the empty path is "/". */
  override def toString(): String = elements.reverse.mkString("/", "/", "")
}

object Path {
  private def split(s: String): List[String] =
    if (s == null) Nil else s.split("/").toList.reverse
}
