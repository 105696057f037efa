/*
 * A servlet filter that can log each request's user, method, response status, URI and query string
 * around the rest of the chain, and logs the elapsed time of slow requests. init reads the flags
 * and threshold from the filter config into fields that every request then reads. doFilter takes
 * the user name from the session's "subject" attribute and hands off to Next.run. Next.run wraps
 * the response in ResponseWrapper so the status code set downstream can be logged afterwards.
 */
package com.alvator.v2.core

import javax.security.auth.Subject
import javax.servlet._
import javax.servlet.http._

import com.alvator.arch.security.UserPrincipal
import com.alvator.v2.LoggingHelper
import com.alvator.v2.http.HttpHelper

class AccessFilter extends Filter with LoggingHelper {
    private var DEBUG_IN: Boolean = false
    private var DEBUG: Boolean = false
    private var THRESHOLD: Int = 5000

    def init(config: FilterConfig) {
        DEBUG_IN = Some("true") == HttpHelper.getParameter(config, "debug-in")
        DEBUG = Some("true") == HttpHelper.getParameter(config, "debug")
        // A missing threshold gives 5000 ms. A non-numeric value makes toInt throw
        // NumberFormatException, which fails init.
        THRESHOLD = HttpHelper.getParameter(config, "threshold") map (_.toInt) getOrElse 5000
    }

    def doFilter(request: ServletRequest, response: ServletResponse, chain: FilterChain) {
        val httpRequest = request.asInstanceOf[HttpServletRequest]
        val httpResponse = response.asInstanceOf[HttpServletResponse]
        httpRequest.getServletPath
        
        val next = new Next(httpRequest, httpResponse, chain)
        // Passing true creates a session when none exists, so getSession never returns null here.
        val session = httpRequest.getSession(true)
        val subject = session.getAttribute("subject")
        if (subject == null) {
            next.run("")
        } else {
            // getName runs only if a log line needs the user, because run takes the name by-name.
            next.run(getName(subject.asInstanceOf[Subject]))
        }
    }

    def destroy() {
    }

    /**
     * Takes the first UserPrincipal. If the subject holds none, iterator.next throws
     * NoSuchElementException.
     */
    private def getName(subject: Subject): String = subject.getPrincipals(classOf[UserPrincipal]).iterator.next.getName

    private class Next(val request: HttpServletRequest, val response: HttpServletResponse, val chain: FilterChain) {
        def run(user: => String) {
            val wrapper = new ResponseWrapper(response)
            if (DEBUG_IN) info(s"IN $user|${request.getMethod}|0|${request.getRequestURI}|${request.getQueryString}")
            val start = System.currentTimeMillis
            chain.doFilter(request, wrapper)
            val stop = System.currentTimeMillis
            if (DEBUG) info(s"OUT $user|${request.getMethod}|${wrapper.status}|${request.getRequestURI}|${request.getQueryString}")
            // With start at 1000 and stop at 7000, the 6000 ms exceeds the default 5000, so
            // "ELAPSED: 6000" is logged.
            if (stop - start > THRESHOLD) info(s"ELAPSED: ${stop - start}")
        }
    }

    // Remembers the status code set on the response so it can be logged
    private class ResponseWrapper(val response: HttpServletResponse) extends HttpServletResponseWrapper(response) {
        /**
         * Starts at 200 so that a response whose status is never set explicitly logs as OK.
         */
        private var _status: Int = HttpServletResponse.SC_OK
        override def sendError(sc: Int) {
            _status = sc
            super.sendError(sc)
        }
        override def sendError(sc: Int, msg: String) {
            _status = sc
            super.sendError(sc, msg)
        }
        override def setStatus(sc: Int) {
            _status = sc
            super.setStatus(sc)
        }
        def status: Int = _status
    }
}
