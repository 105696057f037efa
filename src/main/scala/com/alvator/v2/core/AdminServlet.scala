/*
 * Serves admin-only XML read through a WebHelper bound to the domain named by the "zk.domain" init
 * parameter. init fails the servlet unless that parameter is set and the domain exists. doGet
 * rejects non-admin subjects, then answers only the "/tabs" path.
 */
package com.alvator.v2.core

import javax.servlet.ServletConfig
import javax.servlet.http.{HttpServlet, HttpServletRequest, HttpServletResponse}

import com.alvator.arch.security.SecurityHelper
import com.alvator.v2.LoggingHelper
import com.alvator.v2.http.{HttpHelper, HttpRequestContext}

class AdminServlet extends HttpServlet with LoggingHelper {
    val MODULE = "/module/admin"

    private var webHelper: WebHelper = _

    override def init(config: ServletConfig) {
        info("init")
        HttpHelper.getParameter(config, "zk.domain") match {
            case Some(domain) =>
                webHelper = WebHelper.forDomain(domain)
                // Throwing here keeps the servlet out of service instead of letting doGet run
                // against an uninitialised domain.
                if (!webHelper.dk.domainExists)
                    throw new IllegalStateException(s"Domain $domain not initialised")
            case None =>
                throw new IllegalStateException("zk.domain not defined")
        }
    }

    override def doGet(request: HttpServletRequest, response: HttpServletResponse) {
        val cxt = new HttpRequestContext(request, response)
        val subject = cxt.getSubject
        // Non-admins get a 401, and the return keeps the request from reaching the path dispatch.
        if (!SecurityHelper.isAdmin(subject)) {
            info(s"Attempt to access by non-admin user ${SecurityHelper.getUserName(subject)}")
            cxt.sendError(HttpServletResponse.SC_UNAUTHORIZED)
            return
        }

        // Only /tabs is served; any other path gets 404.
        cxt.path match {
            case "/tabs" =>
                // For "/tabs" the looked-up key is "/module/admin/tabs". A missing entry is
                // treated as misconfiguration and answered with 500.
                webHelper.dk.getXML(s"$MODULE/tabs") match {
                    case Some(xml) =>
                        cxt.sendXML(xml)
                    case None =>
                        error(s"Misconfiguration of $MODULE/tabs")
                        cxt.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR)
                }
            case _ =>
                cxt.sendError(HttpServletResponse.SC_NOT_FOUND)
        }
    }
}
