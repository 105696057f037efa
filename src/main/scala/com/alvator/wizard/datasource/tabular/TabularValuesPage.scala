package com.alvator.wizard.datasource.tabular

import java.awt.event.{ActionEvent, ActionListener}
import javax.swing.{JButton, JScrollPane, JTable}
import javax.swing.table.AbstractTableModel

import scala.collection.mutable.ArrayBuffer

import com.alvator.arch.Elixir
import com.alvator.arch.wizard.RelativeLayoutWizardPage
import com.alvator.data2.{DataException, DataSchema}
import com.alvator.data2.datasource.RawDataSource
import com.alvator.ensemble.I18N
import com.alvator.ui.SwingFactory
import com.alvator.ui.wizard.IWizard
import com.alvator.wizard.datasource.{BasicSecurityPage, DSFinish, IDataSourceWizard}

object TabularValuesPage {
  val PAGE = "TabularValues"
}

/**
 * The values of a tabular data source, one table row per record, typed in their text form
 * (dates in the schema's patterns); empty text is no value.
 */
class TabularValuesPage extends RelativeLayoutWizardPage(TabularValuesPage.PAGE, BasicSecurityPage.PAGE_NAME)
  with ActionListener with DSFinish[RawDataSource] {

  private var m_Schema: DataSchema = new DataSchema()
  private val m_Rows = ArrayBuffer[Array[String]]()
  private var m_Initialized = false

  private object Model extends AbstractTableModel {
    override def getRowCount: Int = m_Rows.size
    override def getColumnCount: Int = m_Schema.getColumnCount
    override def getColumnName(c: Int): String = m_Schema.getColumnName(c)
    override def getValueAt(r: Int, c: Int): AnyRef = m_Rows(r)(c)
    override def isCellEditable(r: Int, c: Int): Boolean = !wizard.isSecuredReadOnly
    override def setValueAt(v: AnyRef, r: Int, c: Int): Unit = {
      m_Rows(r)(c) = if (v == null) "" else v.toString
      fireTableCellUpdated(r, c)
    }
  }

  private val m_Table = new JTable(Model)
  private var m_Add: JButton = _
  private var m_Remove: JButton = _

  I18N.ENSEMBLE_MAP.injectObject(null, this, "DS.TabularValuesPage")

  private def wizard = m_Wizard.asInstanceOf[IDataSourceWizard]

  override def setWizard(w: IWizard): Unit = {
    super.setWizard(w)
    m_Add = SwingFactory.newButton("add", this)
    m_Remove = SwingFactory.newButton("remove", this)
    m_Component.add(m_Add)
    m_Component.add(m_Remove)
    val scroll = new JScrollPane(m_Table)
    scroll.setName("values")
    m_Component.add(scroll)
    stickTop("add")
    stickLeft("add")
    alignBelow("remove", "add")
    stickTop("values")
    putRight("values", "add,remove", 10)
    stickRight("values")
    stickBottom("values")
    I18N.ENSEMBLE_MAP.injectComponents("DS.TabularValuesPage.", m_Component)
  }

  override def setVisible(b: Boolean): Unit = {
    super.setVisible(b)
    if (b) {
      val ds = wizard.getDataSource.asInstanceOf[RawDataSource]
      val edited = m_Wizard.getPage(TabularPage.PAGE) match {
        case p: TabularPage => Option(p.getEditedSchema)
        case _ => None
      }
      val schema = edited.orElse(Option(ds.getSchema)).getOrElse(new DataSchema())
      if (!m_Initialized) {
        val it = ds.getRows.iterator
        while (it.hasNext) {
          val row = it.next()
          m_Rows += Array.tabulate(schema.getColumnCount)(i =>
            if (i < row.length) schema.format(schema.getColumnType(i), row(i)) else "")
        }
        m_Initialized = true
      }
      // rows follow the columns as they are now
      for (i <- m_Rows.indices) {
        val old = m_Rows(i)
        m_Rows(i) = Array.tabulate(schema.getColumnCount)(c => if (c < old.length) old(c) else "")
      }
      m_Schema = schema
      Model.fireTableStructureChanged()
      val writable = !wizard.isSecuredReadOnly
      m_Add.setEnabled(writable)
      m_Remove.setEnabled(writable)
    }
  }

  override def actionPerformed(ev: ActionEvent): Unit = {
    if (m_Table.getCellEditor != null) m_Table.getCellEditor.stopCellEditing()
    if (ev.getSource == m_Add) {
      m_Rows += Array.fill(m_Schema.getColumnCount)("")
      Model.fireTableDataChanged()
    } else if (ev.getSource == m_Remove) {
      val r = m_Table.getSelectedRow
      if (r >= 0) {
        m_Rows.remove(r)
        Model.fireTableDataChanged()
      }
    }
  }

  /** The values typed, read in the schema's types; a value that can't be read is an error. */
  override def doFinish(ds: RawDataSource): Unit = if (m_Initialized) {
    if (m_Table.getCellEditor != null) m_Table.getCellEditor.stopCellEditing()
    val rows = new java.util.ArrayList[Array[AnyRef]]()
    try {
      for (r <- m_Rows) {
        rows.add(Array.tabulate[AnyRef](m_Schema.getColumnCount)(c =>
          if (r(c).isEmpty) null else m_Schema.parse(m_Schema.getColumnType(c), r(c))))
      }
      ds.setRows(rows)
    } catch {
      case ex: DataException => Elixir.error(ex.getMessage, ex)
    }
  }

  override def isPageComplete(): Boolean = true
}
