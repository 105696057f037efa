package com.alvator.adhoc

import org.junit.{Assert, Test}

import com.alvator.adhoc.cube.template.CubeDesignerHTML
import com.alvator.adhoc.report.template.ReportDesignerHTML
import com.alvator.ers2.ServerHarness

/**
 * The browser clients of the ad-hoc report and cube, as the server started behind its licence
 * checks serves them from its home: every file under /accolades/ that the designer pages (as their
 * templates build them) and the report and cube pages load, and the scripts that those scripts
 * load in turn.
 */
class ClientFilesTest {

  private val Named = "(?:src|href)=\"(/accolades/[^\"]+)\"".r

  @Test def pagesLoadOnlyServedFiles(): Unit = {
    ServerHarness.start()
    val designers = ReportDesignerHTML.build("/samples/a.report", "", "/accolades/report", Map("Add" -> "false")) +
      CubeDesignerHTML.build("/samples/a.cube", "", "/accolades/cube", Map("Add" -> "false"))
    // the report and cube pages read a licence property while they are built: their files, as
    // ReportHTML and CubeHTML name them
    val pages = List("/accolades/AdHocReport/AdHocReport.nocache.js", "/accolades/AdHocReport/GWTReport.css",
      "/accolades/AdHocCube/AdHocCube.nocache.js", "/accolades/AdHocCube/GWTCube.css")
    val named = Named.findAllMatchIn(designers).map(_.group(1)).toList ++ pages
    val loaded = named.filter(_.endsWith(".js")).flatMap(s => Named.findAllMatchIn(ServerHarness.get(s)).map(_.group(1)))
    Assert.assertEquals(List("/accolades/js/adhoc.js"), loaded.distinct)
    // a path that is not there answers the server's "Page not found" page, as HTML
    for (path <- (named ++ loaded).distinct) {
      val reply = ServerHarness.call("GET", path, null, null, ServerHarness.cookie())
      Assert.assertEquals(path, 200, reply.code)
      Assert.assertFalse(path + ": " + reply.header("Content-Type"), reply.header("Content-Type").startsWith("text/html"))
    }
  }
}
