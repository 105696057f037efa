/*
 * Runs MDX queries against an OLAP data source, either returning the raw result set or timing a
 * query and counting its rows. Both paths build a connector from the source's settings, then open
 * a connection and statement registered with an ARM. When a push context is given, settings and
 * MDX are passed through its substitution first. executeStatement uses the caller's ARM, while
 * timeMDXQuery runs its own.
 */
package com.alvator.data2.datasource.olap4j

import java.sql._

import com.alvator.data2.PushContext
import com.alvator.ensemble.ds.StatisticsListener.Statistics
import com.alvator.v2.{ARM, LoggingHelper}
import org.olap4j.Axis

case class OLAPProcessor(src: OLAPDataSource) extends LoggingHelper {
  // The connection and statement are handed to the caller's ARM, which closes them
  def executeStatement(cxt: Option[PushContext])(arm: ARM): Option[ResultSet] = {
    val name = src.getName
    val mdx = cxt.map(_.substitute(src.getMDX)).getOrElse(src.getMDX)
    debug("Execute statement start, " + name)
    val startTime = System.currentTimeMillis()
    val connector = OLAPProcessor.connector(src, cxt)
    try {
      connector.connect.flatMap { connect =>
        // A null statement becomes None, as does a connector that yields no connection.
        Option(arm.manage(connect).createStatement()).map { statement =>
          val stm = arm.manage(statement)
          debug("Execute mdx, " + mdx)
          val result = stm.executeOlapQuery(mdx)
          val totalTime = System.currentTimeMillis() - startTime
          info("OLAP query, name=" + name + ", completed(s)=" + (totalTime / 1000.0))
          result
        }
      }
    }
    catch {
      // SQL errors are logged with the MDX text and rethrown, so the caller still sees them.
      case ex: SQLException =>
        error("Unable to execute SQL query," + mdx, ex)
        throw ex
    }
  }

  def timeMDXQuery(mdxQuery: String, cxt: Option[PushContext]) = {
    val start = System.currentTimeMillis()
    val connector = OLAPProcessor.connector(src, cxt)
    connector.connect match {
      case Some(c) => ARM.run { arm =>
        val mc = arm.manage(c)
        val statement = arm.manage(mc.createStatement())
        val result = statement.executeOlapQuery(mdxQuery)
        // The row count is the number of positions on the ROWS axis, and the timing includes
        // connecting.
        val rowPositions = result.getAxes.get(Axis.ROWS.axisOrdinal()).getPositions
        val end = System.currentTimeMillis()
        new Statistics(rowPositions.size(), start, end)
      }
      case None => throw new Exception("Unable to execute OLAP query, " + mdxQuery)
    }
  }
}

object OLAPProcessor {
  def connector(src: OLAPDataSource, cxt: Option[PushContext]) = {
    // Without a context each value is used unchanged, and the description is never substituted.
    def sub(value: String) = cxt.map(_.substitute(value)).getOrElse(value)
    new OLAPConnector(
      name = sub(src.getName),
      driverClass = sub(src.getDriver),
      url = sub(src.getURL),
      userName = Option(sub(src.getUser)),
      password = Option(sub(src.getPassword)),
      description = src.getDescription
    )
  }
}
