package com.alvator.adhoc.cube

import java.io.{ByteArrayOutputStream, File, FileNotFoundException}

import com.alvator.adhoc.LicenceWrapper

import scala.xml.Elem

import javax.servlet.http.{HttpServlet, HttpServletRequest, HttpServletResponse}

import com.alvator.adhoc.session.Store
import com.alvator.adhoc.cube.config.{ConnectionInfoPool, PreDefInfo}
import com.alvator.adhoc.cube.ds.ReportHelper
import com.alvator.adhoc.cube.secure.RowColSecurity
import com.alvator.adhoc.cube.template.{BuildCubeHTML, CubeDesignerHTML, CubeHTML}
import com.alvator.arch.Elixir
import com.alvator.arch.security.ISubjectHolder
import com.alvator.util.FileUtil
import com.alvator.util.repository.FileSeq
import com.alvator.v2.http.{ClientServerInfo, HttpHelper, HttpRequestContext, RequestContext}
import com.alvator.v2.repository.Repository
import com.alvator.v2.LoggingHelper
import com.alvator.v2.XMLUtil._

class CubeEngine extends HttpServlet with LoggingHelper {

  /* ====================================================================== */
  /* Accolades Lifecycle                                                    */
  /* ====================================================================== */

  override def init(): Unit = {
    super.init()
    try {
      info("init")
      val config = getServletConfig
      _accoladesRoot = HttpHelper.getParameter(config, "accolades.root").getOrElse("")
      val cxt = config.getServletContext
      Store.storeInit(cxt)
    } catch {
      case t: Throwable => error("Error in init: " + t, t)
    }
  }

  /* ====================================================================== */
  /* HTTP Processing                                                        */
  /* ====================================================================== */

  override def doGet(req: HttpServletRequest, resp: HttpServletResponse): Unit = {
    if (allow) {
      val cxt = buildContext(req, resp)
      try {
        info("CubeEngine.doGet " + cxt.path + " (mode=" + cxt.mode + ")")

        cxt.mode match {
          case Some("chart") => handleChart(cxt)
          case Some("config") => handleConfig(cxt)
          case Some("designer") if allowEdit => handleDesigner(cxt)
          case Some("export") => handleExport(cxt)
          case Some("file") => handleFile(cxt)
          case Some("full") => handleFull(cxt)
          case Some("init") => handleInit(cxt)
          case Some("jdbc") => handleJDBC(cxt)
          case Some("pools") => handlePools(cxt)
          case Some("reports") => handleReports(cxt)
          case Some("async") => handleAsync(cxt)
          case Some(mode) => resp.sendError(400, "GET unknown/unlicensed mode: " + mode)
          case None => resp.sendError(400, "GET missing mode: " + cxt.path)
        }
      } catch {
        case fnf: FileNotFoundException =>
          fnf.printStackTrace()
          cxt.sendError(404, "File not found", fnf.getMessage)
        case t: Throwable =>
          error("doGet error: " + t, t)
          cxt.sendError(400, "GET error", t.getMessage)
      }

      info("Get request completed")
    } else {
      resp.sendError(403, "This feature is not licensed")
    }
  }

  override def doPost(req: HttpServletRequest, resp: HttpServletResponse): Unit = {
    if (allow) {
      val cxt = buildContext(req, resp)

      try {
        info("CubeEngine.doPost " + cxt.path + " (mode=" + cxt.mode + ")")

        cxt.mode match {
          case Some("add") if allowEdit => handleAdd(cxt)
          case Some("edit") => handleEdit(cxt)
          case Some("gen-onclick-report") => handleGenOnClickReport(cxt)
          case Some("index-build") => handleIndexBuild(cxt)
          case Some("index-update") => handleIndexUpdate(cxt)
          case Some("index-delete") => handleIndexDelete(cxt)
          case Some("store") => handleStore(cxt)
          case Some("test-sql") => handleTestSQL(cxt)
          case Some("predef-add") => handlePreDef(cxt)
          case Some("predef-edit") => handlePreDef(cxt)
          case Some("predef-delete") => handlePreDef(cxt)
          case Some(mode) => resp.sendError(400, "POST unknown/unlicensed mode: " + mode)
          case None => cxt.sendError(400, "POST missing mode", "POST missing mode: " + cxt.path)
        }
      }
      catch {
        case t: Throwable =>
          error("doPost error: " + t, t)
          cxt.sendError(400, "POST error", t.getMessage)
      }
      info("Post request completed")
    } else {
      resp.sendError(403, "This feature is not licensed")
    }
  }

  /* ====================================================================== */
  /* HTTP Handlers                                                          */
  /* ====================================================================== */

  def handleInit(cxt:RequestContext):Unit = {
    val cubePath = FileUtil.setExtension(cxt.path, ".cube")
    cxt.sendHTML(BuildCubeHTML.build(cubePath))
  }

  lazy val allow: Boolean = getAllow("AdHocCube")
  lazy val allowEdit: Boolean = getAllow("AdHocCube_Edit")

  protected def getAllow(name: String): Boolean = LicenceWrapper.allows(name)

  def handleAdd(cxt:RequestContext):Unit = {
    val cubePath = if (cxt.path.endsWith(".cube")) cxt.path else cxt.path + ".cube"
    val repository = Elixir.get(classOf[Repository])
    val exists = repository.getFile(cubePath)

    if (exists != null) {
      throw new IllegalArgumentException("Can't add cube - file already exists")
    }

    val parentPath = cubePath.substring(0, cubePath.lastIndexOf("/"))
    val cubeName = cubePath.substring(cubePath.lastIndexOf("/") + 1)

    val parent = repository.getFile(parentPath)
    if (parent == null) {
      cxt.sendError(404, "Path not found", "Parent path " + parentPath + " not found")
      return
    }

    val fo = parent.createData(cubeName)

    val pool = cxt.getParameter("pool")
    val config = pool.foldLeft(CubeConfig.default(fo)) { (cfg, p) => cfg.withPool(p) }
    EditHelper.writeConfig(fo, config.xml)

    cxt.sendXML(<ok/>.toString())
  }

  def handleFile(cxt:RequestContext):Unit = {
    require(cxt.isInstanceOf[HttpRequestContext])
    val httpcxt = cxt.asInstanceOf[HttpRequestContext]
    val cubePath = FileUtil.setExtension(cxt.path, ".cube")
    val cube     = buildCube(cxt)

    val homeDir  = new File(cube.config.homeDir)
    val tableDir = new File(homeDir, cube.config.table.name)
    val idxFile  = new File(tableDir, Cube.IndexReady)

    if (idxFile.exists()) {
      val initialContent = cxt.getParameter("initial-content").getOrElse("")
      val servletPath = cxt.servletPath
      val info = new ClientServerInfo(httpcxt)
      cxt.sendHTML(CubeHTML.build(cubePath, initialContent, _accoladesRoot, servletPath, info))
    } else {
      httpcxt.response.sendRedirect (FileUtil.setExtension(cube.config.fo.getName, "html") + "?mode=init")
    }
  }

  def handleDesigner(cxt:RequestContext):Unit = {
    val cubePath = cxt.path
    val repository = Elixir.get(classOf[Repository])
    val exists = repository.getFile(cubePath)
    if (exists == null) {
      cxt.sendError(404, "Cube file not found", "Cube file not found: " + cubePath)
      return
    }

    val add = if (exists.isFolder) "true" else "false"
    var map = Map[String, String]("Add" -> add)

    map = cxt.getParameter("pool").foldLeft(map) { (m, pool) => m + ("Pool" -> pool) }

    val servletPath = cxt.servletPath
    val html =
      CubeDesignerHTML.build(cubePath, _accoladesRoot, servletPath, map)

    cxt.sendHTML(html)
  }

  private def handlePreDef(cxt:RequestContext): Unit = {
    val cube = buildCube(cxt)
    val requestXML = cxt.getRequestBodyAsXML
    val pd = PreDefInfo.build(requestXML)

    val pds = cxt.mode match {
      case Some("predef-add") =>
        pd :: cube.config.predefs
      case Some("predef-edit") =>
        val oldName = textOrFail(requestXML, "@oldName")
        pd :: cube.config.predefs.filter(i => i.id != oldName)
      case Some("predef-delete") =>
        cube.config.predefs.filter(i => i.id != pd.id)
      case m =>
        throw new IllegalStateException("Unexpected mode: " + m)
    }

    val newConfig = cube.config.withPreDefs(pds)
    CubeHelper.writeConfig(cube.config.fo, newConfig.xml)
    cxt.sendXML(<ok/>)
  }

  def handleConfig(cxt:RequestContext):Unit = {
    val cube = buildCube(cxt)

    val output = RowColSecurity.buildConfig(cube)
    cxt.sendXML(output.toString)
  }

  def handleChart(cxt:RequestContext):Unit = {
    StoreHelper.getChart(cxt)
  }

  def handleStore(cxt:RequestContext):Unit = {
    StoreHelper.handleStore(cxt)
  }

  def handleAsync(cxt:RequestContext):Unit = {
    StoreHelper.handleAsync(cxt)
  }

  def handleTestSQL(cxt:RequestContext):Unit = {
    if (!isAdmin) {
      info("Test SQL request rejected for user " + Elixir.get(classOf[ISubjectHolder]).getUserName)
      cxt.sendError(401, "Admin only")
      return
    }
    val sql = cxt.getOrFail("sql")
    val pool = cxt.getOrFail("pool")
    val schema = cxt.getParameter("schema")
    val connInfo = new ConnectionInfoPool(pool, schema)

    try {
      val baos = new ByteArrayOutputStream()
      val count = JDBCHelper.getRecordCount(connInfo, sql)
      cxt.sendXML(<ok>This SQL returns {count} rows</ok>)
    } catch {
      case t: Throwable => cxt.sendError(400, "JDBC Error", t.getMessage)
    }
  }

  def handleJDBC(cxt:RequestContext):Unit = {
    val pool = cxt.getOrFail("pool")
    val schema = cxt.getParameter("schema")
    val connInfo = new ConnectionInfoPool(pool, schema)

    try {
      val baos = new ByteArrayOutputStream()
      JDBCHelper.buildMetadata(connInfo, baos)
      cxt.sendXML(new String(baos.toByteArray, "UTF-8"))
    } catch {
      case t: Throwable =>
        error("Unable to read JDBC metadata: " + t, t)
        cxt.sendError(400, "JDBC Error", t.getMessage)
    }
  }

  def handlePools(cxt:RequestContext):Unit = {
    val pools = FileSeq.files.filter { _.getName.endsWith(".pool") }
    val out =
      <pools> {
        for (pool <- pools) yield {
          <pool name={pool.getName} path={pool.getPath}/>
        }
        }
    </pools>

    cxt.sendXML(out)
  }

  def handleReports(cxt:RequestContext):Unit = {
    val r = Elixir.get(classOf[Repository])
    val cubePath = cxt.path
    val files = r.getFile(cubePath).getParent.getChildren
    val reports = files.filter { _.getName.endsWith(".report") }
    val out =
      <reports> {
        for (report <- reports) yield {
          <report name={report.getName} path={report.getPath}/>
        }
        }
    </reports>

    cxt.sendXML(out)
  }

  def handleGenOnClickReport(cxt:RequestContext):Unit = {
    val cube = buildCube(cxt)

    ReportHelper.generateReport(cube, cxt)
    cxt.sendXML(<ok/>)
  }

  def handleEdit(cxt:RequestContext):Unit = {
    val requestXML = cxt.getRequestBodyAsXML
    val cube = buildCube(cxt)
    val output = EditHelper.doIt(cube.config, requestXML)

    cxt.sendXML(output)
  }

  def handleExport(cxt:RequestContext):Unit = {
    val key = cxt.getOrFail("data")
    val render = cxt.getOrFail("render")

    StoreHelper.renderExport(cxt, key, render)
  }

  def handleIndexBuild(cxt:RequestContext):Unit = {
    if (isAdmin) {
      val cube = buildCube(cxt)
      cube.buildIndexes
      cxt.sendRedirect(FileUtil.setExtension(cube.config.fo.getName, "html") + "?mode=file")
    } else {
      info("Build Index request rejected for user " + Elixir.get(classOf[ISubjectHolder]).getUserName)
      cxt.sendError(401, "Admin only")
    }
  }

  def handleIndexUpdate(cxt:RequestContext):Unit = {
    if (isAdmin) {
      val cube = buildCube(cxt)
      cube.updateIndexes
      cxt.sendRedirect(FileUtil.setExtension(cube.config.fo.getName, "html") + "?mode=file")
    } else {
      info("Update Index request rejected for user " + Elixir.get(classOf[ISubjectHolder]).getUserName)
      cxt.sendError(401, "Admin only")
    }
  }

  def handleIndexDelete(cxt:RequestContext):Unit = {
    if (isAdmin) {
      val cube = buildCube(cxt)
      cube.deleteIndexes
      cxt.sendRedirect("/tool/repository" + cube.config.fo.getPath)
    } else {
      info("Delete Index request rejected for user " + Elixir.get(classOf[ISubjectHolder]).getUserName)
      cxt.sendError(401, "Admin only")
    }
  }

  def handleFull(cxt:RequestContext):Unit = {
    val key = cxt.getOrFail("data")
    val render = cxt.getOrFail("render")

    StoreHelper.renderFull(cxt, key, render)
  }

  /* ====================================================================== */
  /* Utility Methods                                                        */
  /* ====================================================================== */

  private def isAdmin(): Boolean =
    Elixir.get(classOf[ISubjectHolder]).isAdmin

  private def buildDimensionIndex(dimIdx: DimensionIndex): Elem =
    <dim id={dimIdx.infoId}>
    {
      for (choice <- dimIdx.valueMap) yield {
        <choice>{choice._1}</choice>
      }
      }
    </dim>

  private def buildCube(cxt:RequestContext): Cube = {
    val cubePath = FileUtil.setExtension(cxt.path, ".cube")
    CubeHelper.buildCube(cxt, cubePath)
  }

  private def buildContext(req: HttpServletRequest, resp: HttpServletResponse): RequestContext = {
    val fullPath = Option(getPathInfo(req)).getOrElse("")

    // Paths of the form /.elx/<mode>/<path> carry the mode in the first segment
    if ((fullPath != null) && fullPath.startsWith("/.elx/")) {
      val remainder = fullPath.substring(6)
      val rest      = remainder.split("/").toList
      val mode      = rest.headOption
      val path      = if (rest.isEmpty) "" else "/" + rest.tail.mkString("/")
      new HttpRequestContext(path, mode, req, resp)
    } else {
      val mode = req.getParameter("mode")
      new HttpRequestContext(fullPath, if (mode == null) None else Some(mode), req, resp)
    }
  }

  val GWT_TESTING1 = "/com.alvator.accolades.cube.Cube/cube"
  val GWT_TESTING2 = "/com.alvator.accolades.cubedesigner.CubeDesigner/cube"

  private def getPathInfo(req: HttpServletRequest) = {
    val reqPathInfo = req.getPathInfo
    if (reqPathInfo == null) null
    else if (reqPathInfo.startsWith(GWT_TESTING1)) {
      reqPathInfo.substring(GWT_TESTING1.length())
    } else if (reqPathInfo.startsWith(GWT_TESTING2)) {
      reqPathInfo.substring(GWT_TESTING2.length())
    } else reqPathInfo
  }

  private var _accoladesRoot: String = "/"
}
