package com.alvator.adhoc.cube

import java.io.File
import java.nio.file.Files
import java.sql.DriverManager

import scala.xml.Elem

import com.alvator.v2.crypt.CryptUtil

/**
 * Shared fixture of the cube tests: a small indexed cube over an in-memory Derby fact table
 * (sales by region and product, SumAmount and CountAmount measures) and a request over it
 * with the region on rows and the product on columns.
 */
object Test_Config {
  private val Driver = "org.apache.derby.jdbc.EmbeddedDriver"
  private val url = "jdbc:derby:memory:cubeTestConfig"

  val home: File = {
    val dir = Files.createTempDirectory("cube-test-config").toFile
    dir.deleteOnExit()
    dir
  }

  private def createTables(): Unit = {
    Class.forName(Driver)
    val conn = DriverManager.getConnection(url + ";create=true", "app", "app")
    try {
      val s = conn.createStatement()
      s.executeUpdate("create table dim_region (id int primary key, name varchar(20))")
      s.executeUpdate("create table dim_product (id int primary key, name varchar(20))")
      s.executeUpdate("create table fact_sales (region_id int, product_id int, amount int)")
      s.executeUpdate("insert into dim_region values (1, 'North'), (2, 'South')")
      s.executeUpdate("insert into dim_product values (1, 'Apples'), (2, 'Pears')")
      s.executeUpdate("insert into fact_sales values (1, 1, 10), (1, 2, 20), (2, 1, 5), (1, 1, 7), (2, 2, 3), (2, 2, 4)")
      s.close()
    } finally conn.close()
  }

  val cubeXML: Elem =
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
      <measure id="Count" field="AMOUNT" fn="Count"/>
    </cube>

  val config: CubeConfig = {
    createTables()
    val c = CubeConfig.build(cubeXML, null)
    new Cube(c).buildIndexes
    c
  }

  private def mexp = <measure-exp label="Amount" visible="true"><expression>SumAmount</expression></measure-exp>

  val requestXML: Elem =
    <request version="1">
      <filters/>
      <rows>
        <levels hide-empty="false" totals-after="true">
          <level type="root" label="All Regions">{ mexp }</level>
          <level index="region" label="Region" sort="ascending">{ mexp }</level>
        </levels>
      </rows>
      <cols>
        <levels hide-empty="false" totals-after="true">
          <level type="root" label="All Products">{ mexp }</level>
          <level index="product" label="Product" sort="ascending">{ mexp }</level>
        </levels>
      </cols>
      <measures><measure id="SumAmount"/></measures>
      <render-details mime-type="text/csv"/>
    </request>
}
