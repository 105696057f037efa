/*
 * Reads a pull-parser event stream from just after an element's start event. It fetches required
 * attributes from start events and consumes events up to that element's end tag, either by handing
 * the reader to a callback or by collecting the events. Each consuming helper advances the
 * caller's reader, so parsing resumes right after the element.
 */
package com.alvator.adhoc.report.export

import scala.collection.mutable.ListBuffer
import scala.xml.pull._

object PullUtil {

  /**
   * Takes the bare attribute name; a leading @ is rejected rather than stripped.
   */
  def textOrFail(e: EvElemStart, attr: String): String = {
    if (attr.startsWith("@")) throw new IllegalArgumentException("@ not required")
    e.attrs.find(_.key == attr).map(_.value.text) match {
      case Some(value) => value
      case None        => throw new IllegalArgumentException(s"Missing ${e.label} ${attr}")
    }
  }

  // Runs code on the reader for each event up to the end tag of the parent element, which is consumed
  def processChildren(parent: EvElemStart, er: XMLEventReader)(code: XMLEventReader => Unit): Unit = {
    while (er.hasNext) {
      er.next match {
        case EvElemEnd(null, parent.label) => return
        case _                             => code(er)
      }
    }
  }

  /**
   * Returns the parent's inner events, leaving out its closing tag. Same-label nesting is counted,
   * so after <a> the stream <a></a></a> keeps the inner pair and stops on the outer end.
   */
  def getChildren(parent: EvElemStart, er: Iterator[XMLEvent]): Seq[XMLEvent] = {
    // nesting depth of elements sharing the parent's label
    var count = 0
    var found = false
    val list = ListBuffer[XMLEvent]()
    while (er.hasNext && !found) {
      val ev = er.next

      ev match {
        case EvElemStart(null, parent.label, _, _) =>
          count += 1
          list += ev
        case EvElemEnd(null, parent.label) =>
          if (count == 0) found = true
          else {
            count -= 1
            list += ev
          }
        case _ => list += ev
      }
    }
    list
  }

  /**
   * Unlike getChildren, the result starts with self and ends with its closing tag, because count
   * reaches zero only after that end is added.
   */
  def descendantsAndSelf(self: EvElemStart, er: Iterator[XMLEvent]): Seq[XMLEvent] = {
    var count = 1
    val list = ListBuffer[XMLEvent]()
    list += self
    while (er.hasNext && count > 0) {
      val ev = er.next
      list += ev

      ev match {
        case EvElemStart(null, self.label, _, _) => count += 1
        case EvElemEnd(null, self.label)         => count -= 1
        case _                                   =>
      }
    }
    list
  }

}
