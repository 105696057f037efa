/*
 * Opens the datasource file named by the request path and builds a ReportCreator from it. If it
 * has no parameters, the file is served; otherwise the designer is. A missing file gives 404.
 */
package com.alvator.adhoc.report.web

import com.alvator.adhoc.report.init.ReportCreator
import com.alvator.v2.LoggingHelper
import com.alvator.v2.http.RequestContext
import com.alvator.v2.repository.Repository

object PostCreateFromDS extends LoggingHelper {
   def apply(cxt : RequestContext) : Unit = {
      val repository = com.alvator.arch.Elixir.get(classOf[Repository])
      val dsfo = repository.getFile(cxt.path);
      if (dsfo == null)
         cxt.sendError(404, "Can't find ds file", s"Can't find ds file: ${cxt.path}")
      else {
         try {
            val rc = new ReportCreator(dsfo)
            if (rc.params.isEmpty)
               GetFile(cxt)
            else
               GetDesigner(cxt)
         } catch {
            // The argument error's own message reaches the client, while any other throwable is
            // logged and answered with a generic message naming the path.
            case io: IllegalArgumentException =>
               cxt.sendError(400, io.getMessage)
            case t : Throwable =>
               error(s"Cannot load datasource ${dsfo.getPath}", t)
               cxt.sendError(400, s"Cannot load datasource ${dsfo.getPath}")
         }
      }
   }
}
