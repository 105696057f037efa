package com.alvator.adhoc.report.web

import java.io.FileNotFoundException

import com.alvator.adhoc.LicenceWrapper
import com.alvator.adhoc.report.StoreHelper
import com.alvator.adhoc.report.async.AsyncHelper
import com.alvator.adhoc.session.Store
import com.alvator.v2.LoggingHelper
import com.alvator.v2.RichIO._
import com.alvator.v2.http.{HttpRequestContext, RequestContext}

/**
 * Sends each GET of the ad-hoc report tool to the handler of its mode.
 */
object Get extends LoggingHelper {
   /** Read once on first use, as for POST. */
   lazy val allowEdit : Boolean = LicenceWrapper.allows("AdHocReport_Edit")

   def apply(cxt : RequestContext) : Unit = {
      try {
         info(s"doGet ${cxt.path} (mode=${cxt.mode})")
         cxt.mode match {
            case Some("config") =>
               GetConfig(cxt)
            case Some("datasources") =>
               GetDataSources(cxt)
            case Some("datasource-info") =>
               GetDataSourceInfo(cxt)
            // Without the edit licence "designer" falls through to the Some(s) case and gets a 400.
            case Some("designer") if allowEdit =>
               GetDesigner(cxt)
            case Some("drill") =>
               GetDrill(cxt)
            case Some("export") =>
               GetExport(cxt)
            case Some("file") =>
               GetFile(cxt)
            case Some("lookup") =>
               GetLookup(cxt)
            // <dataDigest>/<renderDigest>/[<pageNo>/]chart-<id>.png: the charts lie in the data dir.
            case Some("chart") =>
               val parts = cxt.path.split('/').filter(_.nonEmpty)
               val file = new java.io.File(StoreHelper.getDataDir(cxt, parts.head), parts.last)
               if (file.exists) cxt.sendData("image/png", file.input.contents) else cxt.sendError(404, "Chart not found")
            case Some("async") =>
               AsyncHelper.handleAsync(cxt)
            case Some(s) =>
               cxt.sendError(400, s"GET unknown/unlicensed mode: $s")
            // Without a mode the path names a file of the session's store, e.g. a page of the
            // paged HTML export (<dataDigest>/<renderDigest>/<name>): the store servlet serves it.
            case None if cxt.isHttp =>
               val http = cxt.asInstanceOf[HttpRequestContext]
               new Store().doGet(http.request, http.response)
            case None =>
               cxt.sendError(400, s"GET missing mode: ${cxt.path}")
         }
      } catch {
         case fnf : FileNotFoundException =>
            cxt.sendError(404, "File not found", fnf.getMessage)
         case x : Throwable =>
            error(s"doGet error: $x", x)
            cxt.sendError(400, "GET error", x.getMessage)
      }
   }
}
