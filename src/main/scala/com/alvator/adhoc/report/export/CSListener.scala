/*
 * Receivers of CellStructure tables; the in-memory one keeps each added table in order.
 */
package com.alvator.adhoc.report.export

import com.alvator.cell._
import scala.collection.mutable.ListBuffer

trait CSListener {
  def add(cs: CellStructure)
}

class InMemoryCSListener extends CSListener {
  val tables = new ListBuffer[CellStructure]
  def add(cs: CellStructure): Unit = {
    tables += cs
  }
}
