package com.alvator.adhoc.report.web

import com.alvator.v2.XMLUtil
import com.alvator.v2.http.RequestContext
import com.alvator.adhoc.report.config.DerivedExpression
import com.alvator.adhoc.report.{ConfigHelper, ReportConfig, ReportEngine}

object PostDerivative {
   def apply(cxt : RequestContext) : Unit = {
      val config = ReportEngine.build(cxt, cxt.path)
      val requestXML = cxt.getRequestBodyAsXML
      val d = DerivedExpression.build(requestXML)
      val newConfig : ReportConfig = config.withDerivedExpressions(cxt.mode match {
         case Some("derivative-add") =>
            d :: config.derivatives
         case Some("derivative-edit") =>
            val oldName = XMLUtil.textOrFail(requestXML, "@oldName")
            d :: config.derivatives.filter(d => d.id != oldName)
         case Some("derivative-delete") =>
            config.derivatives.filter(d1 => d1.id != d.id)
         case _ =>
            throw new IllegalStateException(s"Unexpected mode: ${cxt.mode}")
      })

      ConfigHelper.writeConfig(config.fo, newConfig.xml)
      cxt.sendXML(<ok/>)
   }
}
