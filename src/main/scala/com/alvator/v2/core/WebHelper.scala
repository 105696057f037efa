/*
 * Keeps one WebHelper per domain, so all callers of forDomain share an instance.
 */
package com.alvator.v2.core

import com.alvator.v2.LoggingHelper
import com.alvator.v2.zook.ChainBase

import scala.collection.mutable

object WebHelper {
  val map = new mutable.HashMap[String, WebHelper]()

  /**
   * Locking the map means concurrent first calls for a domain create only one helper.
   */
  def forDomain(domain: String): WebHelper = map.synchronized { map.getOrElseUpdate(domain, new WebHelper(domain)) }
}

class WebHelper private (override val domain: String) extends ChainBase(domain) with LoggingHelper {

  // A failing init is logged, not rethrown.
  try {
    init()
  } catch {
    case ex: Throwable => error("Error in WebHelper: " + ex, ex)
  }

  def getRepositoryUrl(): String =
    dk.getTextOrFail("/url/repository/content")
}
