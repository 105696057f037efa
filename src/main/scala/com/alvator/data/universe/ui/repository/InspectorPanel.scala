/*
 * Lets the user pick a column of the current repository table and show it in the inspector. The
 * table panel's change callback fills the combo box with sorted column names. The item listener
 * enables the load button only while a column is selected. Pressing the button passes the current
 * table and the chosen column name to the inspector, and a DataException is logged and shown to
 * the user.
 */
package com.alvator.data.universe.ui.repository

import java.awt._
import java.awt.event._
import javax.swing._

import com.alvator.arch.Elixir
import com.alvator.data.RichSchema._
import com.alvator.data.universe.repository._
import com.alvator.data.universe.ui.I18N._
import com.alvator.data.universe.ui.inspector.{InspectorPanel => IP}
import com.alvator.data2._
import com.alvator.i18n.I18NUtil._
import com.alvator.v2.LoggingHelper

class InspectorPanel(tables: TablePanel) extends ActionListener with LoggingHelper {
  tables.onChange(changed)
  
  val panel = new JPanel(new BorderLayout) 
  
  val buttons = new JToolBar() { 
    setFloatable(false) 
  } 
  
  buttons.add(new JLabel(Universe.getString("InspectorTab.Column")) {
    setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5))
  })
  
  val colModel = new DefaultComboBoxModel[AnyRef]()
  val colCombo = new JComboBox[AnyRef](colModel) 
  colCombo.addItemListener(CL)
  buttons.add(colCombo)

  val loadTableButton = buttons.add(button("LoadTable"))
  loadTableButton.setEnabled(false)
  
  panel.add(buttons, BorderLayout.NORTH)
  
  val inspector = new IP()
  panel.add(inspector.panel, BorderLayout.CENTER)
  
  // Refills the column list from the table schema, keeping the previous selection
  def changed(rt: Option[RepositoryTable]) = {
    val col = colCombo.getSelectedItem
    
    colModel.removeAllElements()
    
    rt.foreach { table =>
      table.schema.items
      .map( _.name)
      .sorted
      .foreach(colModel.addElement)
    }
    
    // Refilling auto-selects the first sorted name. An old name still in the list replaces it,
    // while an absent one is ignored by the non-editable combo box, so the first name stays
    // selected.
    Option(col).foreach(colCombo.setSelectedItem)
  }
  
  def actionPerformed(ev: ActionEvent) = try {
    tables.currentTable.foreach { table =>
      inspector.show(table, colCombo.getSelectedItem.asInstanceOf[String])
    }
  } catch {
    case ex: DataException =>
      error("Error in inspect: " + ex, ex)
      Elixir.userError("Error while inspecting: " + ex)
  }
  
  private def button(name: String) = {
    val b = getButton(Universe, name, 16)
    b.addActionListener(this)
    b
  }
  
  object CL extends ItemListener {
    def itemStateChanged(e: ItemEvent) = 
      loadTableButton.setEnabled(Option(colCombo.getSelectedItem).isDefined)
  }

}
