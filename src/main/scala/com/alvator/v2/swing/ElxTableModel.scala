package com.alvator.v2.swing

import java.util.ResourceBundle
import javax.swing.table.AbstractTableModel

import scala.collection.mutable.ArrayBuffer

import com.alvator.i18n.I18NUtil

import ElxTableModel.EditableColumn

/**
 * A table model over a list of rows of type T, one column per EditableColumn: a column reads
 * its cell from the row, and an edit of the cell replaces the row with the one the column makes
 * from the old row and the new value. With a bundle, the headers are keys looked up in it.
 */
class ElxTableModel[T](val columns: List[EditableColumn[T, _ <: AnyRef]],
                       bundle: Option[ResourceBundle] = None) extends AbstractTableModel {

  private val rows = new ArrayBuffer[T]()

  private val headers: Array[String] = columns.map { c =>
    bundle match {
      case Some(rb) => I18NUtil.getString(rb, c.header)
      case None => c.header
    }
  }.toArray

  def getRowCount(): Int = rows.size

  def getColumnCount(): Int = columns.size

  override def getColumnName(column: Int): String = headers(column)

  def getValueAt(row: Int, column: Int): AnyRef = columns(column).get(rows(row))

  override def isCellEditable(row: Int, column: Int): Boolean = true

  override def setValueAt(value: AnyRef, row: Int, column: Int): Unit = {
    rows(row) = columns(column).set(rows(row), value)
    fireTableCellUpdated(row, column)
  }

  /** Appends the row. */
  def addRow(row: T): Unit = {
    rows += row
    fireTableRowsInserted(rows.size - 1, rows.size - 1)
  }

  /** Removes the row at the index; an index outside the rows (such as -1) does nothing. */
  def removeRow(index: Int): Unit =
    if (index >= 0 && index < rows.size) {
      rows.remove(index)
      fireTableRowsDeleted(index, index)
    }

  def getRow(index: Int): T = rows(index)

  /** A copy of the rows, in table order. */
  def getRows(): List[T] = rows.toList
}

object ElxTableModel {

  /**
   * A column of rows of type T showing values of type V: prop reads the value from a row, edit
   * gives the row with a new value.
   */
  class EditableColumn[T, V <: AnyRef](val header: String, val prop: T => V, val edit: (T, V) => T) {

    def get(row: T): AnyRef = prop(row)

    def set(row: T, value: AnyRef): T = edit(row, value.asInstanceOf[V])
  }
}
