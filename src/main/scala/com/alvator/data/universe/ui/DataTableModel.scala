package com.alvator.data.universe.ui

import com.alvator.data2._
import com.alvator.data2.attributes._

import javax.swing.table.AbstractTableModel

class DataTableModel(val schema:DataSchema) extends AbstractTableModel {

  private var rows = List[DataRecord]()

  def getColumnCount(): Int = schema.getColumnCount

  override def getColumnName(idx:Int) = {
    if (idx >= schema.getColumnCount) ""
    else {
      val columnName = schema.getColumnName(idx)
      val columnType = schema.getColumnType(idx)

      <html><center>{columnName}<br/>({columnType.getI18NName})</center></html>.toString()
    }
  }

  override def getColumnClass(idx:Int) = classOf[String]

  override def getRowCount(): Int = rows.size

  override def getValueAt(rowIndex:Int, columnIndex:Int): AnyRef = {
    val value = if (rowIndex >= rows.size) null
    else {
      val row = rows(rowIndex)
      val rowData = row.getData
      if (columnIndex >= rowData.size) null
      else rowData(columnIndex)
    }
    try {
      format(value, columnIndex)
    } catch {
      case e:Throwable => "!"
    }
  }

  def setRecords(r:List[DataRecord]){
    rows = r;
    fireTableDataChanged()
  }

  def format(data:AnyRef, idx:Int) = {
    val das = schema.getAttributes(idx);
    val format = das.getAttribute(classOf[Format]);
    if (format == null) {
      val dataType = schema.getColumnType(idx)
      schema.format(dataType, data);
    } else String.format(format.getFormat, data)
  }
}
