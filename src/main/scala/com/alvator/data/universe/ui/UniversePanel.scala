/*
 * Abstract base for universe editor panels. Subclasses supply the name, component, file, table
 * tree, access list and save operations. This class adds a mandatory server lookup, a save rule
 * tied to dirty state, a view refresh on dirty changes and listener registration.
 */
package com.alvator.data.universe.ui

import java.beans.PropertyChangeListener
import javax.swing.{ImageIcon, JComponent}
import scala.collection.mutable.ListBuffer

import com.alvator.arch.{Elixir, IPanelView, IServer, IViewModel, Tree, UINavigatorPath}
import com.alvator.data.universe.{Access, Table}
import com.alvator.v2.repository.FileObject

abstract class UniversePanel extends IPanelView with DirtyStateHelper {

  /**
   * Removal drops only the first equal entry, so a listener added twice needs two removals.
   */
  private val changeListeners = new ListBuffer[PropertyChangeListener]

  /**
   * Evaluated during construction, so creating any subclass without a registered IServer throws at
   * once.
   */
  val server = {
    val s = Elixir.get(classOf[IServer])
    if (s == null) throw new RuntimeException("Universe can only run within Repertoire Remote")
    s
  }

  def getName(): String
  def getIcon(): ImageIcon = UniverseFileType.Icon
  def getComponent(): JComponent
  def getFileObject(): FileObject

  def universeType(): String
  def tableTree(): Tree[Table]
  def access(): ListBuffer[Access]
  def auditAccess(): Boolean
  def setAuditAccess(b: Boolean): Unit
  def accessAllowed: Boolean
  def writeAllowed: Boolean

  /**
   * Saving is offered exactly when the DirtyStateHelper flag is set.
   */
  def canSave(): Boolean = isDirty()
  def canSaveAs(): Boolean
  def save(): Unit
  def saveAs(fo: FileObject): Unit
  def rebuildUniverse(): Unit

  def setCurrent(b: Boolean): Unit = {}
  override protected def notifyDirtyStateChanged(): Unit = {
    super.notifyDirtyStateChanged()
    // Refreshes the shared view model after every dirty-state change.
    Elixir.get(classOf[IViewModel]).refreshView()
  }
  def addPropertyChangeListener(pcl: PropertyChangeListener): Unit = {
    changeListeners += pcl
  }
  def removePropertyChangeListener(pcl: PropertyChangeListener): Unit = {
    changeListeners -= pcl
  }
  def dispose(): Unit = {}
  def showUINavigator(path: UINavigatorPath): Unit = {}

}
