package com.alvator.v2

import java.util.ArrayDeque

import scala.util.control.NonFatal

/**
 * Automatic resource management. Everything handed to manage inside ARM.run is closed, last
 * managed first, when the body ends, whether it returns or throws. When the body throws, failures
 * while closing are added to its exception as suppressed; otherwise the first one is thrown.
 */
class ARM private () {

  private val resources = new ArrayDeque[AnyRef]

  /** Registers the resource for closing and returns it; null is passed through. */
  def manage[T](resource: T): T = {
    if (resource != null) resources.push(resource.asInstanceOf[AnyRef])
    resource
  }

  private def closeAll(primary: Option[Throwable]): Unit = {
    var first: Option[Throwable] = None
    while (!resources.isEmpty) {
      val r = resources.pop()
      try ARM.close(r)
      catch {
        case NonFatal(e) =>
          primary.orElse(first) match {
            case Some(p) => p.addSuppressed(e)
            case None => first = Some(e)
          }
      }
    }
    first.foreach(throw _)
  }
}

object ARM {

  def run[T](body: ARM => T): T = {
    val arm = new ARM
    val result =
      try body(arm)
      catch {
        case t: Throwable =>
          arm.closeAll(Some(t))
          throw t
      }
    arm.closeAll(None)
    result
  }

  /** Allows the form ARM.run() { arm => ... }. */
  def run(): Runner.type = Runner

  object Runner {
    def apply[T](body: ARM => T): T = run(body)
  }

  private def close(r: AnyRef): Unit = r match {
    case c: AutoCloseable => c.close()
    case other =>
      // Objects such as repository file locks have close() without implementing AutoCloseable.
      val m =
        try other.getClass.getMethod("close")
        catch { case _: NoSuchMethodException => throw new IllegalArgumentException("Can't close " + other.getClass.getName) }
      try m.invoke(other)
      catch { case e: java.lang.reflect.InvocationTargetException if e.getCause != null => throw e.getCause }
  }
}
