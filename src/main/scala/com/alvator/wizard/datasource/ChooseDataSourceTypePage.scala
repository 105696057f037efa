package com.alvator.wizard.datasource

import java.awt.Component
import javax.swing.{DefaultListCellRenderer, JList, JScrollPane, ListCellRenderer, ListSelectionModel}
import javax.swing.event.{ListSelectionEvent, ListSelectionListener}

import com.alvator.arch.wizard.RelativeLayoutWizardPage
import com.alvator.data2.IDataSource
import com.alvator.ensemble.I18N
import com.alvator.ui.wizard.{FieldWatcher, IWizard, IWizardPage}
import com.alvator.wizard.datasource.DataSourceWizardRegistry.DSType

import org.apache.log4j.Logger

object ChooseDataSourceTypePage {
  val PAGE_NAME = "ChooseDataSourceType"
  private val m_Log = Logger.getLogger(classOf[ChooseDataSourceTypePage])
}

/**
 * Lists the data source types with their icons. Choosing one gives the wizard a new data source of
 * that type; Next goes to the type's first page, which is named by the type.
 */
class ChooseDataSourceTypePage extends RelativeLayoutWizardPage(ChooseDataSourceTypePage.PAGE_NAME, null)
  with ListSelectionListener {

  private var m_Types: Array[DSType] = Array()
  private val m_List = new JList[DSType]()

  override def setWizard(wizard: IWizard): Unit = {
    super.setWizard(wizard)
    m_Types = wizard match {
      case w: DataSourceWizard => w.getTypes()
      case _ => DataSourceWizardRegistry.getTypes()
    }
    m_List.setListData(m_Types)
    m_List.setSelectionMode(ListSelectionModel.SINGLE_SELECTION)
    val delegate = new DefaultListCellRenderer
    m_List.setCellRenderer(new ListCellRenderer[DSType] {
      override def getListCellRendererComponent(list: JList[_ <: DSType], value: DSType, index: Int,
                                                selected: Boolean, focus: Boolean): Component = {
        (delegate: ListCellRenderer[AnyRef]).getListCellRendererComponent(
          list.asInstanceOf[JList[AnyRef]], value, index, selected, focus)
        if (value != null) {
          delegate.setText(value.getName)
          delegate.setIcon(value.getIcon)
        }
        delegate
      }
    })
    // listeners are told last-added first: the watcher re-checks the buttons after this has set the data source
    m_List.addListSelectionListener(new FieldWatcher(wizard))
    m_List.addListSelectionListener(this)
    val scroll = new JScrollPane(m_List)
    scroll.setName("types")
    m_Component.add(scroll)
    stickTop("types")
    stickLeft("types")
    stickRight("types")
    stickBottom("types")
    I18N.ENSEMBLE_MAP.injectObject(null, this, "ChooseDataSourceTypePage")
  }

  /** Selects the type by its type name, as "Text". */
  def select(dsType: String): Unit = {
    val idx = m_Types.indexWhere(_.getType == dsType)
    if (idx >= 0) m_List.setSelectedIndex(idx)
  }

  override def valueChanged(ev: ListSelectionEvent): Unit = {
    if (!ev.getValueIsAdjusting) {
      val t = m_List.getSelectedValue
      val wiz = m_Wizard.asInstanceOf[IDataSourceWizard]
      if (t != null && (wiz.getDataSource == null || wiz.getDataSource.getClass != t.getDSClass)) {
        try {
          val ds: IDataSource = t.getDSClass.getDeclaredConstructor().newInstance()
          wiz.setDataSource(ds)
        } catch {
          case ex: Exception => ChooseDataSourceTypePage.m_Log.error("Can't create " + t.getDSClass, ex)
        }
      }
      setNextPage(if (t == null) null else currentType)
    }
  }

  private def currentType: String = {
    val ds = m_Wizard.asInstanceOf[IDataSourceWizard].getDataSource
    if (ds == null) null else ds.getType
  }

  override def isPageComplete(): Boolean = m_Wizard.asInstanceOf[IDataSourceWizard].getDataSource != null

  override def canFlipToNextPage(): Boolean = isPageComplete() && getNextPage != null

  override def getNextPage(): IWizardPage = {
    val t = currentType
    if (t == null) null else m_Wizard.getPage(t)
  }
}
