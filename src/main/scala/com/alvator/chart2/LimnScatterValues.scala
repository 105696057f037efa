/*
 * Turns every point of a scatter dataset into a small coloured cube in the chart's 3D world.
 * Construction casts the holder's dataset, takes one paint per series, then maps each item's x, y
 * and z through three world axes to integer coordinates. Each cube's vertices are built at those
 * absolute coordinates and wrapped in an Object3d.
 */
package com.alvator.chart2

import com.alvator.chart2.data._
import com.alvator.chart2.renderer.DatasetHolder
import com.alvator.limn._
import com.alvator.limn.chart.ChartWorld
import com.alvator.util.{Angle3d, Point3d}

object LimnScatterValues {
  val Width = 6
}

class LimnScatterValues(plot: LimnPlot, world: ChartWorld, ds: DatasetHolder) {
  import LimnScatterValues._
  val dataset = ds.getDataset.asInstanceOf[ScatterDataset]
  val paints = plot.getPaints(dataset.series.size)

  // Runs during construction, so dataset and paints must stay declared above this line or
  // buildSeries would see them unset.
  dataset.series.zipWithIndex.foreach(e => buildSeries(e._1, e._2))

  private def buildSeries(s: ScatterSeries, idx: Int): Unit = {
    val xAxis = world.getBottomLeftAxisValues
    val yAxis = world.getLeftAxisValues
    val zAxis = world.getBottomRightAxisValues

    s.items.zipWithIndex.foreach(e1 => {
      val xyz = e1._1
      val i = e1._2
      val xPos = scale(xAxis.getLocation(xyz.x))
      val yPos = scale(yAxis.getLocation(xyz.y))
      val zPos = scale(zAxis.getLocation(xyz.z))
      // Series index picks the colour; the item index makes the id, e.g. key A, item 3 gives
      // "v.A.3".
      buildValue(s"v.${s.key}.$i", xPos, yPos, zPos, paints(idx))
    })
  }

  /**
   * An axis location of 0.5 becomes 100; toInt truncates toward zero, so 0.499 becomes 99.
   */
  def scale(d: Double): Int = (d * 200).toInt

  def buildValue(id: String, xPos: Int, yPos: Int, zPos: Int, color: ShadedColor): Unit = {

    val poly = buildPoly(id, xPos, yPos, zPos, color)
    // The object sits at the origin with a zero angle because the cube's vertices already hold
    // absolute positions.
    val value = new Value(world, new Point3d(0, 0, 0), new Angle3d, poly)
    value.setId(id)
  }

  // Builds a cube of side Width centred on the given position
  def buildPoly(id: String, xPos: Int, yPos: Int, zPos: Int, color: ShadedColor): Polyhedron = {
    val noPoints = 8

    // With Width 6, hw is 3.0, so xPos 100 spans 97 to 103.
    val hw = Width / 2.0
    val x = {
      val xa = xPos - hw
      val xb = xPos + hw
      // Vertices 0–3 lie on the xa end and 4–7 on the xb end; the face index arrays below depend
      // on this order.
      Array(xa, xa, xa, xa, xb, xb, xb, xb)
    }

    val y = {
      val ya = yPos - hw
      val yb = yPos + hw
      Array(ya, yb, yb, ya, ya, yb, yb, ya)
    }

    val z = {
      val za = zPos - hw
      val zb = zPos + hw
      Array(za, za, zb, zb, za, za, zb, zb)
    }
    val pts = new ArrayOf3dPoints(x, y, z, noPoints)

    val noSides = 6
    val polys = new Array[IndexingPolygon](noSides)
    // Faces 0–3 wrap around the x axis, and faces 4 and 5 close the xa and xb ends.
    polys(0) = new RenderedPolygon(id + ".0", Array(0, 1, 5, 4), color)
    polys(1) = new RenderedPolygon(id + ".1", Array(1, 2, 6, 5), color)
    polys(2) = new RenderedPolygon(id + ".2", Array(2, 3, 7, 6), color)
    polys(3) = new RenderedPolygon(id + ".3", Array(3, 0, 4, 7), color)
    polys(4) = new RenderedPolygon(id + ".4", Array(2, 1, 0, 3), color)
    polys(5) = new RenderedPolygon(id + ".5", Array(4, 5, 6, 7), color)
    new Polyhedron(pts, polys)
  }

  class Value(world: World, pos: Point3d, angle: Angle3d, poly: Polyhedron) extends Object3d(world, pos, angle) {
    setPolyhedron(poly, new Point3d(1, 1, 1))
  }

}
