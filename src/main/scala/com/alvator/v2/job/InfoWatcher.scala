package com.alvator.v2.job

import scala.xml.Elem

import com.alvator.v2.zook.ChainBase

/**
 * Waits for a job's progress as written by the job runner into the job's information node: the
 * job has started once the node has a "started" (or already a "status-code") element, and has
 * ended once it has a "status-code" element. A node that disappears (a terminated job) ends the
 * waiting with false.
 */
class InfoWatcher(val infoPath: String, chain: ChainBase) {

  @volatile private var disposed = false

  private val PollMillis = 200L

  /** True once the job has started, false when it has not within secs seconds. */
  def waitForStart(secs: Int): Boolean = waitFor(secs)(x => has(x, "started") || has(x, "status-code"))

  /** True once the job has ended, false when it has not within secs seconds. */
  def waitForEnd(secs: Int): Boolean = waitFor(secs)(x => has(x, "status-code"))

  /** Stops the waiting; later waits return false at once. */
  def dispose(): Unit = disposed = true

  private def has(x: Elem, label: String): Boolean = (x \ label).nonEmpty

  private def waitFor(secs: Int)(test: Elem => Boolean): Boolean = {
    val end = System.currentTimeMillis + secs * 1000L
    var result: Option[Boolean] = None
    while (result.isEmpty) {
      if (disposed || !chain.dk.exists(infoPath)) result = Some(false)
      else if (chain.dk.getXML(infoPath).exists(test)) result = Some(true)
      else if (System.currentTimeMillis >= end) result = Some(false)
      else Thread.sleep(PollMillis)
    }
    result.get
  }
}
