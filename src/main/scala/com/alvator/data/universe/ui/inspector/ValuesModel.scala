/*
 * Table model with value and count columns, listing at most twenty values taken from an
 * InfoBuilder's counts, most frequent first.
 */
package com.alvator.data.universe.ui.inspector

import com.alvator.data.universe.ui.I18N;
import javax.swing.table._

class ValuesModel extends AbstractTableModel {
  import ValuesModel._
  private var info: List[(String, Long)] = Nil

  def getColumnCount() = Columns.size

  override def getColumnName(colIdx: Int) = Columns(colIdx)

  def getRowCount(): Int = info.size

  def getValueAt(rowIdx: Int, colIdx: Int):AnyRef = {
    val row = info(rowIdx)
    colIdx match {
      case 0 => row._1
      case 1 => row._2.asInstanceOf[AnyRef]
      case _ => ""
    }
  }

  def setInfo(optIb: Option[InfoBuilder]) {
    info = optIb.map {ib =>
      // Equal counts are ordered by value. For example, ("b",5), ("a",5), ("c",9) sorts to c, a,
      // b.
      ib.values.toList.sortWith(descSort).take(20)
    }.getOrElse(Nil)
    // Passing None clears the table.
    fireTableDataChanged()
  }

  def descSort(a: (String, Long), b: (String, Long)) = {
    if (a._2 == b._2) a._1 < b._1 else a._2 > b._2
  }
}

object ValuesModel extends Serializable {
  val Columns = {
    val bundle = I18N.Universe
    List("InspectorPanel.Value",
         "InspectorPanel.Count").map(bundle.getString)
  }
}
