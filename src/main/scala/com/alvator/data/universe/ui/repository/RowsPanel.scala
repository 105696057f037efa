/*
 * Shows the rows of the table selected in the TablePanel, PageSize records per page, with a
 * toolbar for loading and paging. Selecting a table resets the schema and the buttons. LoadTable
 * asks for parameters, shows the first page, counts the remaining rows to get totalPages and keeps
 * the Rows for later. The navigation buttons only move currentPage and call loadPage, which relies
 * on checkEnabled to keep currentPage within range.
 */
package com.alvator.data.universe.ui.repository

import java.awt.{BorderLayout, Component}
import java.awt.event.{ActionEvent, ActionListener}
import java.text.MessageFormat
import java.util.HashMap
import javax.swing.{JButton, JLabel, JPanel, JToolBar}

import com.alvator.arch.Elixir
import com.alvator.data.universe.Rows
import com.alvator.data.universe.repository.RepositoryTable
import com.alvator.data.universe.ui.{I18N, ParametersWizard}
import com.alvator.data2.{DataException, DataSourceDSL, Field}
import com.alvator.i18n.I18NUtil
import com.alvator.v2.{ARM, LoggingHelper}

class RowsPanel(val tables: TablePanel) extends ActionListener with LoggingHelper {

  val PageSize: Int = 100
  // single quotes are doubled so MessageFormat keeps them literally
  val labelTemplate: String = I18N.Universe.getString("DataTable.PageInfo").replace("'", "''")

  tables onChange changed

  var currentPage: Int = 0
  var totalPages: Int = 0
  var rows: Option[Rows] = None

  val panel = new JPanel(new BorderLayout)
  val buttons = new JToolBar()
  buttons.setFloatable(false)

  private def button(name: String): JButton = {
    val b: JButton = I18NUtil.getButton(I18N.Universe, name, 16)
    b.addActionListener(this)
    b
  }

  val loadTableButton: Component = buttons.add(button("LoadTable"))
  val firstButton: Component = buttons.add(button("First"))
  val previousButton: Component = buttons.add(button("Previous"))
  val nextButton: Component = buttons.add(button("Next"))
  val lastButton: Component = buttons.add(button("Last"))
  val label = new JLabel

  buttons.addSeparator
  buttons.add(label)
  List(loadTableButton, firstButton, previousButton, nextButton, lastButton).foreach(_.setEnabled(false))

  val table: DataTable = new DataTable
  panel.add(buttons, BorderLayout.NORTH)
  panel.add(table.panel, BorderLayout.CENTER)

  def changed(optRt: Option[RepositoryTable]): Unit = {
    // With no table selected, the grid gets the empty schema.
    table.setSchema(optRt.map(_.schema).getOrElse(DataTable.EmptySchema))
    loadTableButton.setEnabled(optRt.isDefined)
    List(firstButton, previousButton, nextButton, lastButton).foreach(_.setEnabled(false))
  }

  def actionPerformed(ev: ActionEvent): Unit = {
    ev.getActionCommand match {
      case "LoadTable" => loadTable()
      case "First"     => gotoFirst()
      case "Previous"  => gotoPrevious()
      case "Next"      => gotoNext()
      case "Last"      => gotoLast()
      // Unknown commands are only logged; no state changes.
      case _ => error("Unknown actionCommand: " + ev.getActionCommand)
    }
  }

  private def loadTable(): Unit = {
    for (t <- tables.currentTable) {
      val params = new HashMap[String, Field[_]]
      for (values <- ParametersWizard.getParams(t.parameters, Some(new DataSourceDSL(t.ds)))) {
        // Paging state resets only when the wizard yields values; otherwise the previous rows and
        // counts stay.
        currentPage = 0
        ARM.run {
          arm =>
            val rs = t.rows(values)
            val it = rs.iterator(arm)
            val recs = it.take(PageSize).toList
            table.setRecords(recs)
            // it.size reads every remaining row to count it, so loading walks the whole result
            // once. For example, 100 taken plus 150 left gives 250 records, which is 3 pages.
            val records = recs.size + it.size
            rows = Some(rs)
            // round up to whole pages
            totalPages = (records / PageSize) + (if ((records % PageSize) > 0) 1 else 0)
            checkEnabled()
        }
      }
    }
    // Runs even when no table is selected or the wizard returns no values, refreshing the label
    // from unchanged counts.
    setPageInfo()
  }

  /**
   * None of these check bounds; they depend on checkEnabled having disabled buttons that would
   * leave the page range.
   */
  private def gotoFirst(): Unit = { currentPage = 0; loadPage() }

  private def gotoPrevious(): Unit = { currentPage = currentPage - 1; loadPage() }

  private def gotoNext(): Unit = { currentPage = currentPage + 1; loadPage() }

  private def gotoLast(): Unit = { currentPage = totalPages - 1; loadPage() }

  def loadPage(): Unit = {
    // Buttons and label update before the fetch, so they show the new page even if loading fails.
    checkEnabled()
    setPageInfo()
    try {
      for (rs <- rows) {
        // Each page opens a fresh iterator from the start and skips earlier pages, so later pages
        // cost more to reach. drop gives the skipping iterator; the one it is called on is not moved.
        ARM.run {
          arm =>
            val it = rs.iterator(arm).drop(currentPage * PageSize)
            table.setRecords(it.take(PageSize).toList)
        }
      }
    }
    catch {
      // Only DataException is caught; other failures propagate to the caller.
      case ex: DataException =>
        val msg0 = "Error loading page: " + ex
        error(msg0, ex)
        Elixir.userError(msg0)
    }
  }

  def setPageInfo(): Unit = {
    // min keeps an empty result showing 0 of 0 rather than 1 of 0.
    val pageNo = math.min(currentPage + 1, totalPages)
    val pageInfo = MessageFormat.format(labelTemplate, pageNo.asInstanceOf[AnyRef], totalPages.asInstanceOf[AnyRef])
    label.setText(pageInfo)
  }

  def checkEnabled(): Unit = {
    firstButton.setEnabled(totalPages > 1)
    previousButton.setEnabled(currentPage >= 1)
    // On the last page, for example page index 2 of 3, Next and Last turn off.
    nextButton.setEnabled(currentPage < totalPages - 1)
    lastButton.setEnabled(currentPage < totalPages - 1)
  }
}
