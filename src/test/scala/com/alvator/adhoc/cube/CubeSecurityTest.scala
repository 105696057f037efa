package com.alvator.adhoc.cube

import java.io.File
import java.nio.file.Files
import java.sql.DriverManager

import org.junit.{AfterClass, Assert, BeforeClass, Test}

import com.alvator.arch.Elixir
import com.alvator.arch.security.{BasicSubjectHolder, ISubjectHolder, TokenPrincipal, UserPrincipal}
import com.alvator.ers2.data.SecureRowColumnManager
import com.alvator.ers2.db.RepertoireDBInstaller
import com.alvator.repository.BasicRepository
import com.alvator.repository.local.LocalFileSystem
import com.alvator.v2.crypt.CryptUtil
import com.alvator.v2.repository.Repository

/**
 * Row security on a cube, with secure row/column filtering switched on as the server's setting
 * does: a rule stored in the system database for one user and the cube's path hides that user's
 * rows of one region, while another user sees every region.
 */
object CubeSecurityTest {
  val Driver = "org.apache.derby.jdbc.EmbeddedDriver"
  val url = "jdbc:derby:memory:cubeSecurityTest"
  var home: File = _
  var repository: BasicRepository = _

  @BeforeClass def setUp(): Unit = {
    System.setProperty("elx.secure.rowcol", "true")
    home = Files.createTempDirectory("cube-security").toFile
    System.setProperty(Elixir.HOME_PROPERTY, home.getAbsolutePath)
    System.setProperty(Elixir.DB_PROPERTY, new File(home, "db").getAbsolutePath)
    System.setProperty("derby.stream.error.file", new File(home, "derby.log").getAbsolutePath)
    Class.forName(Driver)
    val sql = new File("home/config/db")
    new RepertoireDBInstaller(new File(home, "db"), sql).installMissingDBs()

    val conn = DriverManager.getConnection(url + ";create=true", "app", "app")
    val s = conn.createStatement()
    s.executeUpdate("create table dim_region (id int primary key, name varchar(20))")
    s.executeUpdate("create table fact_sales (region_id int, amount int)")
    s.executeUpdate("insert into dim_region values (1, 'North'), (2, 'South')")
    s.executeUpdate("insert into fact_sales values (1, 10), (2, 5), (1, 7), (2, 3)")
    conn.close()

    val cube =
      <cube version="1" home-dir={home.getAbsolutePath}>
        <connection driver={Driver} url={url} encUser={CryptUtil.encrypt("app")} encPass={CryptUtil.encrypt("app")}/>
        <dim name="dim_region" key="ID"/>
        <table name="sales" sql="select region_id, amount from fact_sales">
          <index id="region" groupField="NAME"><join dim="dim_region" foreignKey="REGION_ID"/></index>
        </table>
        <measure id="SumAmount" field="AMOUNT" fn="Sum"/>
      </cube>
    Files.write(new File(home, "sales.cube").toPath, cube.toString.getBytes("UTF-8"))
    repository = new BasicRepository
    val fs = new LocalFileSystem(home)
    fs.setName("test")
    repository.addFileSystem(fs)
    Elixir.registerInstance(classOf[Repository], repository)

    // the rule an administrator stores: the rows of region 2 are hidden from bob
    new SecureRowColumnManager().createFilter("/test/sales.cube", "bob", "REGION_ID=2", "")
  }

  @AfterClass def tearDown(): Unit = {
    repository.dispose()
    try DriverManager.getConnection(url + ";drop=true") catch { case _: java.sql.SQLException => }
    try DriverManager.getConnection("jdbc:derby:;shutdown=true") catch { case _: java.sql.SQLException => }
    com.alvator.util.FileUtil.deleteDir(home)
  }
}

class CubeSecurityTest {
  import CubeSecurityTest._

  private def as(user: String): Unit = {
    val subject = new javax.security.auth.Subject
    subject.getPrincipals.add(new UserPrincipal(user))
    subject.getPrincipals.add(new TokenPrincipal("token-" + user))
    val holder = new BasicSubjectHolder
    holder.setSubject(subject)
    Elixir.registerInstance(classOf[ISubjectHolder], holder)
  }

  private val mexp = <measure-exp label="Amount" visible="true"><expression>SumAmount</expression></measure-exp>

  private val request =
    <request version="1">
      <filters/>
      <rows><levels hide-empty="true" totals-after="true">
        <level type="root" label="All">{ mexp }</level>
        <level index="region" label="%s" sort="ascending">{ mexp }</level>
      </levels></rows>
      <cols><levels hide-empty="false" totals-after="true">
        <level type="root" label="Total">{ mexp }</level>
      </levels></cols>
      <measures><measure id="SumAmount"/></measures>
      <render-details mime-type="text/csv"/>
    </request>

  /** Region label to summed amount, as the user sees the cube. */
  private def sums(): Map[String, Double] = {
    val cube = new Cube(CubeConfig.build(scala.xml.XML.loadFile(new File(home, "sales.cube")),
      repository.getFile("/test/sales.cube")))
    cube.buildIndexes
    val fcp = new FullCubeProcessor(cube, request)
    fcp.run()
    val col = fcp.colList.head
    fcp.rowList.flatMap { r =>
      fcp.getIntersection(r, col).getMeasureProcessor(0).flatMap(_.result).map(v => r.value.label -> v.doubleValue)
    }.toMap
  }

  @Test def ruleHidesARegionForOneUserOnly(): Unit = {
    as("alice")
    Assert.assertEquals(Map("North" -> 17.0, "South" -> 8.0, "All" -> 25.0), sums())
    as("bob")
    val bob = sums()
    Assert.assertEquals(bob.toString, Some(17.0), bob.get("North"))
    Assert.assertEquals(bob.toString, Some(17.0), bob.get("All"))
    Assert.assertTrue(bob.toString, bob.get("South").forall(_ == 0.0))
  }

  @Test def predefOnAHiddenColumnIsLeftOutOfTheConfig(): Unit = {
    new SecureRowColumnManager().createFilter("/test/sales.cube", "carol", "", "region")
    as("carol")
    val predefs = List(<predef id="By region"><row id="region"/></predef>, <predef id="Total"/>)
      .map(config.PreDefInfo.build(_))
    val cube = new Cube(CubeConfig.build(scala.xml.XML.loadFile(new File(home, "sales.cube")),
      repository.getFile("/test/sales.cube")).withPreDefs(predefs))
    val restricted = secure.FilterColumns.buildRestrictedConfig(cube)
    Assert.assertEquals(List("Total"), (restricted \ "predef").map(p => (p \ "@id").text).toList)
  }
}
