package com.alvator.v2

import java.io.{ByteArrayInputStream, IOException, InputStream}

import scala.collection.mutable.ListBuffer

import org.junit.Assert._
import org.junit.Test

/**
 * ARM closes what it manages, last managed first, whether the body returns or throws; the body's
 * exception wins over failures while closing.
 */
class ARMTest {

  private val closed = ListBuffer[String]()

  private class Res(name: String, failOnClose: Boolean = false) extends AutoCloseable {
    def close(): Unit = {
      closed += name
      if (failOnClose) throw new IOException("close " + name)
    }
  }

  /** Closable like a repository file lock: a close() method but not AutoCloseable. */
  class Lock {
    def close(): Unit = closed += "lock"
  }

  @Test def closesInReverseOrderWhenTheBodyReturns(): Unit = {
    val n = ARM.run() { arm =>
      val in: InputStream = arm.manage(new ByteArrayInputStream(Array[Byte](1, 2)))
      arm.manage(new Res("a"))
      arm.manage(null: Res)
      arm.manage(new Lock)
      arm.manage(new Res("b"))
      assertTrue(closed.isEmpty)
      in.read() + in.read()
    }
    assertEquals(3, n)
    assertEquals(List("b", "lock", "a"), closed.toList)
  }

  @Test def closesEverythingWhenTheBodyThrows(): Unit = {
    val boom = new IllegalStateException("boom")
    try {
      ARM.run { arm =>
        arm.manage(new Res("a"))
        arm.manage(new Res("b", failOnClose = true))
        arm.manage(new Res("c", failOnClose = true))
        throw boom
      }
      fail("no exception")
    } catch {
      case e: IllegalStateException =>
        assertSame(boom, e)
        assertEquals(List("close c", "close b"), e.getSuppressed.toList.map(_.getMessage))
    }
    assertEquals(List("c", "b", "a"), closed.toList)
  }

  @Test def aFailedCloseAfterTheBodyIsThrown(): Unit = {
    try {
      ARM.run { arm =>
        arm.manage(new Res("a", failOnClose = true))
        arm.manage(new Res("b", failOnClose = true))
        "done"
      }
      fail("no exception")
    } catch {
      case e: IOException =>
        assertEquals("close b", e.getMessage)
        assertEquals(List("close a"), e.getSuppressed.toList.map(_.getMessage))
    }
    assertEquals(List("b", "a"), closed.toList)
  }

  @Test def somethingThatCannotBeClosed(): Unit = {
    try {
      ARM.run { arm => arm.manage(new Object); 1 }
      fail("no exception")
    } catch {
      case e: IllegalArgumentException => assertTrue(e.getMessage, e.getMessage.startsWith("Can't close"))
    }
  }
}
