/*
 * Answers GET requests by path: "/alive" sends an empty, uncached text reply with status 200;
 * "/user" sends the request subject's user name as uncached text, or 404 when no name is found;
 * every other path gets 404.
 */
package com.alvator.v2.core

import javax.servlet.http.{HttpServlet, HttpServletRequest, HttpServletResponse}

import com.alvator.arch.security.SecurityHelper

import com.alvator.v2.LoggingHelper
import com.alvator.v2.http.HttpRequestContext

class QueryServlet  extends HttpServlet with LoggingHelper {

  override def doGet(request: HttpServletRequest, response: HttpServletResponse) {
 
	  val cxt = new HttpRequestContext(request, response)
	  
    cxt.path() match {
      case "/alive" =>
        // check session is still alive
          request.getSession(false)
          cxt.nocache()
          cxt.sendText("")
          response.setStatus(HttpServletResponse.SC_OK);
      case "/user" =>
          SecurityHelper.getUserName(cxt.getSubject) match {
            case Some(name) =>
              cxt.nocache()
              cxt.sendText(name)
            case None =>
              cxt.sendError(HttpServletResponse.SC_NOT_FOUND)
          }
      case _ =>
          cxt.sendError(HttpServletResponse.SC_NOT_FOUND)
    }
  }
}
