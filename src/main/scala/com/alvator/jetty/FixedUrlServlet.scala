package com.alvator.jetty

import com.alvator.v2.LoggingHelper
import com.alvator.v2.step.Step
import com.alvator.v2.http.HttpHelper._

class FixedUrlServlet extends Step with LoggingHelper {
  get("/*") {
        contentType = "text/xml"

        val scheme = request.getScheme
        val host = request.getServerName
        val port = request.getServerPort
        nocache(response)
    <urls base="/">
      <url id="/dashboard/data-process">{scheme}://{host}:{port}/tool/dashboard-data-process</url>
    </urls>
  }
}
