/*
 * Builds the report view page for the request path with a .report extension. It passes
 * initial-content (empty when absent) and client/server details. elx.hide-actions hides actions by
 * being present, whatever its value.
 */
package com.alvator.adhoc.report.web

import com.alvator.adhoc.report.ReportEngine
import com.alvator.adhoc.report.template.ReportHTML
import com.alvator.v2.http.{ClientServerInfo, HttpRequestContext, RequestContext}
import com.alvator.v2.repository.FileUtil

object GetFile {
    def apply(cxt: RequestContext) = {
        val reportPath = FileUtil.setExtension(cxt.path, ".report")
        val initialContent = cxt.getParameter("initial-content").getOrElse("")

        // Any RequestContext that is not an HttpRequestContext fails here with a
        // ClassCastException.
        val info = new ClientServerInfo(cxt.asInstanceOf[HttpRequestContext])
        val hideActions = (cxt.getParameter("elx.hide-actions").isDefined);
        cxt.sendHTML(ReportHTML.build(reportPath, initialContent, ReportEngine.accoladesRoot, info, hideActions))
    }
}
