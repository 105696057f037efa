package com.alvator.adhoc.cube

import java.io.File
import java.nio.file.Files
import java.sql.{Connection, DriverManager}

import scala.collection.JavaConverters._
import scala.xml.{Elem, Node}

import org.junit.{After, Assert, Before, Test}

import com.alvator.adhoc.cube.export.CubeLayout
import com.alvator.adhoc.cube.xml.TreeBuilder
import com.alvator.cell.CellStructure
import com.alvator.csv.CSVHelper
import com.alvator.adhoc.session.Store
import com.alvator.v2.crypt.CryptUtil
import com.alvator.v2.http.{AsyncRequestContext, RequestContext}

/**
 * Builds a small cube over an in-memory Derby star schema (a sales fact table with a region
 * and a product dimension, measure SumAmount = sum of AMOUNT), indexes it, runs a request grouped
 * by region (rows) and product (columns) and checks the aggregated grid and the totals.
 */
class CubeEngineTest {
  private val Driver = "org.apache.derby.jdbc.EmbeddedDriver"
  private val dbName = "cubeEngineTest" + System.nanoTime
  private val url = "jdbc:derby:memory:" + dbName
  private var home: File = _
  private var conn: Connection = _

  @Before
  def setUp(): Unit = {
    Class.forName(Driver)
    conn = DriverManager.getConnection(url + ";create=true", "app", "app")
    val s = conn.createStatement()
    s.executeUpdate("create table dim_region (id int primary key, name varchar(20))")
    s.executeUpdate("create table dim_product (id int primary key, name varchar(20))")
    s.executeUpdate("create table fact_sales (region_id int, product_id int, amount int)")
    s.executeUpdate("insert into dim_region values (1, 'North'), (2, 'South')")
    s.executeUpdate("insert into dim_product values (1, 'Apples'), (2, 'Pears')")
    // North/Apples 10+7=17, North/Pears 20, South/Apples 5, South/Pears 3+4=7; total 49
    s.executeUpdate("insert into fact_sales values (1, 1, 10), (1, 2, 20), (2, 1, 5), (1, 1, 7), (2, 2, 3), (2, 2, 4)")
    s.close()
    home = Files.createTempDirectory("cube-engine-test").toFile
  }

  @After
  def tearDown(): Unit = {
    if (conn != null) conn.close()
    try DriverManager.getConnection(url + ";drop=true")
    catch { case _: java.sql.SQLException => } // Derby reports a successful drop as an exception
    deleteAll(home)
  }

  private def deleteAll(f: File): Unit = {
    if (f.isDirectory) f.listFiles.foreach(deleteAll)
    f.delete()
  }

  private def cubeXML: Elem =
    <cube version="1" home-dir={home.getAbsolutePath}>
      <connection driver={Driver} url={url} encUser={CryptUtil.encrypt("app")} encPass={CryptUtil.encrypt("app")}/>
      <dim name="dim_region" key="ID"/>
      <dim name="dim_product" key="ID"/>
      <table name="sales" sql="select region_id, product_id, amount from fact_sales">
        <index id="region" groupField="NAME">
          <join dim="dim_region" foreignKey="REGION_ID"/>
        </index>
        <index id="product" groupField="NAME">
          <join dim="dim_product" foreignKey="PRODUCT_ID"/>
        </index>
      </table>
      <measure id="SumAmount" field="AMOUNT" fn="Sum"/>
    </cube>

  private def mexp = <measure-exp label="Amount" visible="true"><expression>SumAmount</expression></measure-exp>

  private def axis(index: String, label: String, choices: Seq[String] = Nil): Elem =
    <levels hide-empty="false" totals-after="true">
      <level type="root" label={"All " + label}>{ mexp }</level>
      <level index={index} label="%s" sort="ascending">{ mexp }{ choices.map(c => <choice>{c}</choice>) }</level>
    </levels>

  private def request(filters: Seq[Node] = Nil, mime: String = "text/csv"): Elem =
    <request version="1">
      <filters>{ filters }</filters>
      <rows>{ axis("region", "Region") }</rows>
      <cols>{ axis("product", "Product") }</cols>
      <measures><measure id="SumAmount"/></measures>
      <render-details mime-type={mime}><style>Peach</style><orientation>Portrait</orientation></render-details>
    </request>

  private def buildCube(): Cube = {
    val cube = new Cube(CubeConfig.build(cubeXML, null))
    cube.buildIndexes
    cube
  }

  private def value(fcp: FullCubeProcessor, row: String, col: String): Double = {
    val r = fcp.rowList.find(_.value.label == row).getOrElse(throw new AssertionError("no row " + row))
    val c = fcp.colList.find(_.value.label == col).getOrElse(throw new AssertionError("no column " + col))
    val mp = fcp.getIntersection(r, c).getMeasureProcessor(0).getOrElse(throw new AssertionError("no measure"))
    mp.result.map(_.doubleValue).getOrElse(throw new AssertionError("no result at " + row + "/" + col))
  }

  @Test
  def groupsBySumOverTwoDimensions(): Unit = {
    val cube = buildCube()
    val fcp = new FullCubeProcessor(cube, request())
    fcp.run()

    Assert.assertEquals(List("North", "South", "All Region"), fcp.rowList.map(_.value.label))
    Assert.assertEquals(List("Apples", "Pears", "All Product"), fcp.colList.map(_.value.label))

    Assert.assertEquals(17.0, value(fcp, "North", "Apples"), 0.0)
    Assert.assertEquals(20.0, value(fcp, "North", "Pears"), 0.0)
    Assert.assertEquals(5.0, value(fcp, "South", "Apples"), 0.0)
    Assert.assertEquals(7.0, value(fcp, "South", "Pears"), 0.0)
    // totals: per row, per column and grand total
    Assert.assertEquals(37.0, value(fcp, "North", "All Product"), 0.0)
    Assert.assertEquals(22.0, value(fcp, "All Region", "Apples"), 0.0)
    Assert.assertEquals(49.0, value(fcp, "All Region", "All Product"), 0.0)

    // the response data grid: one <r> per visible row, one <f> per visible column
    val data = new TreeBuilder(fcp).buildDataXML()
    val grid = (data \ "r").map(r => (r \ "f").map(f => (f \ "@data").text.toDouble).toList).toList
    Assert.assertEquals(List(List(17.0, 20.0, 37.0), List(5.0, 7.0, 12.0), List(22.0, 27.0, 49.0)), grid)
  }

  @Test
  def layoutExportsToCSV(): Unit = {
    val cube = buildCube()
    val fcp = new FullCubeProcessor(cube, request())
    fcp.run()
    val tb = new TreeBuilder(fcp)
    val response = <response name={fcp.getName}>{ tb.buildRowXML() }{ tb.buildColXML() }{ tb.buildDataXML() }</response>
    val layout = new CubeLayout(cube, response, None)
    layout.doLayout()
    val csv = new CSVHelper { def cellStructures: List[CellStructure] = layout.chartAndCells }
    val bytes = new java.io.ByteArrayOutputStream
    csv.output(bytes)
    val lines = new String(bytes.toByteArray, "UTF-8").split("\r?\n").toList
    // one header row (the product labels) and one line per region plus the total line
    // two column header rows (products, then measure names), one line per region, the total line
    Assert.assertEquals(lines.mkString("\n"), 5, lines.size)
    Assert.assertTrue(lines.head, lines.head.contains("\"Apples\"") && lines.head.contains("\"Pears\""))
    Assert.assertEquals("\"North\",\"17.0\",\"20.0\",\"37.0\"", lines(2))
    Assert.assertEquals("\"South\",\"5.0\",\"7.0\",\"12.0\"", lines(3))
    Assert.assertTrue(lines(4), lines(4).endsWith("\"22.0\",\"27.0\",\"49.0\""))
  }

  @Test
  def filterNarrowsTheGrid(): Unit = {
    val cube = buildCube()
    val fcp = new FullCubeProcessor(cube, request(<filter id="product" choice="Pears"/>))
    fcp.run()
    Assert.assertEquals(20.0, value(fcp, "North", "Pears"), 0.0)
    Assert.assertEquals(27.0, value(fcp, "All Region", "All Product"), 0.0)
  }

  @Test
  def rebuiltIndexesDropCachedIntersections(): Unit = {
    // rows North/Apples, North/Pears, ...: the nested rows are cached intersections of two indexes
    val nested =
      <request version="1">
        <filters/>
        <rows><levels hide-empty="false" totals-after="true">
          <level type="root" label="All">{ mexp }</level>
          <level index="region" label="%s" sort="ascending">{ mexp }</level>
          <level index="product" label="%s" sort="ascending">{ mexp }</level>
        </levels></rows>
        <cols><levels hide-empty="false" totals-after="true"><level type="root" label="Total">{ mexp }</level></levels></cols>
        <measures><measure id="SumAmount"/></measures>
        <render-details mime-type="text/csv"/>
      </request>
    def northApples(cube: Cube): Double = {
      val fcp = new FullCubeProcessor(cube, nested)
      fcp.run()
      val row = fcp.rowList.find(_.path == "[All][North][Apples]").getOrElse(throw new AssertionError("no row"))
      fcp.getIntersection(row, fcp.colList.head).getMeasureProcessor(0).flatMap(_.result).get.doubleValue
    }
    val cube = buildCube()
    Assert.assertEquals(17.0, northApples(cube), 0.0)
    val s = conn.createStatement()
    s.executeUpdate("insert into fact_sales values (1, 1, 100)")
    s.close()
    cube.buildIndexes
    Assert.assertEquals(117.0, northApples(cube), 0.0)
  }

  /** A request context of one session, as the servlet builds it past its licence check. */
  private class TestContext(mode: String, body: String = "", params: Map[String, String] = Map.empty)
      extends RequestContext("/test/sales.cube", Some(mode)) {
    var sent: (String, Array[Byte]) = _
    var text: String = _
    var errorCode = 0
    val sessionId = "cubeEngineTest"
    def getSessionAttribute(key: String): AnyRef = null
    def setSessionAttribute(key: String, value: AnyRef): Unit = ()
    def servletPath(): String = "/accolades/cube"
    def async(): AsyncRequestContext = throw new UnsupportedOperationException
    def getParameter(name: String): Option[String] = params.get(name)
    def getRequestBodyAsInputStream(): java.io.InputStream = new java.io.ByteArrayInputStream(body.getBytes("UTF-8"))
    def getRequestBodyAsReader: java.io.BufferedReader = new java.io.BufferedReader(new java.io.StringReader(body))
    def setStatus(code: Int): Unit = ()
    def sendError(code: Int): Unit = errorCode = code
    def sendError(code: Int, msg: String): Unit = errorCode = code
    def sendError(code: Int, status: String, msg: String): Unit = throw new AssertionError(code + " " + msg)
    def send(contentType: String, characterEncoding: String, fn: java.io.PrintWriter => Unit): Unit = {
      val sw = new java.io.StringWriter
      val pw = new java.io.PrintWriter(sw)
      fn(pw)
      pw.close()
      text = sw.toString
    }
    def sendData(contentType: String, data: Array[Byte]): Unit = sent = (contentType, data)
    def sendXML(bytes: java.io.InputStream): Unit = ()
    def sendRedirect(path: String): Unit = text = "redirect " + path
  }

  /** The registry as the server sets it up: the cube file in a repository folder, the user. */
  private def register(admin: Boolean): Unit = {
    Files.write(new File(home, "sales.cube").toPath, cubeXML.toString.getBytes("UTF-8"))
    val repository = new com.alvator.repository.BasicRepository
    val fs = new com.alvator.repository.local.LocalFileSystem(home)
    fs.setName("test")
    repository.addFileSystem(fs)
    com.alvator.arch.Elixir.registerInstance(classOf[com.alvator.v2.repository.Repository], repository)
    val subject = new javax.security.auth.Subject
    subject.getPrincipals.add(new com.alvator.arch.security.UserPrincipal(if (admin) "admin" else "bob"))
    subject.getPrincipals.add(new com.alvator.arch.security.TokenPrincipal("token"))
    if (admin) subject.getPrincipals.add(new com.alvator.arch.security.AdminPrincipal)
    val holder = new com.alvator.arch.security.BasicSubjectHolder
    holder.setSubject(subject)
    com.alvator.arch.Elixir.registerInstance(classOf[com.alvator.arch.security.ISubjectHolder], holder)
    val servletContext = java.lang.reflect.Proxy.newProxyInstance(getClass.getClassLoader,
      Array(classOf[javax.servlet.ServletContext]), new java.lang.reflect.InvocationHandler {
        def invoke(p: AnyRef, m: java.lang.reflect.Method, args: Array[AnyRef]): AnyRef =
          if (m.getName == "getAttribute") home else null
      }).asInstanceOf[javax.servlet.ServletContext]
    Store.storeInit(servletContext)
  }

  /** The store mode keeps the response and its rendering; the full mode sends the rendering back. */
  private def storeAndRender(engine: CubeEngine, mime: String): Array[Byte] = {
    val store = new TestContext("store", request(Nil, mime).toString)
    engine.handleStore(store)
    val ok = scala.xml.XML.loadString(store.text)
    val full = new TestContext("full", params = Map("data" -> (ok \ "@data").text, "render" -> (ok \ "@render").text))
    engine.handleFull(full)
    Assert.assertEquals(mime, full.sent._1)
    full.sent._2
  }

  @Test
  def modesBuildIndexesAndExportToCSVHTMLPDFAndXLSX(): Unit = {
    register(admin = true)
    val engine = new CubeEngine
    val build = new TestContext("index-build")
    engine.handleIndexBuild(build)
    Assert.assertEquals("redirect sales.html?mode=file", build.text)
    Assert.assertTrue(CubeHelper.indexExists(com.alvator.arch.Elixir.get(classOf[com.alvator.v2.repository.Repository]).getFile("/test/sales.cube")))

    val csv = new String(storeAndRender(engine, "text/csv"), "UTF-8")
    Assert.assertTrue(csv, csv.contains("\"North\",\"17.0\",\"20.0\",\"37.0\""))

    val html = new String(storeAndRender(engine, "text/html"), "UTF-8")
    Assert.assertTrue(html, html.contains("<table") && html.contains("South") && html.contains("49.0"))

    val pdf = new com.lowagie.text.pdf.PdfReader(storeAndRender(engine, "application/pdf"))
    val text = new com.lowagie.text.pdf.parser.PdfTextExtractor(pdf).getTextFromPage(1)
    Assert.assertTrue(text, text.contains("North") && text.contains("37.0") && text.contains("49.0"))

    val xlsx = storeAndRender(engine, "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet")
    val book = new org.apache.poi.xssf.usermodel.XSSFWorkbook(new java.io.ByteArrayInputStream(xlsx))
    val cells = for (r <- book.getSheetAt(0).rowIterator.asScala; c <- r.cellIterator.asScala) yield c.toString
    val all = cells.toList
    Assert.assertTrue(all.toString, all.contains("North") && all.contains("Pears") && all.exists(_.startsWith("49")))
  }

  @Test
  def htmlDrillDownGoesToTheEnabledInteraction(): Unit = {
    register(admin = true)
    val interactions = <interaction type="report" report="/test/off.report" predef="Off" enabled="false"/>
      <interaction type="report" report="/test/on.report" predef="On" enabled="true"/>
    Files.write(new File(home, "sales.cube").toPath, cubeXML.copy(child = cubeXML.child ++ interactions).toString.getBytes("UTF-8"))
    val engine = new CubeEngine
    engine.handleIndexBuild(new TestContext("index-build"))
    val html = new String(storeAndRender(engine, "text/html"), "UTF-8")
    Assert.assertTrue(html, html.contains("/test/on.report") && !html.contains("/test/off.report"))
  }

  @Test
  def indexBuildIsForAdminsOnly(): Unit = {
    register(admin = false)
    val build = new TestContext("index-build")
    new CubeEngine().handleIndexBuild(build)
    Assert.assertEquals(401, build.errorCode)
    Assert.assertFalse(new File(home, "sales").exists)
  }

  @Test
  def testSQLIsForAdminsOnly(): Unit = {
    register(admin = false)
    val test = new TestContext("test-sql", params = Map("sql" -> "select * from fact_sales", "pool" -> "sales"))
    new CubeEngine().handleTestSQL(test)
    Assert.assertEquals(401, test.errorCode)
  }

  @Test
  def hourGroupsKeepMorningAndEveningApart(): Unit = {
    val hour = Grouper.getGrouper(new GroupDefinition("T", Some(GroupOn.Hour), None))
    val times = List("2020-01-01 09:00:00", "2020-01-01 21:00:00").map(java.sql.Timestamp.valueOf)
    Assert.assertEquals(List("9", "21"), times.map(hour.getGroup(_).label))
  }
}
