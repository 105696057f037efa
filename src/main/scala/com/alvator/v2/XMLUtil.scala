package com.alvator.v2

import scala.xml.{Elem, Node}

/**
 * Reading helpers for scala.xml nodes. A path is anything that `\` accepts: "@name" for an
 * attribute, "name" for the child elements of that name.
 */
object XMLUtil {

  /** The text at the path, or None when nothing is there; an attribute set to "" gives Some(""). */
  def text(n: Node, path: String): Option[String] = {
    val ns = n \ path
    if (!ns.isEmpty) Some(ns.text)
    else if (path.startsWith("@") && !path.startsWith("@{")) n.attribute(path.substring(1)).map(_ => "")
    else None
  }

  def textOrFail(n: Node, path: String): String =
    text(n, path).getOrElse(throw new IllegalArgumentException("Missing " + path + " in <" + n.label + ">"))

  def textOrElse(n: Node, path: String, default: => String): String = text(n, path).getOrElse(default)

  /** The first child element of that name. */
  def child(n: Node, name: String): Option[Node] = (n \ name).headOption

  def childOrFail(n: Node, name: String): Node =
    child(n, name).getOrElse(throw new IllegalArgumentException("Missing <" + name + "> in <" + n.label + ">"))

  def childOrElse(n: Node, name: String, default: => Node): Node = child(n, name).getOrElse(default)

  /** The child elements in document order; text, comments and the like are left out. */
  def childElements(n: Node): Seq[Elem] = n.child.collect { case e: Elem => e }

  /** The number of leaf elements in the tree below n, counting n itself when it has no child elements. */
  def breadth(n: Node): Int = {
    val children = childElements(n)
    if (children.isEmpty) 1 else children.map(breadth).sum
  }
}
