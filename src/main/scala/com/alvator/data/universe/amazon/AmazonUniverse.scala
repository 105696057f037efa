/*
 * A universe of type amazon over a repository file, with an empty table tree and auditing switched
 * on. Its empty access list makes every isAdmin, isWrite, isOpen and isUse check false.
 */
package com.alvator.data.universe.amazon

import scala.xml.{Elem, Text, Null, TopScope, NodeBuffer}

import com.alvator.arch.Tree
import com.alvator.v2.repository.FileObject
import com.alvator.data.universe._

object AmazonUniverse {
  val name = "amazon"
  def newUniverse( file: FileObject): Universe = new AmazonUniverse( file)
}

class AmazonUniverse( val file: FileObject) extends Universe
{
  val universeType = AmazonUniverse.name
  /**
   * Captured once at construction. Any later change to the file's modification time makes
   * isCurrent false, so ensureCurrent reloads.
   */
  val snapshot = file.lastModified()
  def isCurrent(): Boolean = snapshot == file.lastModified()

  val tableTree = new Tree.Immutable.Tree[ Table]
  def access(): List[ Access] = Nil
  def configuration() = new UniverseConfiguration( true)

  def xml(): Elem =
    {
      // Builds the attributes version 1 and type amazon; the body is only whitespace text.
      val md = new scala.xml.UnprefixedAttribute("version", new Text( "1"), new scala.xml.UnprefixedAttribute("type", universeType, Null))
      val buf = new NodeBuffer
      buf &+ new Text( "\n     ")
      buf &+ new Text( "\n    ")
      new Elem( null, "universe", md, TopScope, buf: _*)
    }
}
