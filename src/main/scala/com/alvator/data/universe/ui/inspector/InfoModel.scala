/*
 * Presents Info rows as a two-column Swing table of label and value under localized headers;
 * setInfo swaps in a builder's rows, or none, and notifies listeners.
 */
package com.alvator.data.universe.ui.inspector

import javax.swing.table.AbstractTableModel

import com.alvator.data.universe.ui.I18N

object InfoModel extends Serializable {
  val Columns = {
    val bundle = I18N.Universe

    List("InspectorPanel.Name", "InspectorPanel.Value") map bundle.getString
  }
}

class InfoModel extends AbstractTableModel {
  private var info: List[Info] = Nil

  def getColumnCount() = InfoModel.Columns.size

  override def getColumnName(colIdx: Int) = InfoModel.Columns(colIdx)

  def getRowCount() = info.size

  def getValueAt(rowIdx: Int, colIdx: Int): Object = {
    val row = info(rowIdx)
    
    colIdx match {
      case 0 => row.label
      case 1 => row.value
      // Any other column index yields an empty cell.
      case _ => ""
    }
  }
  
  def setInfo(ib: Option[InfoBuilder]) {
    info = ib map(_.info()) getOrElse(Nil)
    fireTableDataChanged()
  }
}
