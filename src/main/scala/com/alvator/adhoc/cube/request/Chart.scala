/*
 * Holds a chart's settings read from an XML node; Chart.build reads seven attributes and converts
 * width, height and measure to integers.
 */
package com.alvator.adhoc.cube.request

import com.alvator.v2.XMLUtil
import scala.xml._

class Chart(val location: String, val chartType: String, val legendType: String, val width: Int,
            val height: Int, val data: String, val measure : Int)

object Chart {

  def build(n : Node) = {
    val location = XMLUtil.textOrFail(n, "@location")
    val chartType = XMLUtil.textOrFail(n, "@type")
    val legendType = XMLUtil.textOrFail(n, "@legend")
    // toInt throws NumberFormatException for text that is not a plain integer, such as "200px" or
    // " 200".
    val width = XMLUtil.textOrFail(n, "@width").toInt
    val height = XMLUtil.textOrFail(n, "@height").toInt
    val data = XMLUtil.textOrFail(n, "@data")
    val measure = XMLUtil.textOrFail(n, "@measure").toInt
    new Chart(location, chartType, legendType, width, height, data, measure)

  }
}
