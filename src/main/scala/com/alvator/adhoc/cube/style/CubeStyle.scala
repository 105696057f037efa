/*
 * Describes a named theme of cube table styles, one per table part, plus a lookup from class
 * strings to those styles. The companion object lists the built-in themes and finds a theme by
 * name.
 */
package com.alvator.adhoc.cube.style

import com.alvator.style._

trait CubeStyle extends Stylesheet {

  /**
   * Total rows reuse the odd or even cell style in bold, and any other string throws
   * IllegalArgumentException.
   */
  def style(item: String): Style = item match {
    case "header" => header
    case "column-header" => columnHeader
    case "column-value" => columnValue
    case "row-header" => rowHeader
    case "row-value" => rowValue
    case "cell" => cell
    case "cell-item-odd" => cellItemOdd
    case "cell-item-even" => cellItemEven
    case "cell-item-odd cell-item-total" => cellItemOdd.withBold
    case "cell-item-even cell-item-total" => cellItemEven.withBold
    case "page-header" => pageHeader
    case unknown => throw new IllegalArgumentException("Unknown style: " + unknown)
  }

  /**
   * pageHeader is left out of this list.
   */
  def allItems: List[Style] =
    List(header, columnHeader, rowHeader, columnValue, rowValue, cell, cellItemOdd, cellItemEven)

  def name: String

  def header: Style

  def columnHeader: Style

  def rowHeader: Style

  def columnValue: Style

  def rowValue: Style

  def cell: Style

  def cellItemOdd: Style

  def cellItemEven: Style

  def pageHeader: Style
}

object CubeStyle {

  def allStyles: List[CubeStyle] = List(Peach, BlueCorp, BlueRelax, BlueSimple,
      GreenCool, GreenDark, GreenIsland, GreySimple)

  def allNames: List[String] = allStyles.map(s => s.name)

  /**
   * A name that matches no theme gives Peach, which is not the theme that defaultStyle returns.
   */
  def getInstance(name: String) = allStyles.find(s => s.name == name) getOrElse Peach
  
  def defaultStyle = BlueRelax

}
