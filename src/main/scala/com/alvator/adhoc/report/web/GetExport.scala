/*
 * Exports a rendered report stored under the session directory, in a data-digest folder that holds
 * a render-digest subfolder. Digests come from request parameters or from GetDrill, and both
 * folders are checked before ReportExporter runs.
 */
package com.alvator.adhoc.report.web

import java.io.File
import com.alvator.adhoc.session.Store
import com.alvator.adhoc.report.ReportExporter
import com.alvator.v2.LoggingHelper
import com.alvator.v2.http.RequestContext

object GetExport extends LoggingHelper {

    def apply(cxt: RequestContext) = {
        val dataDigest = cxt.getOrFail("data")
        val renderDigest = cxt.getOrFail("render")
        render(cxt, dataDigest, renderDigest)
    }

    def render(cxt: RequestContext, dataDigest: String, renderDigest: String) = {
        info("renderExport")
        val sessionDir = Store.getSessionDir(cxt.sessionId)
        val dir = new File(sessionDir, dataDigest)
        val renderDir = new File(dir, renderDigest)
        if (isWithin(sessionDir, dir) && isWithin(dir, renderDir)) {
            new ReportExporter(dataDigest, renderDigest, renderDir, cxt).export
        } else {
            cxt.sendError(400, "Invalid export path")
        }
        info("renderExport complete")
    }

    private def isWithin(base: File, f: File): Boolean = {
        val basePath = base.getCanonicalFile.toPath
        val path = f.getCanonicalFile.toPath
        // Canonical paths resolve ".." and links, so a digest that leaves its parent fails.
        // Requiring path != basePath also rejects a "." digest that resolves to the parent itself.
        path.startsWith(basePath) && path != basePath
    }
}
