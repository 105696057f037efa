/*
 * JUnit tests that every DataType can be looked up by its name and by its SQL id. They also check
 * that a column with an unlisted JDBC type code becomes DataType.Other, through both
 * DataSchema.build and DataSchema.init.
 */
package com.alvator.adhoc.cube

import java.sql.{ResultSetMetaData, Types}

import org.junit.Assert.assertEquals
import org.junit.Test

@Test
class Test_DataType {
  @Test
  def getDataTypeByName: Unit = {
    assertEquals(DataType.Boolean, DataType.byName("Boolean"))
  }

  @Test
  def getDataTypeById: Unit = {
    // 16 is the JDBC code java.sql.Types.BOOLEAN.
    assertEquals(DataType.Boolean, DataType.byId(16))
  }

  @Test
  def getAllByName: Unit = {
    for (dt <- DataType.all) {
      assertEquals(dt, DataType.byName(dt.name))
    }
  }

  @Test
  def getAllById: Unit = {
    for (dt <- DataType.all) {
      assertEquals(dt, DataType.byId(dt.sqlId))
    }
  }

  @Test
  def unlistedColumnTypeIsOther: Unit = {
    // one SQLXML column, a type code that no listed type has
    val md = java.lang.reflect.Proxy.newProxyInstance(getClass.getClassLoader, Array[Class[_]](classOf[ResultSetMetaData]),
      new java.lang.reflect.InvocationHandler {
        // The handler answers by method name only, so getColumnType and every other call returns
        // the SQLXML code.
        def invoke(p: AnyRef, m: java.lang.reflect.Method, a: Array[AnyRef]): AnyRef = m.getName match {
          case "getColumnCount" => Int.box(1)
          case "getColumnLabel" => "DOC"
          case _ => Int.box(Types.SQLXML)
        }
      }).asInstanceOf[ResultSetMetaData]
    assertEquals(DataType.Other, DataSchema.build(md).column(0).datatype)
    val schema = new DynamicDataSchema
    // init fills a schema that already exists rather than returning a new one, so it is checked
    // separately from build.
    DataSchema.init(schema, md)
    assertEquals(DataType.Other, schema.column(0).datatype)
  }
}
