/*
 * Serves ad-hoc reports over HTTP and turns a repository report file into a ReportConfig. The
 * servlet checks the licence, derives a mode and path from the request, and hands the resulting
 * RequestContext to Get or Post. ReportEngine.build reuses a session-cached config when possible.
 * Otherwise it parses the file, prunes it to the current user's access, and for ".cube" sources
 * registers a temporary cube data source filtered by the request's row and col parameters. That
 * source is mapped in dsSubstitution only while ReportConfig.build runs.
 */
package com.alvator.adhoc.report

import java.io.FileNotFoundException
import javax.servlet.ServletConfig
import javax.servlet.http.{HttpServlet, HttpServletRequest, HttpServletResponse}
import javax.xml.parsers.SAXParserFactory

import com.alvator.acl.{SubjectUserInfo, XMLAccessFilter}
import com.alvator.adhoc.LicenceWrapper
import com.alvator.adhoc.cube.ds.CubeDataSource
import com.alvator.adhoc.cube.request.{ChoiceFilter, Filter => CubeFilter}
import com.alvator.adhoc.cube.CubeHelper
import com.alvator.adhoc.report.ReportConfig.dsSubstitution
import com.alvator.adhoc.report.ReportRequest.Filter
import com.alvator.adhoc.report.web.{Get, Post}
import com.alvator.adhoc.session.Store
import com.alvator.arch.Elixir
import com.alvator.arch.security.ISubjectHolder
import com.alvator.data2.{DataSourceManager, TransientDataSourceManager}
import com.alvator.v2.http.{HttpHelper, HttpRequestContext, RequestContext}
import com.alvator.v2.repository.Repository
import com.alvator.v2.{ARM, LoggingHelper}

import scala.xml.XML

object ReportEngine extends LoggingHelper with Serializable {

  /**
   * Stays "/" until the servlet's init replaces it, with "" when the "accolades.root" init
   * parameter is absent.
   */
  private var _accoladesRoot = "/"
  def accoladesRoot = _accoladesRoot

  /**
   * Throws FileNotFoundException when the repository has no file at pathInfo; the default title is
   * the last path segment, e.g. "q1" for "/sales/q1".
   */
  def build(cxt: RequestContext, pathInfo:String): ReportConfig = {
    val defaultTitle = pathInfo.split("/").last
    val repository = Elixir.get(classOf[Repository])
    val fo = repository.getFile(pathInfo)
    if (fo == null) throw new FileNotFoundException("Report " + pathInfo + " doesn't exist")

    val sessionReport = cxt.getSessionAttribute("ReportEngine.Report").asInstanceOf[ReportConfig]
    if (sessionReport != null) {
      val fLastModified = fo.lastModified
      val sLastModified = sessionReport.lastModified
      val path = sessionReport.fo.getPath
      // Reuse needs the same path and the same lastModified; a config holding a cube data source
      // is always rebuilt, because its data depends on this request's filters.
      if (path == pathInfo && sLastModified == fLastModified && sessionReport.cubeDS.isEmpty) {
        info("Reusing report file")
        return sessionReport
      }
    }
    info("Loading report file")

    val xml = ARM.run {arm ⇒
      val is = arm.manage(fo.getInputStream())
      // external entities are not resolved when parsing report files
      val factory = SAXParserFactory.newInstance()
      factory.setNamespaceAware(false)
      factory.setFeature("http://xml.org/sax/features/external-general-entities", false)
      factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false)
      factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false)
      XML.withSAXParser(factory.newSAXParser()).load(is)
    }
    val userInfo = new SubjectUserInfo(Elixir.get[ISubjectHolder](classOf[ISubjectHolder]).getSubject)
    // The ReportConfig is built from this access-filtered tree, not the raw XML.
    val filteredXML = XMLAccessFilter.filter(xml, userInfo)
    val dsPath = ReportConfig.getDS(filteredXML)
    val dsm = Elixir.get[DataSourceManager](classOf[DataSourceManager]).asInstanceOf[TransientDataSourceManager]

    // The lock keeps concurrent builds from overwriting or removing each other's dsSubstitution
    // entry for the same dsPath.
    dsSubstitution.synchronized {
    var optDSName:Option[String] = None
    var optDS:Option[CubeDataSource] = None
    if (dsPath.endsWith(".cube")) {
      val cube = CubeHelper.buildCube(cxt, dsPath)

      val repFilters = buildFilters(cxt)
      // Each parsed filter becomes a single-choice ChoiceFilter, and CubeFilter.merge then
      // combines them.
      val filters = CubeFilter.merge(repFilters map { f ⇒ new ChoiceFilter(f.field, List(f.choice))})

      optDS = Some(new CubeDataSource(cube, filters.toList))
      optDSName = Some(dsm.addTempDataSource(optDS.get))
      // While ReportConfig.build runs, dsSubstitution points the report's ".cube" path at the
      // temporary source name.
      dsSubstitution(dsPath) = optDSName.get
    }
      
    try {
      val report = ReportConfig.build(filteredXML, defaultTitle, fo)
      if (optDSName.isDefined) report.cubeDS = optDS
      report
    } finally {
      if (optDSName.isDefined) {
        dsm.removeTempDataSource(optDSName.get)
        dsSubstitution.remove(dsPath)
      }
    }
    }
  }

  /**
   * Example: row "a[x]b[y" splits on "]" into "a[x" and "b[y", giving Filter(a,x) and Filter(b,y);
   * pieces without exactly one "[" are dropped, so an empty parameter yields no filters.
   */
  private def buildFilters(cxt:RequestContext) = {
    // a filter is written as "field[choice", several of them joined by "]"
    def filter(s:String) = {
      val ss = s.split("\\[")
      if (ss.length == 2) Some(Filter(ss(0), ss(1))) else None
    }
    def filters(s:String):List[Filter] =
      s.split("\\]").flatMap(filter(_)).toList

    val row = cxt.getOrElse("row", "")
    val col = cxt.getOrElse("col", "")
    filters(row) ::: filters(col)
  }
}

class ReportEngine extends HttpServlet with LoggingHelper {

  /**
   * Each licence check runs once per servlet instance, on first use.
   */
  lazy val allow = LicenceWrapper.allows("AdHocReport")
  lazy val allowEdit = LicenceWrapper.allows("AdHocReport_Edit")

  override def init(config: ServletConfig) {
    super.init(config)
    info("init")
    ReportEngine._accoladesRoot = HttpHelper.getParameter(config, "accolades.root").getOrElse("")
    val cxt = getServletContext()
    Store.storeInit(cxt)
  }

  override def doGet(req: HttpServletRequest, resp: HttpServletResponse) {
    if (allow)
      Get(buildContext(req, resp))
    else
      resp.sendError(403, "This feature is not licensed")
  }

  override def doPost(req: HttpServletRequest, resp: HttpServletResponse) {
    if (allow)
      Post(buildContext(req, resp))
    else
      resp.sendError(403, "This feature is not licensed")
  }

  // paths of the form "/.elx/<mode>/<path>" carry the mode, otherwise it comes from the "mode" parameter
  private def buildContext(req: HttpServletRequest, resp: HttpServletResponse): RequestContext = {
    val fullPath = Option(req.getPathInfo).getOrElse("")
    val context = if (fullPath.startsWith("/.elx/")) {
      val remainder = fullPath.substring(6)
      val rest = remainder.split("/").toList
      val mode = rest.headOption
      // Example: "/.elx/edit/r/a.xml" gives mode Some("edit") and path "/r/a.xml"; "/.elx/" alone
      // gives mode Some("") and path "/".
      val path = if (rest.isEmpty) "" else "/" + rest.tail.mkString("/")
      new HttpRequestContext(path, mode, req, resp)
    } else {
      val mode = req.getParameter("mode")
      new HttpRequestContext(fullPath, Option(mode), req, resp)
    }
    context
  }
}
