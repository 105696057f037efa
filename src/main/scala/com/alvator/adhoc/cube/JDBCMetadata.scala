package com.alvator.adhoc.cube

import java.sql.{Connection, DatabaseMetaData, SQLException}
import com.alvator.data2._
import com.alvator.data2.attributes.{PrimaryKey => PrimaryKeyAttr}
import com.alvator.v2._

import scala.collection.mutable.{HashMap, ListBuffer}
import scala.xml.{Node, Text}

object JDBCMetadata {
  def getMetadata(conn: Connection, schema: Option[String]): Node = {
    val metadata = conn.getMetaData

    <ds:metadata xmlns:ds="http://www.vendor.example/DataSource" identifier-quote-string={metadata.getIdentifierQuoteString}>
	{buildTablesAndColumns(metadata, schema)}
    </ds:metadata>
  }

  private def buildTablesAndColumns(metadata: DatabaseMetaData, schema: Option[String]): List[Node] = ARM.run { arm =>
    val ret = new ListBuffer[Node]()

    val tables = arm.manage(metadata.getTables(null, schema.getOrElse(null), null, List("TABLE", "VIEW").toArray))

    while (tables.next()) {
      val ti = new TableIdentifier
      ti.catalog = tables.getString("TABLE_CAT")
      ti.schema = tables.getString("TABLE_SCHEM")
      ti.table = tables.getString("TABLE_NAME")

      ret +=
        <ds:table catalog={ti.catalog} schema={ti.schema} name={ti.table}>
	    {buildColumns(metadata, ti)}
        </ds:table>
    }

    tables.close()

    ret.toList
  }

  private def buildColumns(metadata: DatabaseMetaData, id: TableIdentifier): List[Node] = {
    val escape = getSearchStringEscape(metadata)

    val pkeys = loadPrimaryKeys(metadata, id)

    ARM.run { arm =>
      val ret = new ListBuffer[Node]

      val columns = arm.manage(metadata.getColumns(id.catalog, safe(escape, id.schema), safe(escape, id.table), null))

      while (columns.next()) {
        val colName = columns.getString("COLUMN_NAME")
        val isPkey = pkeys.get(colName).map(k => Text("true"))

        ret +=
          <ds:column name={colName}> 
        {if (pkeys.isDefinedAt(colName)) <ds:attribute name="PrimaryKey"/> :: Nil else Nil}
        </ds:column>
      }

      ret.toList
    }
  }

  def loadPrimaryKeys(metadata: DatabaseMetaData, id: TableIdentifier): Map[String, PrimaryKeyAttr] = {
    val ret = new HashMap[String, PrimaryKeyAttr]

    try {
      ARM.run { arm =>
        val keys = arm.manage(metadata.getPrimaryKeys(id.catalog, id.schema, id.table))

        if (keys != null) {
          while (keys.next()) {
            val keyCol = keys.getString("COLUMN_NAME")
            val seq = keys.getInt("KEY_SEQ")
            val keyName = keys.getString("PK_NAME")
            ret += keyCol -> new PrimaryKeyAttr(seq, keyName)
          }
        }
      }
    } catch {
      case _: SQLException =>
    }

    Map.empty ++ ret
  }

  private def getSearchStringEscape(metadata: DatabaseMetaData): String = metadata.getSearchStringEscape

  // Escapes the LIKE wildcards so the name is matched literally in metadata pattern arguments
  private def safe(escape: String, s: String): String =
    if (s == null) s else s.replace("_", escape + "_").replace("%", escape + "%")
}
