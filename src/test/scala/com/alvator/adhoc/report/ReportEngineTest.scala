package com.alvator.adhoc.report

import java.io.{ByteArrayInputStream, File, StringWriter}
import java.nio.charset.StandardCharsets
import java.nio.file.Files

import scala.collection.JavaConverters._
import scala.xml.Elem

import org.junit.{AfterClass, Assert, BeforeClass, Test}

import com.alvator.adhoc.session.Store
import com.alvator.arch.Elixir
import com.alvator.arch.mime.{DefaultMIMEManager, IMIMEManager}
import com.alvator.arch.security.{BasicSubjectHolder, ISubjectHolder, TokenPrincipal, UserPrincipal}
import com.alvator.chore.model.{Job, XML => XMLTask}
import com.alvator.data2.{DataSchema, DataSourceManager, DataType, IDataSource, TransientDataSourceManager}
import com.alvator.data2.datasource.RawDataSource
import com.alvator.ers2.job.{RootJobContext, RunJob}
import com.alvator.render.RequestBodyString
import com.alvator.repository.BasicRepository
import com.alvator.repository.local.LocalFileSystem
import com.alvator.v2.http.{AsyncRequestContext, HttpRequestContext, RequestContext}
import com.alvator.v2.repository.Repository

/**
 * An ad-hoc report over a small in-memory data source (region, product, amount), set up in the
 * registry as the server sets it up (without its licence check): the store mode builds the
 * output and renders it to each export type, and the AdHocReport job task writes it to a
 * repository folder.
 */
object ReportEngineTest {
  var folder: File = _
  var repository: BasicRepository = _

  val Rows = List(Array[AnyRef]("North", "Apples", Double.box(17)), Array[AnyRef]("North", "Pears", Double.box(20)),
    Array[AnyRef]("South", "Apples", Double.box(5)), Array[AnyRef]("South", "Pears", Double.box(7)))

  val Report: Elem =
    <report version="1" display="Sales">
      <datasource ds="/test/sales.ds">
        <group id="Sales">
          <field id="Region" dsId="REGION"/>
          <field id="Product" dsId="PRODUCT"/>
          <field id="Amount" dsId="AMOUNT" align="right"/>
        </group>
      </datasource>
    </report>

  @BeforeClass def setUp(): Unit = {
    folder = Files.createTempDirectory("adhoc-report").toFile
    new File(folder, "out").mkdir()
    Files.write(new File(folder, "sales.report").toPath, Report.toString.getBytes(StandardCharsets.UTF_8))
    repository = new BasicRepository
    val fs = new LocalFileSystem(folder)
    fs.setName("test")
    repository.addFileSystem(fs)
    Elixir.registerInstance(classOf[Repository], repository)
    Elixir.register(classOf[IMIMEManager], classOf[DefaultMIMEManager])
    // the server's manager is transient too (a report over a cube adds its data source for a while)
    Elixir.registerInstance(classOf[DataSourceManager], new DataSourceManager with TransientDataSourceManager {
      def addTempDataSource(src: IDataSource): String = throw new UnsupportedOperationException
      def isTempDataSource(name: String): Boolean = false
      def getTempDataSource(name: String): IDataSource = null
      def removeTempDataSource(name: String): Unit = ()
      def getDataSource(context: DataSourceManager, name: String): IDataSource = {
        Assert.assertEquals("/test/sales.ds", name)
        val ds = new RawDataSource
        ds.setName("sales")
        ds.setSchema(new DataSchema(false, Array("REGION", "PRODUCT", "AMOUNT"),
          Array(DataType.STRING, DataType.STRING, DataType.DOUBLE)))
        ds.setRows(Rows.asJava)
        ds
      }
    })
    val subject = new javax.security.auth.Subject
    subject.getPrincipals.add(new UserPrincipal("alice"))
    subject.getPrincipals.add(new TokenPrincipal("token"))
    val holder = new BasicSubjectHolder
    holder.setSubject(subject)
    Elixir.registerInstance(classOf[ISubjectHolder], holder)
    val servletContext = java.lang.reflect.Proxy.newProxyInstance(getClass.getClassLoader,
      Array(classOf[javax.servlet.ServletContext]), new java.lang.reflect.InvocationHandler {
        def invoke(p: AnyRef, m: java.lang.reflect.Method, args: Array[AnyRef]): AnyRef =
          if (m.getName == "getAttribute") folder else null
      }).asInstanceOf[javax.servlet.ServletContext]
    Store.storeInit(servletContext)
    // the task type the report Extension registers when the server loads it
    RunJob.registerTaskRunnable("AdHocReport", classOf[com.alvator.adhoc.report.job.AdhocReportRunnable])
  }

  @AfterClass def tearDown(): Unit = {
    repository.dispose()
    com.alvator.util.FileUtil.deleteDir(folder)
  }

  def request(mime: String, extra: Seq[Elem] = Nil, chart: String = "None"): Elem =
    <request>
      <group id="Region" sort="Ascending"/>
      <field id="Product" sort="Ascending"/>
      <field id="Amount" fn="Sum"/>
      <chart location={chart} type="Bar" legend="None" width="400" height="300" key="Region"><value>Amount</value></chart>
      <render-details mime-type={mime}><layout>block</layout><style>Peach</style><orientation>Portrait</orientation>{ extra }</render-details>
    </request>
}

class ReportEngineTest {
  import ReportEngineTest._

  /** A one-session context, as the servlet makes for a browser. */
  private class TestContext(body: String, path: String = "/test/sales.report") extends RequestContext(path, Some("store")) {
    var text: String = _
    val sessionId = "reportEngineTest"
    private val attributes = new java.util.HashMap[String, AnyRef]
    def getSessionAttribute(key: String): AnyRef = attributes.get(key)
    def setSessionAttribute(key: String, value: AnyRef): Unit = attributes.put(key, value)
    def servletPath(): String = "/accolades/report"
    def async(): AsyncRequestContext = throw new UnsupportedOperationException
    def getParameter(name: String): Option[String] = None
    def getRequestBodyAsInputStream(): java.io.InputStream = new ByteArrayInputStream(body.getBytes("UTF-8"))
    def getRequestBodyAsReader: java.io.BufferedReader = new java.io.BufferedReader(new java.io.StringReader(body))
    def setStatus(code: Int): Unit = ()
    def sendError(code: Int): Unit = throw new AssertionError("error " + code)
    def sendError(code: Int, msg: String): Unit = throw new AssertionError("error " + code + ": " + msg)
    def sendError(code: Int, status: String, msg: String): Unit = throw new AssertionError(code + " " + msg)
    def send(contentType: String, characterEncoding: String, fn: java.io.PrintWriter => Unit): Unit = {
      val sw = new StringWriter
      val pw = new java.io.PrintWriter(sw)
      fn(pw)
      pw.close()
      text = sw.toString
    }
    def sendData(contentType: String, data: Array[Byte]): Unit = ()
    def sendXML(bytes: java.io.InputStream): Unit = ()
    def sendRedirect(path: String): Unit = ()
  }

  /**
   * The store mode, posted as the servlet posts it past its licence check: the output data, then
   * the rendering of the request's render details, named in the answer.
   */
  private def render(mime: String, extra: Seq[Elem] = Nil, chart: String = "None"): Array[Byte] =
    store(request(mime, extra, chart), mime)

  private def store(req: Elem, mime: String, path: String = "/test/sales.report"): Array[Byte] = {
    val cxt = new TestContext(req.toString, path)
    com.alvator.adhoc.report.web.Post(cxt)
    val ok = scala.xml.XML.loadString(cxt.text)
    val dir = StoreHelper.getRenderDir(cxt, (ok \ "@data").text, (ok \ "@render").text)
    Files.readAllBytes(new File(dir, "render" + com.alvator.arch.mime.MIMETypes.getExtension(mime)).toPath)
  }

  private def zipText(bytes: Array[Byte], entry: String): String = {
    val zip = new java.util.zip.ZipInputStream(new ByteArrayInputStream(bytes))
    Iterator.continually(zip.getNextEntry).takeWhile(_ != null).find(_.getName == entry)
      .getOrElse(throw new AssertionError("no " + entry))
    scala.io.Source.fromInputStream(zip, "UTF-8").mkString
  }

  @Test def exportsToEachType(): Unit = {
    val csv = new String(render("text/csv"), StandardCharsets.UTF_8)
    Assert.assertTrue(csv, csv.contains("North") && csv.contains("Pears") && csv.contains("20"))

    val html = new String(render("text/html"), StandardCharsets.UTF_8)
    Assert.assertTrue(html, html.contains("<table") && html.contains("South") && html.contains("Apples"))

    val pdf = new com.lowagie.text.pdf.PdfReader(render("application/pdf"))
    val text = new com.lowagie.text.pdf.parser.PdfTextExtractor(pdf).getTextFromPage(1)
    Assert.assertTrue(text, text.contains("North") && text.contains("South") && text.contains("Pears"))

    val docx = zipText(render("application/vnd.openxmlformats-officedocument.wordprocessingml.document"), "word/document.xml")
    Assert.assertTrue(docx, docx.contains("North") && docx.contains("Pears"))

    val xlsx = render("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet")
    val book = new org.apache.poi.xssf.usermodel.XSSFWorkbook(new ByteArrayInputStream(xlsx))
    val cells = (for (r <- book.getSheetAt(0).rowIterator.asScala; c <- r.cellIterator.asScala) yield c.toString).toList
    Assert.assertTrue(cells.toString, cells.contains("North") && cells.contains("Pears"))
  }

  /** A DOCX table cell spanning two rows is merged down, so the row below keeps its cells in their columns. */
  @Test def docxMergesACellSpanningRows(): Unit = {
    val cs = new com.alvator.cell.CellStructure("Sales", 2)
    def text(s: String) = new com.alvator.cell.Text(s, s, com.alvator.cell.Text.EmptyColumnInfo, "report-item-even")
    cs.addCell(0, 0, 2, 1, text("North"))
    cs.addCell(0, 1, 1, 1, text("Apples"))
    cs.addCell(1, 1, 1, 1, text("Pears"))
    val docx = new com.alvator.docx.DOCXHelper {
      def getDataFile(name: String) = null
      val cellStructures = List(cs)
      val presentation = new com.alvator.style.PresentationConfig(Map(), <none/>)
      val stylesheet = com.alvator.adhoc.report.style.ReportStyle.getInstance("Peach", 12)
      val document = new com.alvator.opc.doc.Document
      val rd = new com.alvator.render.RenderDetails(<render-details mime-type="docx"><orientation>Portrait</orientation></render-details>)
      val title = "Sales"
    }
    val out = new java.io.ByteArrayOutputStream
    docx.output(out)
    val rows = zipText(out.toByteArray, "word/document.xml").split("<w:tr>").drop(1)
    Assert.assertTrue(rows(0), rows(0).contains("<w:vMerge w:val=\"restart\""))
    Assert.assertTrue(rows(1), rows(1).matches("(?s)<w:tc>.*<w:vMerge w:val=\"continue\".*</w:tc><w:tc>.*Pears.*"))
  }

  /** The DOCX export of the align-left layout keeps a group's total in its column, after an empty cell. */
  @Test def docxTotalKeepsItsColumn(): Unit = {
    val mime = "application/vnd.openxmlformats-officedocument.wordprocessingml.document"
    val req = scala.xml.XML.loadString(request(mime).toString.replace("block", "alignleft"))
    val total = zipText(store(req, mime), "word/document.xml").split("<w:tr>").find(_.contains(">37<")).get
    Assert.assertTrue(total, total.matches("(?s)<w:tc>.*</w:tc><w:tc>.*>37<.*"))
  }

  /** A group footer of nested groups shows the group values outermost first. */
  @Test def nestedGroupFooterListsOuterGroupFirst(): Unit = {
    val req =
      <request>
        <group id="Region" sort="Ascending"/>
        <group id="Product" sort="Ascending"/>
        <field id="Amount" fn="Sum"/>
        <chart location="None" type="Bar" legend="None" width="400" height="300" key="Region"><value>Amount</value></chart>
        <render-details mime-type="text/csv"><layout>block</layout><style>Peach</style><orientation>Portrait</orientation></render-details>
      </request>
    val csv = new String(store(req, "text/csv"), StandardCharsets.UTF_8)
    // the record, then the footer of the group
    Assert.assertEquals(csv, 2, csv.split("\n").count(_ == "\"South\",\"Pears\",\"7\""))
  }

  /** A currency format whose locale names a language only. */
  @Test def currencyFormatOfLanguageLocale(): Unit = {
    // its own mod, since the stored output of the same request to the other report is not rebuilt
    val report = Report.toString.replace("version=\"1\"", "version=\"1\" mod=\"2\"").replace("dsId=\"AMOUNT\"",
      """dsId="AMOUNT" format='{"type":"CustomNumber","locale":"en","numType":"Currency","pattern":"#,##0.00"}'""")
    Files.write(new File(folder, "sales-en.report").toPath, report.getBytes(StandardCharsets.UTF_8))
    val csv = new String(store(request("text/csv"), "text/csv", "/test/sales-en.report"), StandardCharsets.UTF_8)
    Assert.assertTrue(csv, csv.contains("North") && csv.contains("20.00"))
  }

  private def proxy[T](cls: Class[T])(answer: PartialFunction[(String, Array[AnyRef]), AnyRef]): T =
    java.lang.reflect.Proxy.newProxyInstance(getClass.getClassLoader, Array(cls), new java.lang.reflect.InvocationHandler {
      def invoke(p: AnyRef, m: java.lang.reflect.Method, args: Array[AnyRef]): AnyRef =
        answer.applyOrElse((m.getName, args), (_: (String, Array[AnyRef])) => null)
    }).asInstanceOf[T]
  // a GET as ReportEngine hands it on past its licence check, with the export's session
  private def get(pathInfo: String, mode: String = null): (Int, String) = {
    var code = 200
    val out = new java.io.ByteArrayOutputStream
    val session = proxy(classOf[javax.servlet.http.HttpSession]) { case ("getId", _) => "reportEngineTest" }
    val req = proxy(classOf[javax.servlet.http.HttpServletRequest]) {
      case ("getPathInfo", _) => pathInfo
      case ("getParameter", Array("mode")) => mode
      case ("getSession", _) => session
    }
    val resp = proxy(classOf[javax.servlet.http.HttpServletResponse]) {
      case ("sendError", args) => code = args(0).asInstanceOf[Integer]; null
      case ("getOutputStream", _) => new javax.servlet.ServletOutputStream { def write(b: Int): Unit = out.write(b) }
    }
    com.alvator.adhoc.report.web.Get(new HttpRequestContext(req, resp))
    (code, out.toString("UTF-8"))
  }

  /**
   * The paged HTML export answers a frameset whose pages lie under the servlet path: a GET of such
   * a path without a mode, in the session that stored the export, answers the page from the store.
   */
  @Test def pagedHTMLServesItsPages(): Unit = {
    val frameset = new String(render("text/html", Seq(<rowsPerPage>3</rowsPerPage>)), StandardCharsets.UTF_8)
    val first = "src=\"/accolades/report(/[^\"]+/page00000001.html)\"".r.findFirstMatchIn(frameset)
      .getOrElse(throw new AssertionError(frameset)).group(1)
    val (code1, page1) = get(first)
    Assert.assertTrue(code1 + page1, code1 == 200 && page1.contains(">Apples<") && !page1.contains(">Pears<"))
    val (code2, page2) = get(first.replace("page00000001", "page00000002"))
    Assert.assertTrue(code2 + page2, code2 == 200 && page2.contains(">Pears<") && !page2.contains(">Apples<"))
    Assert.assertEquals(404, get(first.replace("page00000001", "page00000099"))._1)
  }

  /**
   * A page that fills up just before a group starts: the next page repeats no header of the ended
   * group, so the new group, up to its footer, fits on it.
   */
  @Test def pagedHTMLRepeatsNoEndedGroupHeader(): Unit = {
    val frameset = new String(render("text/html", Seq(<rowsPerPage>5</rowsPerPage>)), StandardCharsets.UTF_8)
    val second = "src=\"/accolades/report(/[^\"]+/page00000001.html)\"".r.findFirstMatchIn(frameset)
      .getOrElse(throw new AssertionError(frameset)).group(1).replace("page00000001", "page00000002")
    val (code, page) = get(second)
    Assert.assertTrue(code + page, code == 200 && page.contains(">South<") && page.contains(">12<"))
  }

  /** The drill-down pages of the groups show each detail field in its own column's alignment. */
  @Test def drillDownDetailsTakeTheirColumns(): Unit = {
    val req = scala.xml.XML.loadString(request("text/html").toString.replace("block", "masterdetaildrill"))
    val frameset = new String(store(req, "text/html"), StandardCharsets.UTF_8)
    val path = "href=\"/accolades/report(/[^\"]+/)0000/0001/index.html\"".r.findFirstMatchIn(frameset)
      .getOrElse(throw new AssertionError(frameset)).group(1)
    val (code, page) = get(path + "0000/0002/index.html")
    Assert.assertTrue(code + page, code == 200 && page.contains("'text-align: right'>17<"))
  }

  /** A chart of the HTML export is stored with the data; the URL in the page answers its PNG. */
  @Test def htmlChartURLAnswersItsImage(): Unit = {
    val html = new String(render("text/html", chart = "Header"), StandardCharsets.UTF_8)
    val url = "src='/accolades/report(/[^?']+/chart-[0-9]+.png)\\?mode=chart".r.findFirstMatchIn(html)
      .getOrElse(throw new AssertionError(html)).group(1)
    val (code, png) = get(url, "chart")
    Assert.assertTrue(code + png, code == 200 && png.startsWith("PNG", 1))
  }

  @Test def jobTaskWritesToTheRepository(): Unit = {
    val doc = new org.jdom2.Document(new org.jdom2.Element("adhoc")
      .setAttribute("taskType", "AdHocReport").setAttribute("report", "/test/sales.report")
      .addContent(new org.jdom2.input.SAXBuilder().build(new java.io.StringReader(
        request("text/csv", Seq(<export-mode>repository</export-mode>, <folder>/test/out</folder>,
          <file>{ "${name}" }</file>)).toString)).detachRootElement))
    val task = new XMLTask
    task.setDocument(doc)
    val job = new Job
    job.setName("AdHoc")
    job.addTask(task)
    org.apache.log4j.Logger.getLogger("Scheduler.Job").setLevel(org.apache.log4j.Level.INFO)
    val rcxt = new RootJobContext(job)
    val log = new StringWriter
    rcxt.addStreamedLogger(log)
    new RunJob(rcxt, java.util.Collections.singletonMap("name", "sales-by-region"))
    val out = new File(folder, "out/sales-by-region.csv")
    Assert.assertTrue(log.toString, out.isFile)
    val csv = new String(Files.readAllBytes(out.toPath), StandardCharsets.UTF_8)
    Assert.assertTrue(csv, csv.contains("South") && csv.contains("Apples"))
    Assert.assertTrue(log.toString, log.toString.contains("Report saved to /test/out/sales-by-region.csv"))
  }
}
