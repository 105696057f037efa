/*
 * Models one grouping rule read from an XML node: build takes the groupField name plus optional
 * groupOn and groupData attributes and maps the groupOn text to one of the fixed GroupOn values.
 * With no groupOn attribute, the rule groups on EachValue.
 */
package com.alvator.adhoc.cube

import com.alvator.v2.XMLUtil

import scala.xml.Node

class GroupDefinition(val name: String, val optGroupOn: Option[GroupOn], val groupData: Option[String]) {
  /**
   * Falling back here lets callers read groupOn without handling None.
   */
  val groupOn = optGroupOn.getOrElse(GroupOn.EachValue)

  override def toString: String = name + "(" + groupOn + "," + groupData + ")"
}

object GroupDefinition {
  def build(node: Node) = {
    val name = XMLUtil.textOrFail(node, "@groupField")
    // byName is a Map, so groupOn text that matches no known name throws NoSuchElementException
    // instead of giving None.
    val groupOn = XMLUtil.text(node, "@groupOn").map(GroupOn.byName(_))
    val groupData = XMLUtil.text(node, "@groupData")
    new GroupDefinition(name, groupOn, groupData)
  }
}

sealed case class GroupOn(name: String)

object GroupOn {
    val Year = new GroupOn("Year")
    val Quarter = new GroupOn("Quarter")
    val Month = new GroupOn("Month")
    val MonthName = new GroupOn("Month (Name)")
    val MonthShortName = new GroupOn("Month (Short Name)")
    val WeekOfYear = new GroupOn("Weak of Year")
    val WeekOfMonth = new GroupOn("Weak of Month")
    val DayOfYear = new GroupOn("Day of Year")
    val DayOfMonth = new GroupOn("Day of Month")
    val DayOfWeek = new GroupOn("Day of Week")
    val DayOfWeekName = new GroupOn("Day of Week (Name)")
    val DayOfWeekShortName = new GroupOn("Day of Week (Short Name)")
    val Hour = new GroupOn("Hour")
    val Minute = new GroupOn("Minute")
    val Second = new GroupOn("Second")
    val EachValue = new GroupOn("Each Value")
    val Substring = new GroupOn("Substring")
    val OriginalOrder = new GroupOn("Original Order")

    val all = Year :: Quarter :: Month :: MonthName :: MonthShortName :: WeekOfYear :: WeekOfMonth ::
                DayOfYear :: DayOfMonth :: DayOfWeek :: DayOfWeekName :: DayOfWeekShortName :: Hour :: Minute :: Second :: EachValue :: Substring :: OriginalOrder ::
                List()

    /**
     * Keys are the display strings, so "Day of Month" maps to DayOfMonth; a value missing from all
     * cannot be found by name.
     */
    val byName = all.foldLeft(Map[String, GroupOn]())((m, v) => m + (v.name -> v))
}
