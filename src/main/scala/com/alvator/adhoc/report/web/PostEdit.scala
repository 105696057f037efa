package com.alvator.adhoc.report.web

import com.alvator.adhoc.report._
import com.alvator.adhoc.report.config._
import com.alvator.v2.http._

import scala.xml._

object PostEdit {
  def apply(cxt: RequestContext): Unit = {
    val requestXML = cxt.getRequestBodyAsXML
    val config = ReportEngine.build(cxt, cxt.path)
    val output = doIt(config, requestXML)
    cxt.sendXML(output.toString)
  }

  def doIt(config: ReportConfig, xml: Elem): Elem = {
    val mod = (xml \ "@mod").text.toInt
    verifyMod(config, mod) {
      val ds = (xml \ "derived-exp").map(DerivedExpression.build).toList
      val pds = (xml \ "predef").map(PreDefInfo.build).toList
      val newConfig = config
        .withDerivedExpressions(ds)
        .withPreDefs(pds)
      ConfigHelper.writeConfig(config.fo, newConfig.xml)
      <ok/>
    }
  }

  // Only runs the edit when the posted mod count matches the loaded config's
  private def verifyMod(config: ReportConfig, mod: Int)(run: => Elem): Elem = if (mod != config.mod) {
    <error>{"Expected config.mod=" + mod + " was " + config.mod}</error>
  } else run
}
