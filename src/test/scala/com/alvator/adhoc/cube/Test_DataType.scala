package com.alvator.adhoc.cube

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
    assertEquals(DataType.Boolean, DataType.byId(16))
  }

  @Test
  def getAllByName: Unit = {
    // Fails if two types share a name, since byName can return only one.
    for (dt <- DataType.all) {
      assertEquals(dt, DataType.byName(dt.name))
    }
  }

  @Test
  def getAllById: Unit = {
    // Same for sqlId.
    for (dt <- DataType.all) {
      assertEquals(dt, DataType.byId(dt.sqlId))
    }
  }
}
