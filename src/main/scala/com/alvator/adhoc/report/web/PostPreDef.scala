package com.alvator.adhoc.report.web

import com.alvator.adhoc.report._
import com.alvator.adhoc.report.config.PreDefInfo
import com.alvator.v2.XMLUtil
import com.alvator.v2.http._

object PostPreDef {
  def apply(cxt: RequestContext): Unit = {
    val config = ReportEngine.build(cxt, cxt.path)
    val requestXML = cxt.getRequestBodyAsXML
    val pd = PreDefInfo.build(requestXML)
    val list = cxt.mode match {
      case Some("predef-add") => pd :: config.predefs
      case Some("predef-edit") =>
        val oldName = XMLUtil.textOrFail(requestXML, "@oldName")
        pd :: config.predefs.filter(i => i.id != oldName)
      case Some("predef-delete") =>
        config.predefs.filter(i => i.id != pd.id)
      case _ => throw new IllegalStateException(s"Unexpected mode: ${cxt.mode}")
    }
    val newConfig = config.withPreDefs(list)
    ConfigHelper.writeConfig(config.fo, newConfig.xml)
    cxt.sendXML(<ok/>)
  }
}
