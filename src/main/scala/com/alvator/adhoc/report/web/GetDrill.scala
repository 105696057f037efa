/*
 * Handles a drill-down request. The report configuration is built for the request path, and the
 * predef parameter (empty when absent) picks a predefined report. The store supplies data and
 * render digests for GetExport.render; an unknown predef answers 400.
 */
package com.alvator.adhoc.report.web

import com.alvator.adhoc.report.{ReportEngine, ReportRequest, StoreHelper}
import com.alvator.v2.http.RequestContext

object GetDrill {

    def apply(cxt: RequestContext) = {
        val predef = cxt.getOrElse("predef", "")
        val config = ReportEngine.build(cxt, cxt.path)
        ReportRequest.fromPreDef(config, predef) match {
            case Some(report) => {
                val (data, render) = StoreHelper.handleStore(cxt, report)
                GetExport.render(cxt, data, render)
            }
            case None => cxt.sendError(400, "Unknown predef: " + predef)
        }
    }
}
