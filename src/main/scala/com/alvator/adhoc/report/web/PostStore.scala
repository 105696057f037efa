package com.alvator.adhoc.report.web

import com.alvator.adhoc.report.{ReportEngine, ReportRequest, StoreHelper}
import com.alvator.adhoc.report.async.AsyncHelper
import com.alvator.v2.LoggingHelper
import com.alvator.v2.http.{HttpRequestContext, RequestContext}

/**
 * The store mode: builds the posted report request's data and rendering into the session store
 * and answers &lt;ok data=".." render=".."/&gt;. With async=true on an HTTP request the work runs in
 * the background and the answer is &lt;async id=".."/&gt;, collected later by GET mode async.
 */
object PostStore extends LoggingHelper {
   def apply(cxt : RequestContext) : Unit = {
      val config = ReportEngine.build(cxt, cxt.path)
      val request = ReportRequest.build(config, cxt.getRequestBodyAsXML)
      cxt match {
         case http : HttpRequestContext if cxt.getParameter("async").exists(_ == "true") =>
            AsyncHelper.handleAsync(http, request)
         case _ =>
            val (data, render) = StoreHelper.handleStore(cxt, request)
            cxt.sendXML(<ok data={data} render={render}/>)
      }
   }
}
