package com.alvator.v2

import org.apache.log4j.Logger

/**
 * Logs through the log4j logger of the given name (such as "Activity") rather than one named
 * after a class.
 */
class NamedLogger(val name: String) extends LoggingHelper {
  @transient override lazy val logger: Logger = Logger.getLogger(name)
}
