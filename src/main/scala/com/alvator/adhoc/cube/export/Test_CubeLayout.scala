/*
 * Loads a cube definition and an extract XML from test resources, builds a Cube and a CubeLayout
 * from them, asserts that the layout has measures, and prints its row depth, column depth and
 * column count. The main method runs the same check outside JUnit.
 */
package com.alvator.adhoc.cube.export

import java.io.File

import com.alvator.adhoc.cube.{Cube, CubeConfig}
import org.junit.Assert._
import org.junit.Test

import com.alvator.v2._
import com.alvator.v2.RichIO._

@Test class Test_CubeLayout {
  @Test def extractCellAlreadyUsed(): Unit = {
    ARM run { implicit arm ⇒
      // The paths are relative, so the test must run with the project root as its working
      // directory.
      val is = arm manage (new File("src/test/resources/Expense Fact.cube").input buffered)

      val is2 = arm manage (new File("src/test/resources/extract_currstore_curr.xml").input buffered)

      val cubeXml = xml.XML load is
      val dataXml = xml.XML load is2
      val cube = new Cube(CubeConfig build(cubeXml, null))

      val layout = new CubeLayout(cube, dataXml, None)
      assertTrue(layout.hasMeasures)
      println("rowDepth: " + layout.rowDepth)
      println("colDepth: " + layout.colDepth)
      println("colCout: " + layout.colCount)
      null
    }
  }
}

object Test_CubeLayout {
  def main(args : Array[String]) : Unit = {
    val cl: Test_CubeLayout = new Test_CubeLayout
    cl.extractCellAlreadyUsed()
  }
}
