package com.alvator.data.universe.ui.repository

import java.lang.{Boolean => JBoolean}
import java.sql.DriverManager

import org.junit.Assert._
import org.junit.Test

import com.alvator.arch.{Elixir, IServer, Tree}
import com.alvator.data.universe.{Access, Table, UniverseConfiguration}
import com.alvator.data.universe.ui.I18N
import com.alvator.data.universe.repository.{RepositoryTable, RepositoryUniverse}
import com.alvator.data2.datasource.jdbc.{JDBCConnector, JDBCDataSource}

/**
 * The universe editor over the tables of an embedded database, opened behind the licence check:
 * the universe is made as its storage would load it, and a server (which the editor requires)
 * is registered.
 */
class MainPanelTest {

  private val url = "jdbc:derby:memory:universeEditor"

  private def server(admin: Boolean): IServer =
    java.lang.reflect.Proxy.newProxyInstance(getClass.getClassLoader, Array(classOf[IServer]),
      new java.lang.reflect.InvocationHandler {
        def invoke(p: AnyRef, m: java.lang.reflect.Method, args: Array[AnyRef]): AnyRef = m.getName match {
          case "isAdmin" => JBoolean.valueOf(admin)
          case "getGroupNames" => Array[String]()
          case _ => null
        }
      }).asInstanceOf[IServer]

  private def table(name: String): Table = {
    val connector = new JDBCConnector.Driver
    connector.driver = "org.apache.derby.jdbc.EmbeddedDriver"
    connector.url = url
    val ds = new JDBCDataSource
    ds.setName(name.toLowerCase)
    ds.setConnector(connector)
    ds.setSQL("SELECT * FROM " + name)
    ds.setSchema(ds.inferSchema(null))
    new RepositoryTable(ds)
  }

  private val c = DriverManager.getConnection(url + ";create=true")
  try {
    val st = c.createStatement()
    st.executeUpdate("CREATE TABLE CUSTOMERS (ID INT PRIMARY KEY, NAME VARCHAR(40), CITY VARCHAR(30))")
    st.executeUpdate("CREATE TABLE ORDERS (ID INT PRIMARY KEY, CUSTOMER_ID INT, ORDERED DATE)")
    st.close()
  } finally c.close()

  private def universe(access: List[Access]): RepositoryUniverse = {
    val tree = new Tree.Mutable.Tree[Table]
    tree.root +/ table("CUSTOMERS")
    tree.root +/ table("ORDERS")
    new RepositoryUniverse(tree, access, new UniverseConfiguration(false), null)
  }

  private def columns(schema: SchemaPanel): List[String] =
    (0 until schema.colModel.getRowCount).map(schema.colModel.getValueAt(_, 0).toString).toList

  @Test def showsTheColumnsOfTheSelectedTable(): Unit = {
    Elixir.registerInstance(classOf[IServer], server(true))
    val main = new MainPanel(universe(Nil))
    assertTrue(main.noAccessTab.isEmpty)
    assertTrue(main.adminTab.isDefined)
    val tables = main.tableTab.get
    val schema = tables.dataPanel.SchemaTab.schemaPanel
    tables.tableTree.tree.setSelectionRow(1)
    assertEquals("customers", tables.currentTable().get.name)
    assertEquals(List("ID", "NAME", "CITY"), columns(schema))
    // the inspector over a column of this table, which has no rows: no percentage, no length
    val inspector = tables.dataPanel.InspectorTab.inspector
    inspector.show(tables.currentTable().get, "NAME")
    val info = (0 until inspector.infoModel.getRowCount)
      .map(r => inspector.infoModel.getValueAt(r, 0) -> inspector.infoModel.getValueAt(r, 1)).toMap
    assertEquals(List("0", "0", "", ""),
      List("Info.NullCount", "Info.UniqueValues", "Info.MinLen", "Info.MaxLen").map(id => info(I18N.Universe.getString(id))))
    tables.tableTree.tree.setSelectionRow(2)
    assertEquals(List("ID", "CUSTOMER_ID", "ORDERED"), columns(schema))

    // a user whom no access entry lets open the universe gets only the no-access tab
    Elixir.registerInstance(classOf[IServer], server(false))
    val closed = new MainPanel(universe(List(new Access(Some("sales"), true, true, true, true, true))))
    assertTrue(closed.tableTab.isEmpty)
    assertTrue(closed.noAccessTab.isDefined)
    assertTrue(closed.adminTab.isEmpty)
  }
}
