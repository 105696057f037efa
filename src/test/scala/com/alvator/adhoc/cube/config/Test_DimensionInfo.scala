package com.alvator.adhoc.cube.config

import org.junit._

@Test
class Test_DimensionInfo {
  @Test
  def createDimensionInfo: Unit = {
    val di = DimensionInfo.build(<dim name="N" key="K" sql="S"/>)
    Assert.assertEquals("N", di.name)
    Assert.assertEquals("K", di.key)
    Assert.assertEquals("S", di.sql)
  }

  @Test
  def createDimensionInfoNoSQL: Unit = {
    val di = DimensionInfo.build(<dim name="N" key="K"/>)
    Assert.assertEquals("N", di.name)
    Assert.assertEquals("K", di.key)
    Assert.assertEquals("select * from " + di.name, di.sql)
  }

  @Test(expected = classOf[IllegalArgumentException])
  def createDimensionInfoNoName: Unit = {
    DimensionInfo.build(<dim key="K" sql="S"/>)
    Assert.assertTrue("Exception not thrown", false)
  }

  @Test(expected = classOf[IllegalArgumentException])
  def createDimensionInfoNoKey: Unit = {
    DimensionInfo.build(<dim name="N" sql="S"/>)
    Assert.assertTrue("Exception not thrown", false)
  }

  @Test(expected = classOf[IllegalArgumentException])
  def createDimensionBadElementName: Unit = {
    DimensionInfo.build(<xxx name="N" key="K" sql="S"/>)
    Assert.assertTrue("Exception not thrown", false)
  }

}
