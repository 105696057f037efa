/*
 * A JFreeChart plot that draws 3D column, area, line, scatter and surface charts through a Limn
 * ChartWorld and Camera. The world is built lazily on first access from either a CategoryDataset
 * or a ScatterDataset. Y gets a numeric axis on both sides; X and Z become numeric or string axes
 * depending on the keys. Each draw shows one Y axis based on the sign of the camera's y angle,
 * backs the camera away until the projection fits the area, then centres and paints it. Legend
 * items are built once, and their colours come from getPaints, which caches one array.
 */
package com.alvator.chart2

import scala.collection.JavaConversions.asScalaBuffer
import scala.collection.JavaConversions.bufferAsJavaList

import java.awt.BasicStroke
import java.awt.Color
import java.awt.Graphics2D
import java.awt.Paint
import java.awt.Point
import java.awt.geom.Point2D
import java.awt.geom.Rectangle2D
import java.text.NumberFormat
import java.util.Locale

import org.jfree.chart.LegendItem
import org.jfree.chart.LegendItemCollection
import org.jfree.chart.plot.DrawingSupplier
import org.jfree.chart.plot.Plot
import org.jfree.chart.plot.PlotRenderingInfo
import org.jfree.chart.plot.PlotState
import org.jfree.chart.renderer.AbstractRenderer
import org.jfree.data.category.CategoryDataset

import com.alvator.limn.Camera
import com.alvator.limn.ShadedColor
import com.alvator.limn.chart.ChartWorld
import com.alvator.limn.chart.NumberAxisValues
import com.alvator.limn.chart.StringAxisValues
import com.alvator.chart2.data.ScatterDataset
import com.alvator.chart2.model.Axis
import com.alvator.chart2.model.Category3dType
import com.alvator.chart2.model.Category3dUi
import com.alvator.chart2.model.Chart
import com.alvator.chart2.model.ChartType
import com.alvator.chart2.model.Format
import com.alvator.chart2.model.Scatter3dType
import com.alvator.chart2.renderer.DatasetHolder
import com.alvator.chart2.renderer.Formatter
import com.alvator.ui.StandardColor
import com.alvator.util.Angle3d
import com.alvator.util.Point3d
import com.alvator.v2.LoggingHelper

object LimnPlot {

  /**
   * Degrees converted to radians, e.g. 20 * Pi / 180 ≈ 0.349 for x and 30 * Pi / 180 ≈ 0.524 for
   * y.
   */
  val StandardCameraAngle = 
    new Angle3d((20 * scala.math.Pi) / 180.0, (30 * scala.math.Pi)/ 180.0, 0.0)
  val DefaultCameraAngle = StandardCameraAngle
  /**
   * Alpha given to every shaded data colour; buildLegendItem strips it again so legend swatches
   * are opaque.
   */
  val Alpha = 128
  /**
   * Palette handed to the drawing supplier installed in the constructor, and the source for
   * getPaints.
   */
  val DefaultPaintColors = 
    Array(new Color(150, 150, 220), new Color(150, 220, 150), new Color(220, 150, 150),
      new Color(150, 220, 220), new Color(220, 220, 150), new Color(220, 150, 220))
  val White = new ShadedColor(Color.white)
  val OutlineStroke = new BasicStroke(1.0f)

  /**
   * Bundles an axis's tick, label and their fonts so createWorld can configure overlays with short
   * expressions.
   */
  case class LAxis(a: Axis) {
    val tick = a.getTick
    val tickFont = tick.getFont
    val label = a.getLabel
    val labelFont = label.getFont
  }

}

class LimnPlot(chart: Chart, datasetHolder: DatasetHolder) extends Plot with LoggingHelper {

  import LimnPlot._

  val ctype: ChartType = chart.getChartType

  /**
   * Only the scatter and category 3D types are accepted; any other type fails while the plot is
   * being constructed.
   */
  val ui: Category3dUi = ctype match {
    case sc: Scatter3dType => sc.getCategory3dUi
    case cg: Category3dType => cg.getCategory3dUi
    case _ => throw new IllegalStateException("Unknown chart type: " + ctype)
  }

  /**
   * Both are built once on first use. Later changes to the dataset, legend anchor or first tick
   * offset do not reach an already built world or legend.
   */
  lazy val world = createWorld
  lazy val legendItemCollection = buildLegendItems

  // Set before anything calls getPaints, which draws its colours from this supplier.
  setDrawingSupplier(new LimnDrawingSupplier(DefaultPaintColors))

  var cameraAngle = DefaultCameraAngle
  var paints: Option[Array[ShadedColor]] = None
  /**
   * Read only inside createWorld, so setting it after the world exists has no effect.
   */
  var firstYTickLabelOffset = new Point(-3, -3)

  /**
   * Keys 2019 and 2020 as Integers give true, while one String key gives false. An empty key list
   * also gives true, because find returns None. Other dataset types throw a MatchError.
   */
  val xIsNumeric: Boolean = datasetHolder.getDataset match {
    case ds: CategoryDataset => (asScalaBuffer(ds.getColumnKeys) find {
      k => {
        // All keys must be Numbers for the axis to be considered numeric
        !k.isInstanceOf[Number]
      }
    }).isEmpty
    case _: ScatterDataset => true

  }
  val zIsNumeric: Boolean = datasetHolder.getDataset match {
    case ds: CategoryDataset => (asScalaBuffer(ds.getRowKeys) find {
      k => {
        // All keys must be Numbers for the axis to be considered numeric
        !k.isInstanceOf[Number]
      }
    }).isEmpty
    case _: ScatterDataset => true
  }

  /**
   * The new angle takes effect on the next draw, where updateWorld and the Camera read it.
   */
  def setCameraAngle(angle: Angle3d) {
    this.cameraAngle = angle.makeClone
  }

  def getCameraAngle() = cameraAngle.makeClone

  override def draw(g2: Graphics2D, area: Rectangle2D,
    anchor: Point2D,
    parentState: PlotState,
    info: PlotRenderingInfo) {

    debug("draw-begin")
    // The first call also forces the lazy world to be created, using the current cameraAngle.
    updateWorld()

    // Camera distance along z. It starts at 100 and grows in steps of 20 until the bounding box
    // fits.
    var zv = 100
    val width = area.getWidth
    val height = area.getHeight

    val cameraPos = new Point3d(0, 0, zv)
    val camera = new Camera(world, scala.math.Pi / 3, cameraPos, cameraAngle)
    // Area sizes are truncated to Int, e.g. 400.7 becomes 400.
    camera.setScreenSize(width.asInstanceOf[Int], height.asInstanceOf[Int])
    camera.updateMatrix

    var bb = camera.getBoundingBox
    // Width is fitted first and height second. A zero or negative area size skips its loop.
    while (width > 0 && bb.getWidth > width) {
      zv = zv + 20
      cameraPos.z = zv
      camera.setOrientation(cameraPos, cameraAngle)
      camera.updateMatrix
      bb = camera.getBoundingBox
    }
    while (height > 0 && bb.getHeight > height) {
      zv = zv + 20
      cameraPos.z = zv
      camera.setOrientation(cameraPos, cameraAngle)
      camera.updateMatrix
      bb = camera.getBoundingBox
    }

    // Moves the box's top-left to the area origin plus half the spare space. With area x=10,
    // width=400 and box x=-50, width=300, the offset is 110, so the box spans 60..360.
    val xOffset = area.getX - bb.getX + (width - bb.getWidth) / 2
    val yOffset = area.getY - bb.getY + (height - bb.getHeight) / 2
    g2.translate(xOffset, yOffset)
    debug("draw-camera-paint")
    camera.paint(g2)
    debug("draw-end " + cameraAngle.x + "," + cameraAngle.y + "," + cameraAngle.z)
  }

  /**
   * Returns the cached array when it has exactly count entries. Otherwise it takes count new
   * colours from the supplier and replaces the cache.
   */
  def getPaints(count: Int): Array[ShadedColor] = {

    // Color paints get LimnPlot.Alpha; any other Paint becomes white.
    def shaded(p: Paint): ShadedColor = {
      p match {
        case c: Color => new ShadedColor(new Color(c.getRed, c.getGreen, c.getBlue, LimnPlot.Alpha))
        case _ => LimnPlot.White
      }
    }

    // endless stream of colours taken from the drawing supplier
    def paintStream(supplier: DrawingSupplier): Stream[ShadedColor] = 
      // The tail is lazy, so only as many supplier calls happen as elements are taken.
      Stream.cons(shaded(supplier.getNextPaint), paintStream(supplier))

    val supplier = getDrawingSupplier
    paints match {
      case Some(p) if p.length == count => p
      case _ =>
        // The trailing semicolon stops the postfix toArray from swallowing the next line as an
        // argument.
        val p = paintStream(supplier) take count toArray;
        paints = Some(p)
        p
    }
  }

  /**
   * Hands out a new Point so callers cannot change the stored offset.
   */
  def getFirstYTickLabelOffset() = new Point(firstYTickLabelOffset.x, firstYTickLabelOffset.y)

  def setFirstYTickLabelOffset(x: Int, y: Int) {
    firstYTickLabelOffset = new Point(x, y)
  }

  override def getLegendItems() = legendItemCollection

  private def buildLegendItems(): LegendItemCollection = {
    debug("buildLegendItems-begin")
    // Surface legends describe Y value bands, scatter legends describe series, and every other
    // type describes row keys.
    val ret = chart.getType match {
      case "3D-Surface" => getYLegendItems
      case "3D-Scatter" => getScatterLegendItems
      case _ => getZLegendItems
    }
    debug("buildLegendItems-end")
    ret
  }

  /**
   * Removes transparency, e.g. (150,150,220,128) becomes (150,150,220). Null description, tooltip
   * and URL are passed.
   */
  private def buildLegendItem(label: String, shade: ShadedColor): LegendItem = {
    var paint: Color = shade.getColor
    if (paint.getAlpha != 255) {
      paint = new Color(paint.getRed, paint.getGreen, paint.getBlue)
    }
    new LegendItem(label, null,null,null, AbstractRenderer.DEFAULT_SHAPE, paint, OutlineStroke, Color.black)
  }

  def getScatterLegendItems(): LegendItemCollection = {
    val result = new LegendItemCollection
    val ds = datasetHolder.getDataset.asInstanceOf[ScatterDataset]

    // one legend item per series
    val colors = getPaints(ds.series.size)
    (ds.series zip colors) foreach { case (series, shade) =>
      // zip stops at the shorter side; both have the series count here.
      result.add(buildLegendItem(String valueOf series.key, shade))
    }
    result
  }

  /**
   * Throws ClassCastException if any key is not Comparable.
   */
  private def comparable(list: java.util.List[_]): Array[Comparable[_]] = 
    (asScalaBuffer(list) map (_.asInstanceOf[Comparable[_]])).toArray
  
  /**
   * Copies into an Array[Object], because Scala arrays are invariant and the axis builders take
   * Array[Object].
   */
  private def objects(a: Array[Comparable[_]]): Array[Object] = {
    val ret = new Array[Object](a.length)
    System.arraycopy(a, 0, ret, 0, a.length)
    ret
  }

  def getYLegendItems(): LegendItemCollection = {
    val ds = datasetHolder.getDataset.asInstanceOf[CategoryDataset]
    val colKeys = comparable(ds.getColumnKeys)
    val rowKeys = comparable(ds.getRowKeys)
    // Values are ordered column by column, with all rows per column, exactly as in createWorld.
    // That way this Y axis gets the same positions as the drawn one.
    val values = (for (x <- colKeys; y <- rowKeys) yield ds.getValue(y, x).asInstanceOf[Object])
    val yAxis = buildNumberAxisValues(values, ui.getYAxis, true, true, isPadY)
    val count = yAxis.getPositionCount
    val colors = getPaints(count)

    // display items from 'top' to 'bottom' in the vertical legend
    val items = new scala.collection.mutable.ListBuffer[LegendItem];
    // Each item labels a band between adjacent positions. With 5 positions the labels run from
    // p0-p1 to p3-p4. One or fewer positions give no items.
    for (v <- 0 until count - 1) {
      val label1 = yAxis.getPosition(v).label
      val label2 = yAxis.getPosition(v + 1).label
      val label = label1 + "-" + label2
      items.add(buildLegendItem(label, colors(v)))
    }

    val result = new LegendItemCollection
    val anchor = chart.getChartType.getLegend.getAnchor
    // Side legends stack vertically, so the order is reversed to put the highest band at the top.
    if (anchor.equals(ChartConstants.EAST) || anchor.equals(ChartConstants.WEST)) {
      items.reverse.foreach(result.add(_))
    } else {
      items.foreach(result.add(_))
    }
    result
  }

  def getZLegendItems(): LegendItemCollection = {
    val result = new LegendItemCollection

    // number format for numeric row-key labels
    val zTick = ui.getZAxis.getTick()
    // Numeric row keys are formatted with the Z tick format and its locale; otherwise
    // String.valueOf is used.
    var nf: Option[NumberFormat] = None
    if (zIsNumeric) {
      val format = zTick.getFormat.asInstanceOf[Format]
      nf = Some(Formatter.buildNumberFormatter(format, getLocale(format)))
    }

    // create legend items in reverse order
    val ds = datasetHolder.getDataset.asInstanceOf[CategoryDataset]
    val colors = getPaints(ds.getRowCount)
    // Pairs each row key with its colour before reversing, so colours stay attached to their rows.
    val rowKeys = (asScalaBuffer(ds.getRowKeys) zip colors).reverse
    rowKeys.foreach { case (rowKey, shade) => {
      val label = nf match { 
        case Some(f) => f.format(rowKey)
        case None => String.valueOf(rowKey)
      }
      result.add(buildLegendItem(label, shade))
    }}
    result
  }

  private def createWorld(): ChartWorld = {
    debug("createWorld-begin")
    // Empty defaults that the dataset match below overwrites. The tuple at the end of the category
    // case is discarded.
    var rowKeys = new Array[Comparable[_]](0)
    var colKeys = new Array[Comparable[_]](0)
    var values = new Array[Object](0)
    datasetHolder.getDataset match {
      case catds: CategoryDataset =>
        rowKeys = comparable(catds.getRowKeys)
        colKeys = comparable(catds.getColumnKeys)
        values = (for (x <- colKeys; y <- rowKeys) yield catds.getValue(y, x).asInstanceOf[Object])
        (rowKeys, colKeys, values)
      case sds: ScatterDataset =>
        rowKeys = sds.getZValues
        colKeys = sds.getXValues
        values = sds.getYValues
    }

    // The left and right Y axes start identical; the camera's y sign decides which one is shown,
    // as in updateWorld.
    val left = buildNumberAxisValues(values, ui.getYAxis, true, true, isPadY)
    val right = left.makeClone
    if (cameraAngle.y > 0) {
      right.setShowAxis(false)
    } else {
      left.setShowAxis(false)
    }

    val world = new ChartWorld(left, right,
      if (xIsNumeric) buildNumberAxisValues(objects(colKeys), ui.getXAxis, false, true, isPadX)
      else buildStringAxisValues(objects(colKeys), ui.getXAxis, true),
      if (zIsNumeric) buildNumberAxisValues(objects(rowKeys), ui.getZAxis, false, true, isPadZ)
      else buildStringAxisValues(objects(rowKeys), ui.getZAxis, true))
    // Axes take the background colour only when it is a plain Color.
    getBackgroundPaint match { case c:Color => world.setAxesColor(c) case _ => }
    // The world is built before its overlays are fetched and styled.
    world.build

    val tickColor = Color.GRAY
    val y = LAxis(ui.getYAxis)
    val leftOverlay = world.getLeftAxisOverlay
    leftOverlay.setTickUi(tickColor, StandardColor.lookup(y.tickFont.getFontColor), y.tickFont.getAWTFont)
    leftOverlay.setLabelUi(y.label.getText, StandardColor.lookup(y.labelFont.getFontColor), y.labelFont.getAWTFont)
    // The first Y tick label offset applies only when X is numeric.
    if (xIsNumeric) leftOverlay.setFirstTickLabelOffset(firstYTickLabelOffset)

    val rightOverlay = world.getRightAxisOverlay
    rightOverlay.setTickUi(tickColor, StandardColor.lookup(y.tickFont.getFontColor), y.tickFont.getAWTFont)
    rightOverlay.setLabelUi(y.label.getText, StandardColor.lookup(y.labelFont.getFontColor), y.labelFont.getAWTFont)

    val x = LAxis(ui.getXAxis)
    val z = LAxis(ui.getZAxis)
    val baseOverlay = world.getBaseAxisOverlay
    baseOverlay.setLeftTickUi(tickColor, StandardColor.lookup(x.tickFont.getFontColor), x.tickFont.getAWTFont)
    baseOverlay.setLeftLabelUi(x.label.getText, StandardColor.lookup(x.labelFont.getFontColor), x.labelFont.getAWTFont)
    baseOverlay.setRightTickUi(tickColor, StandardColor.lookup(z.tickFont.getFontColor), z.tickFont.getAWTFont)
    baseOverlay.setRightLabelUi(z.label.getText, StandardColor.lookup(z.labelFont.getFontColor), z.labelFont.getAWTFont)

    debug("createWorld-buildValues-begin")
    // The values object is not kept; only its construction against this world runs. Any unlisted
    // type throws a MatchError.
    chart.getType match {
      case "3D-Column" => new LimnColumnValues(this, world, datasetHolder)
      case "3D-Area" => new LimnAreaValues(this, world, datasetHolder)
      case "3D-Line" => new LimnLineValues(this, world, datasetHolder)
      case "3D-Scatter" => new LimnScatterValues(this, world, datasetHolder)
      case "3D-Surface" => new LimnSurfaceValues(this, world, datasetHolder)
    }

    debug("createWorld-end")
    world
  }

  /**
   * Reapplies the visibility rule from createWorld on each draw, so a changed camera angle flips
   * the shown Y axis.
   */
  private def updateWorld() {
    val left = world.getLeftAxisValues.asInstanceOf[NumberAxisValues]
    val right = world.getRightAxisValues.asInstanceOf[NumberAxisValues]

    if (cameraAngle.y > 0) {
      left.setShowAxis(true)
      right.setShowAxis(false)
    } else {
      left.setShowAxis(false)
      right.setShowAxis(true)
    }
  }

  private def buildNumberAxisValues(values: Array[Object], 
                                    axis: Axis,
                                    startAtZero: Boolean,
                                    showLabels: Boolean,
                                    pad: Boolean): NumberAxisValues = {
    // Labels appear only when tick marks are visible and the caller asks for them.
    val isShowLabels = axis.getTick.isTickMarkVisible && showLabels
    val ret = new NumberAxisValues(values, startAtZero, isShowLabels)
    val format = axis.getTick.getFormat.asInstanceOf[Format]
    val ynf = Formatter.buildNumberFormatter(format, getLocale(format))
    ret.setFormat(ynf)
    // Padding is 8 percent, applied only when the chart type's pad rule holds.
    if (pad) ret.setPaddingPercent(8)
    ret
  }

  private def buildStringAxisValues(values: Array[Object], axis: Axis, showLabels: Boolean): StringAxisValues = {
    val isShowLabels = axis.getTick.isTickMarkVisible && showLabels
    new StringAxisValues(values, false, isShowLabels)
  }

  /**
   * Pad rules: X is padded only for columns, Y only for lines, and Z for every type except
   * scatter.
   */
  private def isPadX() = "3D-Column".equals(chart.getType)
  private def isPadY() = "3D-Line".equals(chart.getType)
  private def isPadZ() = ! "3D-Scatter".equals(chart.getType)

  /**
   * Falls back from the format's locale to the chart's locale to the JVM default. A null format or
   * null locale is skipped.
   */
  private def getLocale(f: Format): Locale = 
    Option(f).flatMap(x => Option(x.getLocale)).
      orElse(Option(chart.getLocale)).
      getOrElse(Locale.getDefault)

  override def getPlotType(): String = "LimnPlot"

}
