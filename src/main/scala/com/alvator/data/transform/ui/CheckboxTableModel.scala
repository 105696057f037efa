package com.alvator.data.transform.ui

import javax.swing.table.AbstractTableModel

/**
 * A two-column table of names, each with a check box: column 0 holds the check box, column 1 the
 * name. Subclasses give the column titles and fill rows.
 */
abstract class CheckboxTableModel extends AbstractTableModel {

  class Row(val name: String, var selected: Boolean) extends Ordered[Row] {
    def compare(other: Row): Int = name.compareTo(other.name)
  }

  private var m_Rows: List[Row] = Nil

  def rows: List[Row] = m_Rows

  def rows_=(rs: List[Row]): Unit = {
    m_Rows = rs
    fireTableDataChanged()
  }

  def columnName(idx: Int): String

  override def getColumnName(idx: Int): String = columnName(idx)

  def getColumnCount(): Int = 2

  def getRowCount(): Int = m_Rows.size

  override def getColumnClass(idx: Int): Class[_] =
    if (idx == 0) classOf[java.lang.Boolean] else classOf[String]

  override def isCellEditable(rowIdx: Int, colIdx: Int): Boolean = colIdx == 0

  def getValueAt(rowIdx: Int, colIdx: Int): AnyRef = {
    val row = m_Rows(rowIdx)
    if (colIdx == 0) java.lang.Boolean.valueOf(row.selected) else row.name
  }

  override def setValueAt(value: AnyRef, rowIdx: Int, colIdx: Int): Unit = {
    if (colIdx == 0) {
      m_Rows(rowIdx).selected = java.lang.Boolean.TRUE == value
      fireTableCellUpdated(rowIdx, colIdx)
    }
  }

  /** The names of the checked rows. */
  def getSelectedRows(): Set[String] = m_Rows.filter(_.selected).map(_.name).toSet

  /** Checks exactly the rows whose names are given. */
  def setSelectedRows(names: Set[String]): Unit = {
    m_Rows foreach { r => r.selected = names.contains(r.name) }
    fireTableDataChanged()
  }

  def selectAll(): Unit = setSelectedRows(m_Rows.map(_.name).toSet)

  def selectNone(): Unit = setSelectedRows(Set.empty)
}
