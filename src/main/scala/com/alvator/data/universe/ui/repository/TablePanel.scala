package com.alvator.data.universe.ui.repository

import java.awt.BorderLayout
import javax.swing._

import com.alvator.arch.Path
import com.alvator.data._
import com.alvator.data.universe._
import com.alvator.data.universe.repository._
import com.alvator.data.universe.ui.Observable
import com.alvator.v2.LoggingHelper

/**
 * A GUI showing the repository table tree beside the data of the selected table.
 *
 * @param main Panel of the GUI
 */
class TablePanel(val main: MainPanel)
  extends Observable[Option[RepositoryTable]] with LoggingHelper {
  /** If the GUI is editable **/
  val isEditable = !main.isReadOnly

  val panel = new JPanel(new BorderLayout)

  val dataPanel = new DataPanel(this)

  val tableTree = new TableTreeGUI(main, this, main.tableTree)

  val splitPanel = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, tableTree.panel, dataPanel.panel)
  // Gives the table tree an initial left pane 200 pixels wide.
  splitPanel.setDividerLocation(200)
  panel.add(splitPanel, BorderLayout.CENTER)

  /**
   * Return the selected table in GUI.
   */
  def currentTable(): Option[RepositoryTable] =
    // A selected node that is not a RepositoryTable yields None, as does an empty selection.
    tableTree.selection collect { case node: RepositoryTable => node }

  /**
   * Return the path of selected table in GUI.
   */
  def currentPath(): Option[Path] = tableTree.selectionPath

  /**
   * Save the data attributes change.
   */
  def saveDataAttributesChange(newAttrs: Map[String, DataAttributes]): Unit = {
    // The selection must be a RepositoryTable here; the cast fails for any other node type.
    tableTree mapSelection { t =>
      t.asInstanceOf[RepositoryTable].withDataAttributes(newAttrs)
    }
    main.rebuildUniverse()
    // Runs after rebuildUniverse so observers receive the table as just replaced by mapSelection,
    // not the earlier one.
    notifyChanged(currentTable())
  }

  /**
   * Save the table attributes change.
   */
  def saveTableAttributesChange(newAttrs: TableAttributes): Unit = {
    tableTree mapSelection { t =>
      t.asInstanceOf[RepositoryTable].withTableAttributes(newAttrs)
    }
    main.rebuildUniverse()
    notifyChanged(currentTable())
  }

  /**
   * Save the transformation change.
   */
  def saveTransformChange(tfs: List[Transform]): Unit = {
    tableTree mapSelection { t =>
      t.asInstanceOf[RepositoryTable].withTransform(new CompositeTransform(tfs))
    }
    main.rebuildUniverse()
    notifyChanged(currentTable())
  }
}
