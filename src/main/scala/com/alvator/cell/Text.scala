/*
 * Text content that holds a raw value, display text, column info and style; fg and bg are None
 * unless a subclass overrides them, and Empty uses blank column info.
 */
package com.alvator.cell

object Text {
  val EmptyColumnInfo = new ColumnInfo ("", "", "", None, "", None)
}

class Text(val value: String, val text: String, val colInfo: ColumnInfo, 
           val style: String) extends Content {
  def fg: Option[String] = None
  def bg: Option[String] = None

  var width = 0.0
  var height = 0.0
       
  override def toString() = "Text("+text+")"
}
     
class Empty extends Text ("", "", Text.EmptyColumnInfo, "")
