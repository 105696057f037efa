/*
 * Wraps a scrollable JTable that starts on a shared empty model and gets a fresh model for each
 * schema. Records are then pushed into whichever model is current.
 */
package com.alvator.data.universe.ui.repository

import com.alvator.data.universe.ui._
import com.alvator.data2._
import com.alvator.ui.SwingFactory._

import java.awt.BorderLayout
import javax.swing._
import javax.swing.event._

object DataTable {
  val EmptySchema = new DataSchema()
  val EmptyModel = new DataTableModel(EmptySchema)
}

class DataTable {
  import DataTable._

  val panel = new JPanel(new BorderLayout)

  val table = newTable()
  table.setModel(EmptyModel)
  // With auto-resize off, columns keep their own widths and the scroller scrolls sideways.
  table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF)
  table.getSelectionModel.addListSelectionListener(LSL)

  val scroller = new JScrollPane(table)
  panel.add(scroller, BorderLayout.CENTER)

  def setSchema(s: DataSchema) = table.setModel(new DataTableModel(s))

  /**
   * The cast works because the table only ever holds a DataTableModel, either the empty default or
   * one from setSchema.
   */
  def setRecords(recs: List[DataRecord]) = {
    table.getModel.asInstanceOf[DataTableModel].setRecords(recs)
  }
  
  object LSL extends ListSelectionListener {
    def valueChanged(ev: ListSelectionEvent) = {
      // selection changes are ignored
    }
  }
}
