package com.alvator.data.universe

import java.sql.DriverManager

import scala.collection.JavaConverters._
import scala.xml.XML

import org.junit.Assert._
import org.junit.Test

import com.alvator.arch.{Path, Tree}
import com.alvator.data.{CompositeTransform, Transform, Value}
import com.alvator.data.transform.StringTransform
import com.alvator.data.universe.attrs.{SCDType2, TableSecurity}
import com.alvator.data.universe.jdbc.{JDBCTable, JDBCUniverse, JDBCUniverseStorage}
import com.alvator.data.universe.repository.{RepositoryTable, RepositoryUniverse, RepositoryUniverseStorage}
import com.alvator.data2.{DataSchema, DataType}
import com.alvator.data2.attributes.PrimaryKey
import com.alvator.data2.datasource.{DataSourceDefinition, RawDataSource, RawDefinition}
import com.alvator.data2.datasource.jdbc.JDBCConnector
import com.alvator.v2.ARM

/**
 * Universes written by their storage and read back: tables, rows, selections and access rules.
 * The XML goes through the storage's saver and loader directly; the encryption around them is
 * left to SecureStorage.
 */
class UniverseStorageTest {

  Transform.register(StringTransform.TypeName, StringTransform)
  DataSourceDefinition.register(RawDataSource.TYPE, new RawDefinition)

  private val pkAttrs = Map("id" -> (new DataAttributes("id") + new PrimaryKey))

  private val access = List(
    new Access(Some("admins"), true, true, true, true, true),
    new Access(None, true, true, true, false, false))

  private def rawTable(): RawDataSource = {
    val ds = new RawDataSource
    ds.setName("people")
    ds.setSchema(new DataSchema(false, Array("id", "name"), Array(DataType.LONG, DataType.STRING)))
    ds.setRows(List[Array[AnyRef]](
      Array(Long.box(1), "ann"), Array(Long.box(2), null), Array(Long.box(3), ""), Array(Long.box(4), "dave")).asJava)
    ds
  }

  private def ids(rows: Rows): List[Long] = ARM.run { arm =>
    rows.iterator(arm).map(_.getData(0).asInstanceOf[Number].longValue).toList
  }

  private def reload(u: Universe, storage: Universe.Loader with Universe.Saver): Universe = {
    assertTrue(storage.canSave(u))
    val xml = XML.loadString(storage.save(u).toString)
    assertTrue(storage.canLoad(xml, null))
    storage.load(xml, null)
  }

  private def checkRows(rows: Rows): Unit = {
    assertEquals(List(1L, 2L, 3L, 4L), ids(rows))
    assertEquals(List(2L, 3L), ids(rows.select(Set(Value(Long.box(2), DataType.LONG), Value(Long.box(3), DataType.LONG)))))
    assertEquals(List(3L, 4L), ids(rows.select("id", Value(Long.box(2), DataType.LONG), Rows.MoreThan)))
    assertEquals(List(1L, 4L), ids(rows.selectNot("id", Set(Value(Long.box(2), DataType.LONG), Value(Long.box(3), DataType.LONG)))))
    assertEquals(List(4L), ids(rows.selectLast(1)))
    val idx = rows.schema.getColumnIndex("id")
    val range = RangeSelector(rows.schema, idx, Some(Value(Long.box(2), DataType.LONG)), Some(Value(Long.box(4), DataType.LONG)), excl = true)
    assertEquals(List(2L, 3L), ids(rows.select(range)))
    assertEquals(DataType.LONG, rows.pkDataType)
  }

  @Test def repositoryUniverseRoundTrip(): Unit = {
    val tf = new CompositeTransform(List(Transform(<transform type="string" field="name" op="upper"/>)))
    val secured = new TableAttributes() + TableSecurity("admins\nsales") + SCDType2("sk", "from", "through")
    val table = new RepositoryTable(rawTable(), tf, pkAttrs, secured)
    val tree = new Tree.Mutable.Tree[Table]
    (tree.root +/ "folder") +/ (table: Table)
    val u = new RepositoryUniverse(tree, access, new UniverseConfiguration(true), null)

    val back = reload(u, RepositoryUniverseStorage).asInstanceOf[RepositoryUniverse]
    assertEquals(RepositoryUniverse.name, back.universeType)
    assertTrue(back.configuration.isAuditAccess)
    assertEquals(access.map(_.xml.toString), back.access.map(_.xml.toString))

    val t = back.fullTableTree.getLeaf(new Path("folder/people")).get.asInstanceOf[RepositoryTable]
    assertEquals("people", t.name)
    assertEquals(Set("admins", "sales"), t.attributes.attributes(TableSecurity.Name).asInstanceOf[TableSecurity].names)
    assertEquals(SCDType2("sk", "from", "through"), t.attributes.attributes("SCDType"))
    assertEquals(1, t.transform.seq.size)

    val rows = t.rows(Map.empty)
    checkRows(rows)
    val names = ARM.run { arm => rows.iterator(arm).map(_.getData(1)).toList }
    assertEquals(List("ANN", null, "", "DAVE"), names)

    // without credentials the secured table is not offered
    assertTrue(back.tableTree().getLeaf(new Path("folder/people")).isEmpty)
    assertFalse(back.isAdmin())
    assertTrue(back.isOpen())
  }

  @Test def jdbcUniverseRoundTrip(): Unit = {
    val url = "jdbc:derby:memory:universeTest;create=true"
    val c = DriverManager.getConnection(url)
    try {
      val st = c.createStatement()
      st.executeUpdate("CREATE TABLE PEOPLE (ID BIGINT PRIMARY KEY, NAME VARCHAR(20))")
      val ps = c.prepareStatement("INSERT INTO PEOPLE VALUES (?, ?)")
      for ((id, name) <- List((1L, "ann"), (2L, null), (3L, ""), (4L, "dave"))) {
        ps.setLong(1, id)
        ps.setString(2, name)
        ps.executeUpdate()
      }
      ps.close()
      st.close()
    } finally c.close()

    val connector = new JDBCConnector.Driver
    connector.driver = "org.apache.derby.jdbc.EmbeddedDriver"
    connector.url = url
    val table = new JDBCTable("people", "PEOPLE", connector,
      Map("ID" -> (new DataAttributes("ID") + new PrimaryKey)),
      new TableAttributes() + TableSecurity("sales"))
    val tree = new Tree.Mutable.Tree[Table]
    tree.root +/ (table: Table)
    val u = new JDBCUniverse(connector, tree, access, new UniverseConfiguration(false), null)

    val back = reload(u, JDBCUniverseStorage).asInstanceOf[JDBCUniverse]
    assertEquals(JDBCUniverse.name, back.universeType)
    assertFalse(back.configuration.isAuditAccess)
    assertEquals(2, back.access.size)
    val t = back.fullTableTree.getLeaf(new Path("people")).get.asInstanceOf[JDBCTable]
    assertEquals(Set("sales"), t.attributes.attributes(TableSecurity.Name).asInstanceOf[TableSecurity].names)

    val rows = t.rows(Map.empty)
    assertEquals(List("ID", "NAME"), (0 until rows.schema.getColumnCount).map(rows.schema.getColumnName).toList)
    val byId = rows.select(Set(Value(Long.box(1), DataType.LONG), Value(Long.box(2), DataType.LONG), Value(Long.box(3), DataType.LONG), Value(Long.box(4), DataType.LONG)))
    val names = ARM.run { arm => byId.iterator(arm).map(r => (r.getData(0).asInstanceOf[Number].longValue, r.getData(1))).toList.sortBy(_._1).map(_._2) }
    assertEquals(List("ann", null, "", "dave"), names)
    assertEquals(List(3L, 4L), ids(rows.select("ID", Value(Long.box(2), DataType.LONG), Rows.MoreThan)).sorted)
    assertEquals(List(1L, 4L), ids(rows.selectNot("ID", Set(Value(Long.box(2), DataType.LONG), Value(Long.box(3), DataType.LONG)))).sorted)
    assertEquals(Nil, ids(rows.select("ID", Set.empty[Value])))
    assertEquals(DataType.LONG, rows.pkDataType)
  }
}
