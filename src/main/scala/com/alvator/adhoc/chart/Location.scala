/*
 * Defines the fixed set of named locations and resolves a name to one, first mapping older header
 * and footer names onto current ones.
 */
package com.alvator.adhoc.chart

object Location {
  val None        = Location("None")
  val Header      = Location("Header")
  val GroupHeader = Location("GroupHeader")
  val GroupFooter = Location("GroupFooter")
  val Footer      = Location("Footer")

  val AllLocations = List(None, Header, GroupHeader, GroupFooter, Footer)

  def byName(s: String): Location = {
    // Migrating before the lookup lets "ReportHeader" resolve to Header; other names pass through
    // unchanged and must match exactly, case included.
    val fixed = migrate(s)
    AllLocations.find(_.name == fixed) match {
      case Some(loc) => loc
      case _ => throw new IllegalArgumentException("Unknown location: " + s)
    }
  }

  // Maps older location names onto the current ones
  private def migrate(s: String): String = s match {
    case "CubeHeader"   => "Header"
    case "ReportHeader" => "Header"
    case "CubeFooter"   => "Footer"
    case "ReportFooter" => "Footer"
    case _ => s
  }
}

sealed case class Location(name: String)
