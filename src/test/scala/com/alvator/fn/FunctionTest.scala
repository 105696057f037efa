package com.alvator.fn

import org.junit.Assert._
import org.junit.Test

/** Aggregate functions as the ad-hoc cube and report tools look them up by name. */
class FunctionTest {

  private def run(name: String, values: AnyRef*): Option[AnyRef] = {
    val fn = Function.byName(name)
    fn.init()
    values.foreach(fn.update)
    fn.result()
  }

  @Test def aggregatesByName(): Unit = {
    val values = Seq[AnyRef](Int.box(3), "x", Double.box(4.5), Int.box(1))
    assertEquals(Some(8.5), run("Sum", values: _*))
    assertEquals(Some(8.5 / 3), run("Average", values: _*))
    assertEquals(None, run("Average"))
    assertEquals(Some(0.0), run("Sum"))
    assertSame(Function.None, Function.byName("None"))
  }

  @Test def undoRemovesAPart(): Unit = {
    val all = new Average(); all.init(); Seq(10, 20, 30).foreach(v => all.update(Int.box(v)))
    val part = new Average(); part.init(); part.update(Int.box(30))
    all.undo(part)
    assertEquals(Some(15.0), all.result())
  }

  @Test(expected = classOf[IllegalArgumentException])
  def unknownNameIsRefused(): Unit = Function.byName("Mode")
}
