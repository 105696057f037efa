/*
 * Runs a hand-written MDX query against an XMLA server through the olap4j driver. It builds an
 * OLAPDataSource from the driver, URL, user, password and query, infers its schema, and runs the
 * statement through OLAPProcessor inside ARM.run. It then sets that schema on the source and
 * pushes the rows to a listener that prints each record.
 */
package com.alvator.data2.datasource.olap4j

import com.alvator.data2._
import com.alvator.v2.{ARM, LoggingHelper}

object Test_SASSOlap4J {
  def main(args: Array[String]): Unit = {

    // -Dxmla.server points the try at another XMLA server, this machine's for one
    val url = "jdbc:xmla:Server=" + sys.props.getOrElse("xmla.server", "http://203.0.113.10/OLAP/msmdpump.dll") + ";" +
      "Cache=org.olap4j.driver.xmla.cache.XmlaOlap4jNamedMemoryCache;" +
      "Cache.Name=MyConnection;Cache.Mode=LFU;Cache.Timeout=600;Cache.Size=100"

    // The query puts two measures on columns and the crossjoin of country, state and city members
    // on rows. NON EMPTY drops tuples that have no values.
    val query = "SELECT " +
      "NON EMPTY { [Measures].[Order Quantity], [Measures].[Sales Amount] } ON COLUMNS, " +
      "NON EMPTY { ([Customer].[Country-Region].[Country-Region].ALLMEMBERS * " +
      "[Customer].[State-Province].[State-Province].ALLMEMBERS * " +
      "[Customer].[City].[City].ALLMEMBERS " +
      ") } DIMENSION PROPERTIES MEMBER_CAPTION, MEMBER_UNIQUE_NAME " +
      "ON ROWS FROM [Analysis Services Tutorial]"

    val ds = new OLAPDataSource {
      setName("Microsoft SQL Server Analysis Service - Adventure Works")
      setDriver("org.olap4j.driver.xmla.XmlaOlap4jDriver")
      setURL(url)
      setUser("developer")
      setPassword("<PASSWORD>")
      setMDX(query)
      setDescription("Test connection to the Analysis Service")
    }

    val process = new OLAPProcessor(ds)

    val dataSchema = ds.inferSchema(null)

    ARM.run { arm =>
      val result = process.executeStatement(None)(arm)
      println(result)

      ds.setSchema(dataSchema)

      ds.pushTo(null, new MyDataListener())
    }

    println(dataSchema)
  }

  class MyDataListener() extends DataListener with LoggingHelper {
    var _startTime: Long = 0L

    override def startData(src: IDataSource): Unit = {
      _startTime = System.currentTimeMillis()
      println("Start processing Data " + src.getName)
    }

    override def startGroup(group: DataGroup): Unit = {}

    override def processRecord(record: DataRecord): Boolean = {
      val data = record.getData.toList
      println(data.mkString(","))

      true
    }

    override def endGroup(group: DataGroup): Unit = {}

    override def endData(src: IDataSource): Unit = {
      // Dividing the elapsed milliseconds by 1000.0 gives seconds as a Double, so 2500 ms prints
      // 2.5. The number is appended right after the name with no separator.
      val timeTaken = (System.currentTimeMillis() - _startTime) / 1000.0
      println("End processing Data " + src.getName + timeTaken)
    }
  }
}
