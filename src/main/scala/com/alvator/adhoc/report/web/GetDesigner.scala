/*
 * Serves the report designer page. A path ending in .ds is turned into the same path with a
 * .report extension, and the repository is asked for that entry. A missing entry answers 404;
 * otherwise the designer HTML is built from the path, the servlet path and a parameter map.
 */
package com.alvator.adhoc.report.web

import com.alvator.adhoc.report.ReportEngine
import com.alvator.adhoc.report.template.ReportDesignerHTML
import com.alvator.arch.Elixir
import com.alvator.v2.http.RequestContext
import com.alvator.v2.repository.{FileUtil, Repository}

object GetDesigner {
    def apply(cxt: RequestContext) = {

        val reportPath = (if (cxt.path.endsWith(".ds")) {
            FileUtil.setExtension(cxt.path, ".report")
        } else {
            cxt.path
        })

        val fss: Repository = Elixir.get(classOf[Repository])
        val exists = fss.getFile(reportPath)
        if (exists eq null) {
            cxt.sendError(404, "Report file not found", "Report file not found: " + reportPath)
        } else {
            val add = exists.isFolder
            // Add is "true" only for a folder. Each ds value folded in replaces the single DS key,
            // so the map holds at most one DS entry.
            val params = cxt.getParameter("ds").foldLeft(Map[String, String]("Add" -> (if (add) "true" else "false"))) {
                (params, ds) => params + ("DS" -> ds)
            }
            val servletPath = cxt.servletPath
            val html = ReportDesignerHTML.build(reportPath, ReportEngine.accoladesRoot, servletPath, params)
            cxt.sendHTML(html)
        }
    }
}
