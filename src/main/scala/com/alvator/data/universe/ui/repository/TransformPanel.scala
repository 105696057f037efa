/*
 * A Swing panel that shows and edits the ordered chain of transforms for the table currently
 * selected in a TablePanel. When the selection changes, that table's transforms are copied into a
 * ListBuffer that backs the JTable model. The add, edit (by double-click), delete and move actions
 * change that buffer, fire the matching table-model event, and then pass the whole list back
 * through saveTransformChange. Delete, up and down are enabled only when the reordered or
 * shortened chain still accepts the schema it would receive. That schema is found by folding the
 * table's schema through the earlier transforms.
 */
package com.alvator.data.universe.ui.repository

import java.awt.{BorderLayout, Insets}
import java.awt.event.{ActionListener, ActionEvent, MouseAdapter, MouseEvent}

import javax.swing.event.{ListSelectionEvent, ListSelectionListener}
import javax.swing.table.AbstractTableModel
import javax.swing.{JComponent, JPanel, JScrollPane, JTable, JToolBar, SwingConstants}

import scala.collection.mutable.ListBuffer

import com.alvator.arch.{Elixir, ElixirFrame}
import com.alvator.data.{CompositeTransform, Transform}
import com.alvator.data.transform.ui.TransformWizard
import com.alvator.data.universe.repository.RepositoryTable
import com.alvator.data.universe.ui.{I18N, UIUtil}
import com.alvator.data2.DataSchema
import com.alvator.i18n.I18NUtil
import com.alvator.v2.LoggingHelper

class TransformPanel (tables: TablePanel) extends ActionListener with LoggingHelper
{
  tables.onChange( changed)
  
  val panel = new JPanel( new BorderLayout)
  val model = new TransformModel
  val table = new JTable( model)
  table.addMouseListener( TransformML)
  table.getSelectionModel.addListSelectionListener( TransformLSL)
  
  val addTransformButton = button( "AddTransform")
  val deleteTransformButton = button( "DeleteTransform")
  val upButton = button( "UpTransform")
  val downButton = button( "DownTransform")
  
  val buttons = new JToolBar( SwingConstants.VERTICAL)
  buttons.setBorderPainted( false)
  buttons.setMargin( new Insets(0, 0, 0, 0))
  buttons.setFloatable( false)
  // Add is enabled later by changed when a table is present; the other three are enabled by the
  // selection listener.
  addTransformButton.setEnabled( false)
  deleteTransformButton.setEnabled( false)
  upButton.setEnabled( false)
  downButton.setEnabled( false)
  
  buttons.add( addTransformButton)
  buttons.add( deleteTransformButton)
  buttons.add( upButton)
  buttons.add( downButton)
  
  panel.add( buttons, BorderLayout.WEST)
  panel.add( scroll( table), BorderLayout.CENTER)
  UIUtil.border( panel, "TransformPanel.Title", Some( new Insets( 0, -8, 0, 0)))

  /**
   * Replaces every row with the new table's transforms, or leaves the list empty and disables add
   * when there is no table.
   */
  def changed( rtm: Option[RepositoryTable])
  {
    model.items.clear
    rtm foreach { rt =>
      model.items ++= rt.transform.seq
    }
    addTransformButton.setEnabled( rtm.isDefined)
    model.fireTableDataChanged
  }
  
  def actionPerformed( ev: ActionEvent)
  {
    ev.getActionCommand match {
      case "AddTransform" => addTransform()
      case "DeleteTransform" => deleteTransform()
      case "UpTransform" => upTransform()
      case "DownTransform" => downTransform()
      case _ => error( "Unknown actionCommand: " + ev.getActionCommand)
    }
  }
  
  private def addTransform()
  {
    require( tables.currentTable.isDefined)
    
    val f = Elixir.get( classOf[ElixirFrame])

    // New transforms go at the end, so the wizard sees the schema after all existing ones; with
    // three items this is inSchema(3).
    val schema = inSchema( model.items.size)
    val wiz = new TransformWizard( schema, None)
    f.showWizard( wiz)
    
    // The result is read as soon as showWizard returns, so a cancelled or unfinished wizard leaves
    // the list untouched.
    if( wiz.isFinished) {
      wiz.getTransform foreach { tf =>
        val idx = model.items.size
        model.items += tf
        model.fireTableRowsInserted( idx, idx)
        tables saveTransformChange model.items.toList
      }
    }
  }
  
  private def editTransform()
  {
    require( tables.currentTable.isDefined)
    
    val f = Elixir.get( classOf[ElixirFrame])
    
    val idx = table.getSelectedRow
    // The wizard edits the row against the schema produced by rows 0 to idx-1, not by the rows
    // after it.
    val schema = inSchema( idx)
    val tf = model.items( idx)

    val wiz = new TransformWizard( schema, Some( tf))
    f.showWizard( wiz)
    
    if( wiz.isFinished) {
      wiz.getTransform foreach { tf =>
        model.items( idx) = tf
        model.fireTableRowsUpdated( idx, idx)
        tables saveTransformChange model.items.toList
      }
    }
  }
  
  private def deleteTransform()
  {
    require( tables.currentTable.isDefined)
    
    val idx = table.getSelectedRow

    model.items.remove( idx)
    model.fireTableRowsDeleted( idx, idx)

    tables saveTransformChange model.items.toList
  }
  
  private def upTransform()
  {
    require( tables.currentTable.isDefined)
    
    val idx = table.getSelectedRow
    
    val item = model.items.remove( idx)
    model.fireTableRowsDeleted( idx, idx)

    // canMoveUp keeps idx at 1 or more here, so idx - 1 is a valid slot; row 2 becomes row 1.
    val dstIdx = idx - 1
    model.items.insert( dstIdx, item)
    model.fireTableRowsInserted( dstIdx, dstIdx)

    tables saveTransformChange model.items.toList
    // Reselecting the moved row fires TransformLSL again, so the buttons are re-checked for its
    // new position.
    table.getSelectionModel.setSelectionInterval( dstIdx, dstIdx)
  }
  
  private def downTransform()
  {
    require( tables.currentTable.isDefined)
    
    val idx = table.getSelectedRow
    
    val item = model.items.remove( idx)
    model.fireTableRowsDeleted( idx, idx)

    // After the removal the list is one shorter, so for [A,B,C] and idx 0 this gives [B,C], then
    // [B,A,C].
    val dstIdx = idx + 1
    model.items.insert( dstIdx, item)
    model.fireTableRowsInserted( dstIdx, dstIdx)

    tables saveTransformChange model.items.toList
    table.getSelectionModel.setSelectionInterval( dstIdx, dstIdx)
  }
  
  /**
   * Removing row idx feeds its input schema straight to all later rows, so those rows, combined,
   * must accept it. A negative idx (no selection) returns false.
   */
  private def canDelete( idx: Int) = {
    if( idx < 0) {
      false
    } else {
      val start = inSchema( idx)
      val later = model.items.toList.drop( idx + 1)
      val ct = new CompositeTransform( later)
      ct canWorkWith start 
    }
  }
  
  /**
   * The moved row takes the place of row idx - 1, so it must accept the schema that row currently
   * receives.
   */
  private def canMoveUp( idx: Int) = {
    if( idx < 1) {
      false
    } else {
      val start = inSchema( idx - 1)
      model.items( idx) canWorkWith start 
    }
  }
  
  /**
   * Row idx + 1 would then receive the schema row idx sees now; the last row and an empty list are
   * excluded.
   */
  private def canMoveDown( idx: Int) = {
    if( idx < 0 || idx >= model.items.size - 1) {
      false
    } else {
      val start = inSchema( idx)
      model.items( idx + 1) canWorkWith start
    }
  }
  
  // Schema seen by the transform at idx: the table's schema passed through all earlier transforms
  private def inSchema( idx: Int): DataSchema = {
    require( tables.currentTable.isDefined)
    
    val schema = tables.currentTable.get.ds.getSchema
    val prior = model.items.take( idx)
    (schema /: prior) { (s, t) => t schema s }
  }
 
  // Wraps c in a scroll pane, removing the borders of both
  private def scroll( c: JComponent) = {
    val sp = new JScrollPane( c)
    c.setBorder( null)
    sp.getViewport.setBorder( null)
    sp
  }
  
  private def button( name:String) = {
    // The name must match one of the cases in actionPerformed, or clicks are reported as unknown
    // commands.
    val b = I18NUtil.getButton( I18N.Universe, name, 16)
    b addActionListener( this)
    b
  }
    
  private object TransformLSL extends ListSelectionListener {
    def valueChanged( ev: ListSelectionEvent) {
      // Intermediate events during a drag are ignored; only the settled selection updates the
      // buttons.
      if( !ev.getValueIsAdjusting) {
        val idx = table.getSelectedRow
        
        deleteTransformButton.setEnabled( canDelete( idx))
        upButton.setEnabled( canMoveUp( idx))
        downButton.setEnabled( canMoveDown( idx))
      }
    }
  }
  
  private object TransformML extends MouseAdapter {
    override def mouseClicked( ev: MouseEvent) {
      if( ev.getClickCount == 2 && table.getSelectedRow >= 0) {
        editTransform()
      }
    }
  }
  
  object TransformModel {
    val Columns = Array( "Field", "Transform", "Details", "Destination").
      map { s => I18N.Universe.getString( "TransformModel."+s) }
  }
  
  class TransformModel extends AbstractTableModel
  {
    /**
     * Row order is the order in which the transforms are applied; every change to it is followed
     * by a fire call and a save.
     */
    val items = new ListBuffer[Transform]
    
    def getColumnCount() = {
      TransformModel.Columns.length
    }
    
    override def getColumnName( idx:Int) = {
      TransformModel.Columns( idx)
    }
    
    def getValueAt( rowIdx: Int, colIdx: Int): Object = {
      colIdx match {
        case 0 => items( rowIdx).field
        case 1 => items( rowIdx).label
        case 2 => items( rowIdx).description
        case 3 => items( rowIdx).destination
        // Columns has four entries, so this case is reached only if a caller asks for a column
        // outside them.
        case _ => ""
      }
    }
    
    def getRowCount() = {
      items.size
    }
  }
}
