/*
 * Wraps job-info XML loaded through the domain keeper, reading status, mime type, log file and
 * result, with defaults for missing status and log file.
 */
package com.alvator.v2.core.joblist

import scala.xml._

import com.alvator.v2.XMLUtil._
import com.alvator.v2.zook._

class JobInfo(val xml: Node) {

  def statusCode = textOrElse(xml, "status-code", "0")
  def mimeType: Option[String] = text(xml, "mime-type")
  def logFile = textOrElse(xml, "log-file", "")
  /**
   * Prefers result-unzipped, falling back to result when that is absent.
   */
  def result: Option[String] = text(xml, "result-unzipped") orElse text(xml, "result")
}

object JobInfo {
  def build(location: String)(implicit dk: DomainKeeper): Option[JobInfo] =
    dk.getXML(location).map(new JobInfo(_))
}
