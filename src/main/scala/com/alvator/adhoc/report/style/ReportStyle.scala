/*
 * Declares the contract every report theme fills in (one Style per report section) and a registry
 * that picks a theme by its display name and resizes it.
 */
package com.alvator.adhoc.report.style

import com.alvator.style._

trait ReportStyle extends Stylesheet {
  def name: String
  def withSize(sz: Int): ReportStyle

  def style(item: String): Style = {
    item match {
      case "report-header" => reportHeader
      case "report-group-header" => reportGroupHeader
      case "report-item-odd" => reportItemOdd
      case "report-item-even" => reportItemEven
      case "report-group-footer" => reportGroupFooter
      case "report-footer" => reportFooter
      case "page-header" => pageHeader
      // Matching is exact and case-sensitive, and an unknown key throws rather than falling back
      // to a default.
      case other => throw new IllegalArgumentException("Unknown style: " + other)
    }
  }

  def allItems = List(reportHeader, reportGroupHeader, reportItemOdd, reportItemEven, reportGroupFooter, reportFooter, pageHeader)

  def reportHeader: Style
  def reportGroupHeader: Style
  def reportItemOdd: Style
  def reportItemEven: Style
  def reportGroupFooter: Style
  def reportFooter: Style

  def pageHeader: Style
}

object ReportStyle {
  /**
   * Instances are built at size 0 only to read their names, and each call creates a new list.
   */
  def allStyles: List[ReportStyle] =
    List(
      new Peach(0),
      new SteelBlue(0),
      new Pastel(0),
      new BlueCorp(0),
      new BlueRelax(0),
      new BlueSimple(0),
      new GreySimple(0),
      new GreenDark(0),
      new GreenIsland(0),
      new GreenCool(0)
    )

  def allNames: List[String] = allStyles map (_.name)

  /**
   * For example, ("Peach", 10) yields new Peach(10), while a name with no exact match yields new
   * BlueRelax(10).
   */
  def getInstance(name: String, fontSize: Int) = 
    allStyles.find(_.name == name).getOrElse(defaultStyle).withSize(fontSize)

  def defaultStyle = new BlueRelax(0)
}
