package com.alvator.adhoc.report.async

import scala.collection.mutable._

import com.alvator.adhoc.report._
import com.alvator.arch.Elixir
import com.alvator.arch.security.ISubjectHolder
import com.alvator.v2.http._

object AsyncHelperMap {
  // keyed by "<sessionId>.<taskId>"
  private val map =
    new HashMap[String, AsyncRequestContext]
      with SynchronizedMap[String, AsyncRequestContext]

  def addAsyncContext(async: AsyncRequestContext) {
    map += (async.sessionId + "." + async.id) -> async
  }

  def getAsyncContext(
    sessionId: String, taskId: String) =  map get (sessionId + "." + taskId)

  def removeAsyncContext(sessionId: String, taskId: String) {
    map -= (sessionId + "." + taskId)
  }
}

object AsyncHelper extends com.alvator.v2.LoggingHelper {

  def handleAsync(cxt: HttpRequestContext, request: ReportRequest) {
    val async = cxt.async
    info(s"async task ${async.id} about to begin")
    AsyncHelperMap.addAsyncContext(async)
    val subjectHolder = Elixir.get(classOf[ISubjectHolder])
    val subject = subjectHolder.getSubject

    val asyncThread = new Thread(new Runnable() {
      override def run() {
        try {
          info(s"async task ${async.id} running")
          subjectHolder.setSubject(subject)
          val (dataDigest, render) = StoreHelper.handleStore(async, request)
          async.sendXML(<ok data={dataDigest} render={render}/>.toString)
          info(s"async task ${async.id} complete")
        } catch {
          case t : Throwable => {
            error(s"Error in async task ${async.id}: $t", t)
            AsyncHelperMap.removeAsyncContext(cxt.sessionId, async.id.toString)
          }
        }
      }
    }, "Async-" + async.id)

    asyncThread.setPriority(Thread.NORM_PRIORITY-2)
    asyncThread.start()
    info(s"""responding with <async id="${async.id}"/>""")
    cxt.sendXML(<async id={async.id.toString}/>)
  }

  def handleAsync(cxt: RequestContext) {
    val id = cxt.getOrFail("id")
    val acxt = AsyncHelperMap.getAsyncContext(cxt.sessionId, id)
    acxt match {
      case Some(asyncContext) => {
        if (asyncContext.sendResponse(cxt)) {
          AsyncHelperMap.removeAsyncContext(cxt.sessionId, id)
          info(s"handleAsync response sent ${asyncContext.id}")
        } else {
          debug(s"handleAsync still waiting (${id})")
          cxt.sendXML(<async id={id}/>)
        }
      }
      case None => {
        info(s"handleAsync found no session info for ${id}")
        cxt.sendError(500, s"Unexpected async request: ${id}")
      }
    }
  }
}
