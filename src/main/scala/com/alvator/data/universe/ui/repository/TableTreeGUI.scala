package com.alvator.data.universe.ui.repository

import javax.{swing => S}
import S.tree.TreePath

import java.awt.event.ActionEvent
import java.awt._

import scala.collection.mutable.HashSet
import scala.xml.XML

import com.alvator.arch._
import com.alvator.arch.repository._
import com.alvator.data2._
import com.alvator.data2.datasource._
import com.alvator.data2.datasource.composite.CompositeDataSource
import com.alvator.data.universe._
import com.alvator.data.universe.repository._
import com.alvator.data.universe.ui._
import com.alvator.ensemble.DataSourceFileType
import com.alvator.ensemble.ds.DSUtil
import com.alvator.i18n.I18NUtil
import com.alvator.ui.ClipboardUtil
import com.alvator.ui.tree.TreeSupport
import com.alvator.v2.LoggingHelper
import com.alvator.v2.repository.{FileObject, Repository}
import com.alvator.v2.swing.PromptDialog

class TableTreeGUI(
    universePanel: UniversePanel,
    tablePanel:    TablePanel,
    tableTree:     Tree.Mutable.Tree[Table]) extends LoggingHelper {
  val DisallowedCharacters = "/\\:?*[](){}&<>#$%^!@\"'"

  val panel = new S.JPanel(new BorderLayout())
  val model: TableTreeModel = new TableTreeModel(tableTree, treeInteractions)
  val tree = new S.JTree(model)
  val isEditable = universePanel.writeAllowed

  tree.getSelectionModel().setSelectionMode(S.tree.TreeSelectionModel.SINGLE_TREE_SELECTION)
  tree.getSelectionModel.addTreeSelectionListener(TSL)
  new TreeSupport(tree, false)
  tree.setTransferHandler(TH)
  panel.add(new S.JScrollPane(tree), BorderLayout.CENTER)

  def selection:Option[Table] =
    Option(tree.getSelectionPath).flatMap(tp => tableTree.getLeaf(tp2p(tp)))

  def selectionPath: Option[Path] = Option(tree.getSelectionPath).map(tp => tp2p(tp))

  def mapSelection(fn:Table => Table) {
    val path = tree.getSelectionPath
    val node = tableTree.getNode(new Path(path.getPath.toList.map(_.asInstanceOf[Tree.Mutable.TreeNode[Table]].name).reverse))
    node.collect { case tln:Tree.Mutable.TreeLeafNode[Table] => tln }.foreach { tln =>
      tln.leaf = fn(tln.leaf)
      universePanel.setDirty(true)
    }
  }

  // the root node is not part of the path
  private def tp2p(tp:TreePath): Path =
    new Path(tp.getPath.toList.tail.map(_.asInstanceOf[Tree.Mutable.TreeNode[Table]].name).reverse)

  object treeInteractions extends TreeInteractions[Table] {
    def popupMenu(n:Tree.Mutable.TreeNode[Table]): S.JPopupMenu = {
      val pm = new S.JPopupMenu()
      n match {
        case f:Tree.Mutable.TreeFolderNode[Table] =>
          pm add new TablesAction(f, 
                                  "Tables.AddTable",
                                  (node:Tree.Mutable.TreeFolderNode[Table]) => addTable(node))
          pm add new TablesAction(f,
                                  "Tables.AddFolder",
                                  (node:Tree.Mutable.TreeFolderNode[Table]) => addFolder(node))
          pm add new TablesAction(f,
                                  "Tables.ImportDataSource",
                                  (node:Tree.Mutable.TreeFolderNode[Table]) => importTable(node))
          if(f.parent != None)
            pm add new TablesAction(f,
                                    "Tables.EditFolder",
                                    (node:Tree.Mutable.TreeFolderNode[Table]) => editFolder(node))
          if(f.parent != None)
            pm add new TablesAction(f,
                                    "Tables.Copy",
                                    (node:Tree.Mutable.TreeNode[Table]) => copyNode(node))
          pm add new TablesAction(f,
                                  "Tables.Paste",
                                  (node:Tree.Mutable.TreeFolderNode[Table]) => pasteNode(node))
          if(f.parent != None)
            pm add new TablesAction(f,
                                    "Tables.Delete",
                                    (node:Tree.Mutable.TreeNode[Table]) => deleteNode(node))
        case t:Tree.Mutable.TreeLeafNode[Table] =>
          pm add new TablesAction(t,
                                  "Tables.EditTable",
                                  (node:Tree.Mutable.TreeLeafNode[Table]) => editTable(node))
          pm add new TablesAction(t,
                                  "Tables.Copy",
                                  (node:Tree.Mutable.TreeNode[Table]) => copyNode(node))
          pm add new TablesAction(t,
                                  "Tables.Delete",
                                  (node:Tree.Mutable.TreeNode[Table]) => deleteNode(node))
      }
      pm
    }

    def doubleClick(leaf:Tree.Mutable.TreeLeafNode[Table]) {
      editTable(leaf)
    }
  }

  /////////////////////////////////////////////////////////////////////////////
  //
  // Actions
  //
  /////////////////////////////////////////////////////////////////////////////

  private def addFolder(folder:Tree.Mutable.TreeFolderNode[Table]) {
    val f = Elixir.get(classOf[ElixirFrame])
    val used = folder.children.keys.toSet
    val dlg = new PromptDialog(f.getScalaFrame(), "Add Folder", "Name: ", "",
                               used, DisallowedCharacters)
    dlg.visible = true
    dlg.value.foreach { value =>
      val node = folder.+/(value)
      model.fireInserted(folder, node)
      tree.setSelectionPath(model.getTreePath(node))
      universePanel.setDirty(true)
    }
  }

  private def editFolder(folder:Tree.Mutable.TreeFolderNode[Table]) {
    val f = Elixir.get(classOf[ElixirFrame])
    folder.parent.foreach { parent =>
      val used = parent.children.keys.toSet - folder.name
      val dlg = new PromptDialog(f.getScalaFrame(), "Rename Folder", "Name: ", 
                                 folder.name, used, DisallowedCharacters)
      dlg.visible = true
      dlg.value.foreach { value =>
        remove(parent, folder)
        folder.name = value
        parent.children += ((folder.name -> folder))
        model.fireInserted(parent, folder)
        tree.setSelectionPath(model.getTreePath(folder))
        universePanel.setDirty(true)
      }
    }
  }

  private def importTable(folder:Tree.Mutable.TreeFolderNode[Table]) {
    val f = Elixir.get(classOf[ElixirFrame])
    val re = Elixir.get(classOf[RepositoryExplorer])
    val dsType = re.getFileType("text/x-datasource")
    val rc = new RepositoryChooser(f.getFrame(), 
                                   I18N.Universe.getString("TableList.ChooseDS"), 
                                   dsType)
    rc.setCanSelectFolders(false)
    rc.setLocationRelativeTo(tree)
    f.showModal(rc)
    if(rc.isOk()) {
      val sels = rc.getSelections()
      import scala.collection.JavaConversions.asScalaBuffer
      sels.foreach { fo => importFO(folder, fo) }
      universePanel.setDirty(true)
    }
  }

  private def importFO(folder:Tree.Mutable.TreeFolderNode[Table], 
                       fo:FileObject): Option[Tree.Mutable.TreeLeafNode[Table]] = {
    val ds = DSUtil.load(fo)
    // detach the loaded data source from its repository file
    Option(ds.getAdapter(classOf[ICachedFile])).foreach { file => file.setFileObject(null) }
    ds match {
      case cds:CompositeDataSource =>
        Elixir.userError(I18N.Universe.getString("TableList.CompositeNotSupported"))
        None
      case rds:RawDataSource =>
        val dsm = Elixir.get(classOf[DataSourceManager])
        val ds_ = DataSourceDefinition.clone(dsm, rds)
        Some(insert(folder, new RepositoryTable(ds_)))
      case ds =>
        Some(insert(folder, new RepositoryTable(ds)))
    }
  }

  private def insert(folder:Tree.Mutable.TreeFolderNode[Table], rtm:RepositoryTable): Tree.Mutable.TreeLeafNode[Table] = {
    var serial = 0
    while (folder.lookup(getUniqueName(serial, rtm)).isDefined)
      serial = serial+1
    val node = folder +/ cloneRtm(serial, rtm)
    model.fireInserted(folder, node)
    tree.setSelectionPath(model.getTreePath(node))
    node
  }

  private def remove(folder:Tree.Mutable.TreeFolderNode[Table],
                     node:Tree.Mutable.TreeNode[Table]) {
    val idx = folder.indexOf(node)
    folder -/ node
    model.fireRemoved(folder, idx, node)
  }

  private def clone(ds:IDataSource):IDataSource = {
    val dsm = Elixir.get(classOf[DataSourceManager])
    DataSourceDefinition.load(dsm, DataSourceDefinition.save(ds))
  }

  private def addTable(folder:Tree.Mutable.TreeFolderNode[Table]) {
    val f = Elixir.get(classOf[ElixirFrame])
    val tableNames = folder.children.keys.toSet
    val wiz = new UniverseDataSourceWizard(tableNames)
    f.showWizard(wiz)
    wiz.ds match {
      case Some(ds) =>
        insert(folder, new RepositoryTable(ds))
        universePanel.setDirty(true)
      case None => // noop
    }
  }

  private def deleteNode(node:Tree.Mutable.TreeNode[Table]) {
    node match {
      case folder:Tree.Mutable.TreeFolderNode[Table] =>
        val count = node.fold(0) { (i,n) => i + 1 }
        val message = I18NUtil.getString(I18N.Universe, 
                                         "TableList.MultiDeletePrompt", Int.box(count))
        val ok = S.JOptionPane.showConfirmDialog(tree, message)
        if(ok == S.JOptionPane.YES_OPTION) {
          folder.parent.foreach { p => remove(p, folder) }
          universePanel.setDirty(true)
        }
      case leaf:Tree.Mutable.TreeLeafNode[Table] =>
        leaf.parent.foreach { p => remove(p, leaf) }
        universePanel.setDirty(true)
    }
  }

  private def copyNode(node:Tree.Mutable.TreeNode[Table]) {
    val tss = new TableTreeSaver(RepositoryTable)
    val xml = tss.save(node)
    ClipboardUtil.setText(xml.toString())
  }

  private def pasteNode(folder:Tree.Mutable.TreeFolderNode[Table]) {
    Option(ClipboardUtil.getText()).foreach { txt => 
      val usedNames = HashSet[String]() ++ folder.children.keySet
      try {
        val xml = XML.loadString(txt)
        val ttl = new TableTreeLoader(RepositoryTable)
        val childTree = ttl.load(<tables>{ xml }</tables>).toMutable
        childTree.root.children.values.foreach { c =>
          adjustName(c, usedNames)
          folder.+/(c)
          usedNames += c.name
          model.fireInserted(folder, c)
        }
        universePanel.setDirty(true)
      } catch {
        case t:Throwable =>
          warn("Unable to paste the current clipboard contents: " + t, t)
          Elixir.userError("Unable to paste the current clipboard contents")
      }
    }
  }

  private def editTable(leaf:Tree.Mutable.TreeLeafNode[Table]) {
    val f = Elixir.get(classOf[ElixirFrame])
    val dsm = Elixir.get(classOf[DataSourceManager])
    val tableNames = leaf.parent.map(_.children.keys.toSet).getOrElse(Set()) - leaf.name
    val wiz = new UniverseDataSourceWizard(tableNames)
    val oldTable = leaf.leaf.asInstanceOf[RepositoryTable]
    wiz.setDataSource(oldTable.ds)
    f.showWizard(wiz)
    wiz.ds match {
      case Some(newDs) =>
        leaf.parent.foreach { folder =>
          remove(folder, leaf)
          val newrt = new RepositoryTable(newDs, oldTable.transform, oldTable.dataAttributes,
                                          oldTable.attributes)
          insert(folder, newrt)
          universePanel.setDirty(true)
        }
      case None => // noop
    }
  }

  private def getUniqueName(serial:Int, table:RepositoryTable): String = 
    serial match {
      case int if int == 0 => table.name
      case int if int == 1 => "Copy of " + table.name
      case _ => "Copy " + serial + " of " + table.name
    }

  private def cloneRtm(serial:Int, table:RepositoryTable): RepositoryTable = {
    serial match {
      case int if int == 0 => table
      case _ =>
        val cloneDS = clone(table.ds)
        DSUtil.setName(cloneDS, getUniqueName(serial, table))
        new RepositoryTable(cloneDS, table.transform, table.dataAttributes)
    }
  }

  private def getUniqueName(serial:Int, baseName:String): String =
    serial match {
      case int if int == 0 => baseName
      case int if int == 1 => "Copy of " + baseName
      case _ => "Copy " + serial + " of " + baseName
    }

  private def adjustName(n:Tree.Mutable.TreeNode[Table], usedNames:HashSet[String]) {
    var serial = 0
    while(usedNames.contains(getUniqueName(serial, n.name))) serial = serial + 1

    if(serial > 0) {
      n match {
        case f:Tree.Mutable.TreeFolderNode[_] => 
          f.name = getUniqueName(serial, f.name)
        case n:Tree.Mutable.TreeLeafNode[Table @unchecked] =>
          val rt = n.leaf.asInstanceOf[RepositoryTable]
          val cloneDS = clone(rt.ds)
          DSUtil.setName(cloneDS, getUniqueName(serial, n.name))
          n.leaf = new RepositoryTable(cloneDS, rt.transform, rt.dataAttributes,
                                       rt.attributes)
      }
    }
  }

  class TablesAction[T](n:T, title:String, fn:T => Unit) extends UniverseAction(title) {
    def actionPerformed(ev:ActionEvent) { fn(n) }
    setEnabled(isEditable);
  }

  private object TH extends S.TransferHandler {
    override def canImport(support:S.TransferHandler.TransferSupport):Boolean = {
      if(support.isDataFlavorSupported(DataSourceFileType.DATASOURCE_FLAVOR) && support.isDrop()) {
        val dropLocation = support.getDropLocation().asInstanceOf[S.JTree.DropLocation]
        (dropLocation.getPath() != null)
      } else false
    }

    override def importData(support:S.TransferHandler.TransferSupport):Boolean = {
      if(canImport(support)) {
        val dropLocation = support.getDropLocation().asInstanceOf[S.JTree.DropLocation]
        val treePath = dropLocation.getPath()
        val t = support.getTransferable()
        try {
          val foPath1 = t.getTransferData(DataSourceFileType.DATASOURCE_FLAVOR).asInstanceOf[String]
          val r1 = Elixir.get(classOf[Repository])

          val dropOverFolder = tp2p(treePath)
          val dropOverNode = tableTree.getNode(tp2p(treePath))
          val optLeaf = dropOverNode.flatMap {
            case tn:Tree.Mutable.TreeFolderNode[Table] => 
              importFO(tn, r1.getFile(foPath1))
            case tn:Tree.Mutable.TreeLeafNode[Table] => 
              tn.parent.flatMap(p => importFO(p, r1.getFile(foPath1)))
          }
          optLeaf match {
            case Some(tn) => 
              val tp = model.getTreePath(tn)
              tree.setSelectionPath(tp)
              tree.makeVisible(tp)
              tree.scrollRectToVisible(tree.getPathBounds(tp))
              universePanel.setDirty(true)
              true
            case None => false
          }
        } catch {
          case t:Throwable =>
            warn("Error in drop: " + t, t)
            false
        }
      } else false
    }
  }

  private object TSL extends S.event.TreeSelectionListener {
    def valueChanged(ev:S.event.TreeSelectionEvent) {
      val tp = ev.getPath()
      val path = "/" + tp.getPath().toList.collect { case n:Tree.Mutable.TreeNode[Table] => n }.map(_.name).mkString("/")
      val optTable = tableTree.getLeaf(new Path(path)).map(_.asInstanceOf[RepositoryTable])
      tablePanel.notifyChanged(optTable)
    }
  }
}
