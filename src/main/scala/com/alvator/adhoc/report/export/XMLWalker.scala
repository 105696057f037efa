/*
 * Wraps a pull XML event reader and remembers the last event read, so callers can query its label
 * or attributes, assert what it is, or consume it as a whole subtree. tree() gathers events up to
 * the matching end tag, and xmlTree rebuilds Node objects from them. Call next() before any query,
 * since the current event starts as null.
 */
package com.alvator.adhoc.report.export

import scala.collection.mutable.ListBuffer
import scala.xml._
import scala.xml.pull._
import scala.annotation.tailrec

class XMLWalker(val reader: XMLEventReader) {
  def hasNext(): Boolean = reader.hasNext

  def next(): XMLEvent = {
    _current = reader.next()
    _current
  }

  def current() = _current

  def label() = _current match {
    case EvElemStart(_, label, _, _) => Some(label)
    case _ => None
  }

  def attributeOrFail(attr: String): String = {
    // Keys are given without an @ prefix, and one that has it is rejected.
    if (attr startsWith "@") throw new IllegalArgumentException("@ not required")
    _current match {
      case c: EvElemStart =>
        c.attrs.find(_.key == attr).map(_.value.text) match {
          case Some(s) => s
          case None => throw new IllegalArgumentException("Missing " + c.label + " " + attr)
        }
      case _ => throw new IllegalArgumentException("Current node is not an element: " + _current)
    }
  }

  def assertLabelIs(s: String) = {
    val label = _current match {
      case EvElemStart(_, l, _, _) => l
      case e => e.toString
    }

    if (label != s) throw new AssertionError("assertLabelIs(" + s + ") - actually " + label)
  }

  def tree(): Seq[XMLEvent] = _current match {
    case EvElemStart(null, _, _, _) =>
      var count = 1
      val list = ListBuffer[XMLEvent](_current)
      // Depth counts only unprefixed elements: for <a><b/></a> it goes 1, 2, 1, 0 and stops after
      // </a>.
      while (hasNext() && count > 0) {
        val ev = next()
        list += ev
        ev match {
          case EvElemStart(null, _, _, _) =>
            count += 1
          case EvElemEnd(null, _) =>
            count -= 1
          case _ =>
        }
      }
      list
    case any => List(_current)
  }

  def xmlTree(): Seq[Node] = xmlTree(tree().iterator)

  def xmlTree(it: Iterator[XMLEvent]): Seq[Node] = {
    val list = ListBuffer[Node]()
    while (it.hasNext) {
      it.next() match {
        case e: EvElemStart =>
          // The recursion consumes the children up to the matching end event, and they become this
          // element's content.
          list += new Elem(e.pre, e.label, e.attrs, e.scope, xmlTree(it): _*)
        case e: EvElemEnd =>
          return list
        case e: EvText =>
          list += new Text(e.text)
        case e: EvEntityRef =>
          list += new EntityRef(e.entity)
        case _ =>
      }
    }
    list
  }

  @tailrec
  final def eatWhite(): Unit = if (!current().isInstanceOf[EvElemStart]) {
    next()
    eatWhite()
  }

  private var _current: XMLEvent = null
}
