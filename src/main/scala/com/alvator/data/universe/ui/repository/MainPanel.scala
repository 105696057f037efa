/*
 * Swing panel for editing a repository universe: it copies the universe's table tree and access
 * list into mutable state and builds tabs from the user's rights. On save, it rebuilds a new
 * RepositoryUniverse from that state and writes it. Edits mark the panel dirty, and save and
 * saveAs clear the flag after writing.
 */
package com.alvator.data.universe.ui.repository

import java.awt.BorderLayout
import javax.swing._
import com.alvator.data.universe._
import com.alvator.data.universe.repository._
import com.alvator.data.universe.ui.{UniversePanel, I18N}
import com.alvator.data.universe.ui.admin.AdministrationTab
import com.alvator.v2.repository.FileObject

class MainPanel(u :RepositoryUniverse) extends UniversePanel {
   private var _universe = u
   
   /**
    * Starts from the loaded configuration, and only a real change marks the panel dirty, so
    * setting the same value leaves it clean.
    */
   private var _auditAccess = u.configuration.isAuditAccess
   def auditAccess() = _auditAccess
   def setAuditAccess(b :Boolean) {
      if (_auditAccess != b) {
         _auditAccess = b
         setDirty(true)
      }
   }

   def getName() = _universe.file.getName
   
   def getFileObject() = _universe.file
   
   /**
    * These rights are computed once at construction from the server and universe flags, and the
    * tabs and isReadOnly use them, so later rights changes are not seen.
    */
   val accessAllowed   = checkAllowAccess
   val writeAllowed    = checkAllowWrite
   val universeType    = _universe.universeType
   // this is the master mutable forest (copy) for this panel
   val tableTree       = { 
      (if (writeAllowed) u.fullTableTree else u.tableTree).toTree.toMutable
   }
   /**
    * Editable copy of the access entries, which rebuildUniverse turns back into a list.
    */
   val access = {
      new collection.mutable.ListBuffer[Access] ++ u.access
   }
   
   val panel = new JPanel(new BorderLayout)
   val tabs  = new JTabbedPane
   
   /**
    * Exactly one of noAccessTab and tableTab is set, while the admin tab depends only on admin
    * rights.
    */
   val noAccessTab = if (accessAllowed) None else Some(new NoAccessPanel)   
   val tableTab = if (accessAllowed) Some(new TablePanel(this)) else None   
   val adminTab = if (checkIsAdmin)  Some(new AdministrationTab(this)) else None
   
   // addTab skips None, so only existing tabs appear, in this order.
   addTab("RepositoryMainPanel.NoAccessTab",      noAccessTab.map(_.panel))
   addTab("RepositoryMainPanel.TablesTab",        tableTab.map(_.panel))
   addTab("RepositoryMainPanel.AdministrationTab",adminTab.map(_.panel))
   
   panel.add(tabs,      BorderLayout.CENTER)
   
   override def getComponent() :JComponent = panel
   
   val isReadOnly = !writeAllowed
   
   def canSaveAs() = accessAllowed

   def save() {
      rebuildUniverse(_universe.file)
      Universe.save(_universe, _universe.file)
      setDirty(false)
   }

   def saveAs(fo :FileObject) {
      rebuildUniverse(fo)
      Universe.save(_universe, _universe.file)
      setDirty(false)
   }

   /**
    * The rebuilt universe is not yet written, so the panel is marked dirty.
    */
   def rebuildUniverse() {
      rebuildUniverse(_universe.file)
      setDirty(true)
   }
   
   private def rebuildUniverse(file :FileObject) {
      // A panel without access has no tables tab, so calling this throws IllegalArgumentException.
      require(tableTab.isDefined)
      val configuration = new UniverseConfiguration(isAuditAccess = auditAccess)
      tableTab.foreach { tt =>
         // Without write rights the panel's tree is only the visible tableTree, so the stored full
         // tree is kept and only writers replace it.
         val treeToSave = if (writeAllowed) tableTree else _universe.fullTableTree
         _universe = new RepositoryUniverse(
            treeToSave, access.toList, configuration, file
         )
      }
   }
   
   private def checkAllowAccess() = {
      server.isAdmin || _universe.isOpen
   }
   
   private def checkAllowWrite() = {
      server.isAdmin || _universe.isWrite
   }
   
   private def checkIsAdmin() = {
      server.isAdmin || _universe.isAdmin
   }
   
   private def addTab(name :String, optPanel :Option[JPanel]) {optPanel.foreach(comp => tabs.addTab(I18N.Universe.getString(name), comp))}
   
}
