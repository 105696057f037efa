package com.alvator.adhoc.cube

import java.io.{File, FileOutputStream}
import javax.imageio.ImageIO

import scala.xml.{Elem, Node, XML}

import com.alvator.adhoc.cube.chart.{ChartBuilder, ChartData}
import com.alvator.adhoc.cube.export.CubeLayout
import com.alvator.adhoc.cube.request.CubeRequest
import com.alvator.adhoc.cube.xml.TreeBuilder
import com.alvator.adhoc.session.Store
import com.alvator.arch.mime.MIMETypes
import com.alvator.render.RenderDetails
import com.alvator.v2.ARM
import com.alvator.v2.LoggingHelper
import com.alvator.v2.RichIO._
import com.alvator.v2.http.{HttpRequestContext, RequestContext}

/**
 * Runs cube requests and keeps their results in the session store: the response XML (and chart
 * image) under a directory named by the data digest, each rendering of it under a sub-directory
 * named by the render digest. Unchanged requests reuse what is stored until the cube's timeout.
 */
object StoreHelper extends LoggingHelper {

  val ResponseFile = "response.xml"
  val RenderInfoFile = "render.xml"
  val ChartName = "chart"

  private val asyncHelper = new AsyncHelper

  private def childDir(parent: File, name: String): File = {
    val child = new File(parent, name)
    if (child.getCanonicalFile.getParentFile != parent.getCanonicalFile)
      throw new IllegalArgumentException("Invalid digest: " + name)
    child
  }

  def getDataDir(cxt: RequestContext, dataDigest: String): File =
    childDir(Store.getSessionDir(cxt.sessionId), dataDigest)

  def getRenderDir(cxt: RequestContext, dataDigest: String, renderDigest: String): File =
    childDir(getDataDir(cxt, dataDigest), renderDigest)

  /**
   * The store mode: runs the posted request against the cube of the path and answers
   * &lt;ok data=".." render=".."/&gt;, or &lt;async id=".."/&gt; when the request asks to run in the background.
   */
  def handleStore(cxt: RequestContext): Unit = {
    val cube = CubeHelper.buildCube(cxt, cubePath(cxt))
    val requestNode = cxt.getRequestBodyAsXML
    cxt match {
      case http: HttpRequestContext if cxt.getParameter("async").exists(_ == "true") =>
        val async = http.async
        asyncHelper.addAsyncContext(async)
        val thread = new Thread(new Runnable {
          def run(): Unit =
            try {
              val (data, render) = handleStore(async, cube, requestNode)
              async.sendXML(<ok data={data} render={render}/>.toString)
            } catch {
              case t: Throwable =>
                error("Error in async cube task " + async.id + ": " + t, t)
                async.sendError(500, t.getMessage)
            }
        }, "Async-" + async.id)
        thread.setPriority(Thread.NORM_PRIORITY - 2)
        thread.start()
        cxt.sendXML(<async id={async.id.toString}/>)
      case _ =>
        val (data, render) = handleStore(cxt, cube, requestNode)
        cxt.sendXML(<ok data={data} render={render}/>)
    }
  }

  /**
   * The async mode: answers the result of a background store once it is there, else the
   * &lt;async id=".."/&gt; element again.
   */
  def handleAsync(cxt: RequestContext): Unit = {
    val id = cxt.getOrFail("id")
    asyncHelper.getAsyncContext(id) match {
      case Some(async) =>
        if (async.sendResponse(cxt)) asyncHelper.removeAsyncContext(id)
        else cxt.sendXML(<async id={id}/>)
      case None =>
        cxt.sendError(500, "Unexpected async request: " + id)
    }
  }

  /**
   * Builds (or reuses) the response data and the rendering the request asks for.
   *
   * @return the data digest and the render digest
   */
  def handleStore(cxt: RequestContext, cube: Cube, requestNode: Node): (String, String) = {
    val config = cube.config
    val dataDigest = CubeRequest.getDataDigest(config.mod, requestNode)
    val dataDir = getDataDir(cxt, dataDigest)
    dataDir.mkdirs()
    val responseFile = new File(dataDir, ResponseFile)

    if (responseFile.exists && !hasExpired(responseFile, config.timeout))
      info("reusing cube response " + dataDigest)
    else {
      val response = buildResponse(cube, requestNode, dataDir)
      XML.save(responseFile.getAbsolutePath, response, "UTF-8", true, null)
    }

    val rd = CubeRequest.getRenderDetails(requestNode)
    val renderDigest = CubeRequest.getRenderDigest(requestNode)
    val renderDir = childDir(dataDir, renderDigest)
    renderDir.mkdirs()
    val renderFile = new File(renderDir, "render" + MIMETypes.getExtension(rd.mimeType))

    if (renderFile.exists && !hasExpired(renderFile, config.timeout))
      info("reusing cube render " + renderDigest)
    else {
      XML.save(new File(renderDir, RenderInfoFile).getAbsolutePath, <render-info>{ rd.xml }</render-info>, "UTF-8", true, null)
      val response = XML.loadFile(responseFile)
      val chart = CubeRequest.getChart(requestNode, CubeRequest.getMeasureCount(requestNode))
      val layout = new CubeLayout(cube, response, chart)
      layout.doLayout()
      val saver = new CubeSaver(dataDigest, renderDigest, config, layout, rd, cxt)
      try {
      ARM.run { arm =>
        val os = arm.manage(new FileOutputStream(renderFile).buffered)
        saver.output(os)
      }
      } catch {
        case e: Throwable =>
          renderFile.delete()
          throw e
      }
    }
    (dataDigest, renderDigest)
  }

  /**
   * Processes the request over the cube's indexes and table and describes the result as
   * &lt;response name=".."&gt; with rows, cols and data (or an error attribute).
   */
  def buildResponse(cube: Cube, requestNode: Node, dataDir: File): Elem = {
    val fcp = new FullCubeProcessor(cube, requestNode)
    val name = fcp.getName
    if (fcp.exceedsCellLimit)
      <response name={name} error="CellLimitExceeded"/>
    else if (fcp.noRecordsAvailable)
      <response name={name} error="NoRecordsAvailable"/>
    else {
      fcp.run()
      val pp = new PostProcessor(fcp)
      val cp = pp.remove(pp.reject(fcp.request.postFilters))
      storeChart(cp, dataDir)
      val tb = new TreeBuilder(cp)
      <response name={name}>
        { tb.buildRowXML() }
        { tb.buildColXML() }
        { tb.buildDataXML() }
      </response>
    }
  }

  private def storeChart(cp: CubeProcessor, dataDir: File): Unit =
    for (chart <- cp.request.chart; data <- ChartBuilder.buildChartData(cp)) {
      val jfc = ChartBuilder.buildChart(chart, data.getTable)
      val img = jfc.createBufferedImage(chart.width, chart.height)
      ImageIO.write(img, "png", new File(dataDir, ChartName + ".png"))
    }

  /** Sends the stored rendering to the browser, the repository or by mail, as its details say. */
  def renderExport(cxt: RequestContext, dataDigest: String, renderDigest: String): Unit =
    new CubeExporter(getRenderDir(cxt, dataDigest, renderDigest), cxt).export()

  /** Sends the stored rendering itself, with its own content type. */
  def renderFull(cxt: RequestContext, dataDigest: String, renderDigest: String): Unit = {
    val renderDir = getRenderDir(cxt, dataDigest, renderDigest)
    val info = XML.loadFile(new File(renderDir, RenderInfoFile))
    val rd = RenderDetails.build((info \ "render-details")(0))
    val file = new File(renderDir, "render" + MIMETypes.getExtension(rd.mimeType))
    if (file.exists) cxt.sendData(rd.mimeType, file.input.contents)
    else cxt.sendError(404, "Render not found")
  }

  /**
   * Sends a chart image stored beside a response; the path ends with "&lt;data digest&gt;/&lt;name&gt;.png".
   */
  def getChart(cxt: RequestContext): Unit = {
    val parts = cxt.path.split('/').filter(_.nonEmpty)
    if (parts.length < 2) cxt.sendError(404, "No chart")
    else {
      val dir = getDataDir(cxt, parts(parts.length - 2))
      val file = childDir(dir, parts.last)
      if (file.exists) cxt.sendData("image/png", file.input.contents)
      else cxt.sendError(404, "Chart not found")
    }
  }

  /** The path of the .cube file the request is for. */
  private def cubePath(cxt: RequestContext): String =
    com.alvator.util.FileUtil.setExtension(cxt.path, ".cube")

  def hasExpired(file: File, timeout: Int): Boolean =
    timeout >= 0 && file.lastModified + timeout * 1000L < System.currentTimeMillis
}
