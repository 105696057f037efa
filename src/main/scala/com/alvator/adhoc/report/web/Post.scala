/*
 * Sends each POST request to a handler chosen by the request's mode, with some modes sharing one
 * handler. A missing or unrecognised mode gets a 400 response. Any throwable raised by a handler
 * is logged and returned as a 400 response with its message.
 */
package com.alvator.adhoc.report.web

import com.alvator.adhoc.LicenceWrapper
import com.alvator.v2.LoggingHelper
import com.alvator.v2.http.RequestContext

object Post extends LoggingHelper {
   /**
    * The licence check runs only on first use and is then kept for the life of the object.
    */
   lazy val allowEdit : Boolean = LicenceWrapper.allows("AdHocReport_Edit")

   def apply(cxt : RequestContext) : Unit = {
      try {
         info(s"doPost ${cxt.path} (mode=${cxt.mode})")
         cxt.mode match {
            // Without the licence, "add" falls through to the Some(s) case and is rejected as
            // unknown or unlicensed.
            case Some("add") if(allowEdit) =>
               PostAdd(cxt)
            case Some("create-from-ds") => // ds-filename is passed in the path
               PostCreateFromDS(cxt)
            case Some("edit") =>
               PostEdit(cxt)
            case Some("store") =>
               PostStore(cxt)
            case Some("derivative-add") =>
               PostDerivative(cxt)
            case Some("derivative-edit") =>
               PostDerivative(cxt)
            case Some("derivative-delete") =>
               PostDerivative(cxt)
            case Some("field-values") =>
               PostFieldValues(cxt)
            case Some("predef-add") =>
               PostPreDef(cxt)
            case Some("predef-edit") =>
               PostPreDef(cxt)
            case Some("predef-delete") =>
               PostPreDef(cxt)
            case Some(s) =>
               cxt.sendError(400, s"POST unknown/unlicensed mode: $s")
            case None =>
               cxt.sendError(400, s"POST missing mode: ${cxt.path}")
         }
      } catch {
         case x : Throwable =>
            error(s"doGet error: $x", x)
            cxt.sendError(400, "POST error", x.getMessage)
      }
   }
}
