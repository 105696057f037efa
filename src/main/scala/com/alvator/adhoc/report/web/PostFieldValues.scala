package com.alvator.adhoc.report.web

import com.alvator.adhoc.report._
import com.alvator.v2.XMLUtil
import com.alvator.v2.http._

object PostFieldValues {
  def apply(cxt: RequestContext): Unit = {
    val requestXML = cxt.getRequestBodyAsXML

    val field = XMLUtil.textOrFail(requestXML, "@field")
    val params = Map.empty[String, String] ++ (requestXML \ "param").map(ReportRequest.buildParam).toList
    val config = ReportEngine.build(cxt, cxt.path)
    val optField = config.datasource.field(field)
    val xml = optField match {
      case Some(f) =>
        <values>
        {config.datasource.values(cxt, f, params).map{v => <value>{v}</value>}}
        </values>
      case None => <values/>
    }
    cxt.sendXML(xml)
  }
}
