/*
 * Runs JDBC work inside the ARM run block, passing each connection, statement and result set to
 * arm.manage. buildMetadata writes JDBCMetadata's schema metadata to a stream as UTF-8 XML with a
 * declaration. getRecordCount counts a query's rows with a method chosen by database type.
 */
package com.alvator.adhoc.cube

import java.io.OutputStream

import com.alvator.adhoc.cube.config.ConnectionInfo
import com.alvator.v2.ARM._
import com.alvator.v2.RichIO._

import java.sql.ResultSet._

import scala.xml.XML

object JDBCHelper {
    def buildMetadata(connInfo: ConnectionInfo, os: OutputStream) {
        run {
            arm =>
                val doc = JDBCMetadata.getMetadata(arm.manage(connInfo.connect()), connInfo.schema)
                val writer = os.utf8
                XML.write(writer, doc, "UTF-8", true, null)
                // Flushes so buffered text reaches os, which is not closed here.
                writer.flush()
        }
    }

    def getRecordCount(connInfo: ConnectionInfo, sql: String) = {
        if (connInfo.isMySQL) getRecordCountMySQL(connInfo, sql)
        else if (connInfo.isDerby) getRecordCountDerby(connInfo, sql)
        else getRecordCountGeneral(connInfo, sql)
    }

    def getRecordCountMySQL(connInfo: ConnectionInfo, sql: String) = {
        run {
            arm =>
                val conn = arm.manage(connInfo.connect())
                val s = arm.manage(conn.createStatement(TYPE_FORWARD_ONLY, CONCUR_READ_ONLY))
                // Integer.MIN_VALUE makes the MySQL driver stream rows instead of loading them all
                s.setFetchSize(Integer.MIN_VALUE)
                val rs = arm.manage(s.executeQuery((sql)))
                // Counts by walking every row; three rows give three true next() calls and a count
                // of 3.
                var count = 0
                while (rs.next()) {count += 1}
                count
        }
    }

    def getRecordCountDerby(connInfo: ConnectionInfo, sql: String) = {
        run {
            arm =>
                val conn = arm.manage(connInfo.connect())
                val s = arm.manage(conn.createStatement(TYPE_SCROLL_INSENSITIVE, CONCUR_READ_ONLY))
                val rs = arm.manage(s.executeQuery(sql))
                // last() needs a scrollable result set and returns false on an empty result,
                // giving 0; with three rows it lands on row 3 and getRow() returns 3.
                if (rs.last()) rs.getRow() else 0
        }
    }

    def getRecordCountGeneral(connInfo: ConnectionInfo, sql: String) = {
        run {
            arm =>
                val conn = arm.manage(connInfo.connect())
                val s = arm.manage(conn.createStatement(TYPE_SCROLL_SENSITIVE, CONCUR_READ_ONLY))
                val rs = arm.manage(s.executeQuery((sql)))
                // Counts the same way as the Derby path, but with a scroll-sensitive result set.
                if (rs.last()) rs.getRow() else 0
        }
    }
}
