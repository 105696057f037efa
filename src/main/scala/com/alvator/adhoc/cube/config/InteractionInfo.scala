package com.alvator.adhoc.cube.config

import com.alvator.v2.XMLUtil._

import scala.xml._

trait InteractionInfo {

  def xml: Elem

  def enabled: Boolean

}

class ReportInteraction(val report: String, val predef: String, val enabled: Boolean) extends InteractionInfo {

  def xml = <interaction type="report" report={report} predef={predef} enabled={if (enabled) "true" else "false"}/>

}

object InteractionInfo {

  def build(n: Node): InteractionInfo = {
    require(n.label == "interaction")
    textOrFail(n, "@type") match {
      case "report" => buildReportInteraction(n)
      case t => throw new IllegalArgumentException(s"Unknown interaction type: $t")
    }
  }

  def buildReportInteraction(n: Node) = {
    val report = textOrFail(n, "@report")
    val predef = textOrFail(n, "@predef")
    val enabled = textOrElse(n,"@enabled","false") == "true"
    new ReportInteraction(report,predef,enabled)
  }
}
