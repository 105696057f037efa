package com.alvator.v2.http

import javax.servlet.{FilterConfig, ServletConfig}
import javax.servlet.http.HttpServletResponse

object HttpHelper {

  /** The servlet's init parameter, else the web application's context parameter of that name. */
  def getParameter(config: ServletConfig, name: String): Option[String] =
    Option(config.getInitParameter(name)).orElse(
      Option(config.getServletContext).flatMap(sc => Option(sc.getInitParameter(name))))

  /** The filter's init parameter, else the web application's context parameter of that name. */
  def getParameter(config: FilterConfig, name: String): Option[String] =
    Option(config.getInitParameter(name)).orElse(
      Option(config.getServletContext).flatMap(sc => Option(sc.getInitParameter(name))))

  /** Tells browsers and proxies not to keep the response. */
  def nocache(response: HttpServletResponse): Unit = {
    response.setHeader("Cache-Control", "no-cache, no-store, must-revalidate")
    response.setHeader("Pragma", "no-cache")
    response.setDateHeader("Expires", 0)
  }
}
