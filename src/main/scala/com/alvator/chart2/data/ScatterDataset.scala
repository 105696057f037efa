package com.alvator.chart2.data

import scala.collection.JavaConverters._

import org.jfree.data.general.AbstractDataset

/**
 * One point of a 3D scatter chart.
 */
case class ScatterItem(x: Double, y: Double, z: Double)

/**
 * The points of one scatter series, identified by the series key.
 */
case class ScatterSeries(key: Comparable[_], items: Seq[ScatterItem]) {
  def this(key: Comparable[_], items: java.util.List[ScatterItem]) = this(key, items.asScala.toList)
}

/**
 * A 3D scatter dataset: a list of series, each a list of (x, y, z) points. The value accessors
 * flatten all series in order and return boxed Doubles for the axis builders.
 */
class ScatterDataset(val series: Seq[ScatterSeries]) extends AbstractDataset {

  def this(series: java.util.List[ScatterSeries]) = this(series.asScala.toList)

  def getKeyCount: Int = series.size

  def getKey(idx: Int): ScatterSeries = series(idx)

  private def items = series.flatMap(_.items)

  def getXValues: Array[Comparable[_]] =
    items.map(i => java.lang.Double.valueOf(i.x): Comparable[_]).toArray

  def getYValues: Array[Object] =
    items.map(i => java.lang.Double.valueOf(i.y): Object).toArray

  def getZValues: Array[Comparable[_]] =
    items.map(i => java.lang.Double.valueOf(i.z): Comparable[_]).toArray
}
