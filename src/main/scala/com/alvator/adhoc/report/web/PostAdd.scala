package com.alvator.adhoc.report.web

import java.io.OutputStreamWriter

import com.alvator.adhoc.report.ReportConfig
import com.alvator.v2.http.RequestContext

import scala.xml._

object PostAdd {
   def apply(cxt : RequestContext) : Unit = {
      val reportPath = if (cxt.path.endsWith(".report")) cxt.path else cxt.path + ".report"

      val repository = com.alvator.arch.Elixir.get(classOf[com.alvator.v2.repository.Repository])
      val exists = repository.getFile(reportPath)
      if (exists != null)
         throw new IllegalArgumentException("Can't add report - file already exists")

      val parentPath = reportPath.substring(0, reportPath.lastIndexOf("/"))
      val cubeName = reportPath.substring(reportPath.lastIndexOf("/") + 1)

      val parent = repository.getFile(parentPath)
      if (parent == null) {
         cxt.sendError(404, "Path not found", s"Parent path $parentPath not found")
         return
      }

      val fo = parent.createData(cubeName)

      val pool = cxt.getParameter("pool")

      val config = ReportConfig.default(fo)
      val e = config.xml
      writeConfig(fo, e)
      cxt.sendXML(<ok/>.toString())
   }

   def writeConfig(fo : com.alvator.v2.repository.FileObject, e : Elem) : Unit = {
      val lock = fo.lock
      try {
         val os = fo.getOutputStream(lock)
         val w = new OutputStreamWriter(os, "UTF-8")
         try {
            XML.write(w, e, "UTF-8", true, null);
         } finally {
            w.close()
         }
      } finally {
         lock.releaseLock();
      }
   }
}
