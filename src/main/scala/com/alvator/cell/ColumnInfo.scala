/*
 * Holds one column's name, type name, alignment, format and optional fn; the companion's build
 * reads them from a column XML node, and the copy helpers return new instances.
 */
package com.alvator.cell

import com.alvator.v2.XMLUtil

object ColumnInfo {
  /**
   * Fails via require unless the node label is column; valign and fn stay optional, and a missing
   * format becomes "".
   */
  def build(node: scala.xml.Node) = {
    require(node.label == "column")
    val name = XMLUtil.textOrFail(node, "@name")
    val typeName = XMLUtil.textOrFail(node, "@type")
    val align = XMLUtil.textOrFail(node, "@align")
    val valign = XMLUtil.text(node, "@valign")
    val format = XMLUtil.textOrElse(node, "@format", "")
    val fn = XMLUtil.text(node, "@fn")
  
    new ColumnInfo(name, typeName, align, valign, format, fn)
  }
}

class ColumnInfo(val name : String, val typeName : String, 
                 val align : String, val valign : Option[String],
                 val format : String, 
                 val fn : Option[String]) {
  
   def this(name : String, typeName : String, 
            align : String, valign : Option[String], format : String) =
      this(name, typeName, align, valign, format, None)
      
   def withTypeName(s : String) = 
      new ColumnInfo(name, s, align, valign, format, fn)
   /**
    * Copy for a label column: type String, empty format and no fn, keeping name and alignment.
    */
   def label = 
      new ColumnInfo(name, "String", align, valign, "", None)
}
