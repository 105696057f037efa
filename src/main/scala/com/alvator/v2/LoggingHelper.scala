package com.alvator.v2

import org.apache.log4j.Logger

/**
 * Mixed into a class to log through a log4j logger named after that class (an object's trailing
 * '$' is dropped). Messages are by-name, so they are only built when the level is enabled; a
 * message that is a function is called to give the text.
 */
trait LoggingHelper {

  @transient lazy val logger: Logger = Logger.getLogger(getClass.getName.stripSuffix("$"))

  def debug(msg: => AnyRef): Unit = if (logger.isDebugEnabled) logger.debug(LoggingHelper.text(msg))

  def debug(msg: => AnyRef, t: Throwable): Unit =
    if (logger.isDebugEnabled) logger.debug(LoggingHelper.text(msg), t)

  def info(msg: => AnyRef): Unit = if (logger.isInfoEnabled) logger.info(LoggingHelper.text(msg))

  def info(msg: => AnyRef, t: Throwable): Unit =
    if (logger.isInfoEnabled) logger.info(LoggingHelper.text(msg), t)

  def warn(msg: => AnyRef): Unit = logger.warn(LoggingHelper.text(msg))

  def warn(msg: => AnyRef, t: Throwable): Unit = logger.warn(LoggingHelper.text(msg), t)

  def error(msg: => AnyRef): Unit = logger.error(LoggingHelper.text(msg))

  def error(msg: => AnyRef, t: Throwable): Unit = logger.error(LoggingHelper.text(msg), t)
}

object LoggingHelper {
  private def text(msg: AnyRef): AnyRef = msg match {
    case f: Function0[_] => f().asInstanceOf[AnyRef]
    case other => other
  }
}
