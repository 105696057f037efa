package com.alvator.adhoc.cube

import org.junit.Assert
import org.junit.Test

import com.alvator.adhoc.cube.config.ConnectionInfoPool

@Test
class Test_CubeConfigBuilder {
  @Test
  def loadingAConfigConnection = {
    val CUBE =
      <cube home-dir="home" version="1">
          <connection pool="p"/>
          <table name="first" sql="SQL"/>
        </cube>
    val config = CubeConfig.build(CUBE, null)

    Assert.assertEquals("home", config.homeDir)
    Assert.assertTrue(config.connection.isInstanceOf[ConnectionInfoPool])
    Assert.assertEquals("p", config.connection.asInstanceOf[ConnectionInfoPool].pool)
  }

  @Test
  def loadingAConfigTableNoIndices = {
    val CUBE =
      <cube version="1">
            <connection driver="a" url="b" encUser="c" encPass="d"/>
            <table name="first" sql="SQL"/>
          </cube>
    val config = CubeConfig.build(CUBE, null)

    Assert.assertNotNull(config.table)
  }

  @Test
  def loadingAConfigTableWithOneIndex = {
    val CUBE =
      <cube version="1">
            <connection driver="a" url="b" encUser="c" encPass="d"/>
            <table name="first" sql="SQL">
              <index id="dim_age_range" groupField="description">
                <join dim="dim_age_range" foreignKey="age_range_id"/>
              </index>
            </table>
          </cube>
    val config = CubeConfig.build(CUBE, null)

    Assert.assertEquals(1, config.table.indices.size)
  }

  @Test
  def loadingADim = {
    val CUBE =
      <cube version="1">
            <connection driver="a" url="b" encUser="c" encPass="d"/>
            <dim key="first" name="first"/>
            <table name="first" sql="SQL"/>
          </cube>
    val config = CubeConfig.build(CUBE, null)

    Assert.assertEquals(1, config.dimensions.size)
    Assert.assertNotNull(config.dimensions("first"))
  }

  @Test
  def savingAConfigKeepsItsPresentation = {
    val CUBE =
      <cube version="1">
            <connection pool="p"/>
            <table name="first" sql="SQL"/>
            <presentation mime-type="application/pdf" default-font="Courier"/>
          </cube>
    val saved = CubeConfig.build(CUBE, null).withPool("q").xml
    val config = CubeConfig.build(saved, null)

    Assert.assertEquals("Courier", config.presentation("application/pdf")("default-font"))
  }
}
