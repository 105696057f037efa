/*
 * Registers the universe file type with the repository. The companion object holds the name,
 * extension, icons, MIME type and data flavor, which the class passes to FileType. The class
 * supplies the add, open and properties actions and the view for such files. AddUniverse and
 * OpenUniverseProperties each open a wizard in the main frame, AddUniverseWizard on the target
 * folder and EditUniverseWizard on the file, and each handles an IOException.
 */
package com.alvator.data.universe.ui

import java.awt.datatransfer.DataFlavor
import java.awt.event.ActionEvent
import java.io.IOException

import javax.swing.{Action, ImageIcon}

import com.alvator.arch.{Elixir, ElixirFrame, IPanelView, IServer}
import com.alvator.arch.repository.{BasicRepositoryActions, FileType}
import com.alvator.data.universe.repository.{RepositoryUniverse => URepositoryUniverse}
import com.alvator.data.universe.ui.repository.{MainPanel => RepositoryMainPanel}
import com.alvator.data.universe.ui.{I18N => I18NUniverse}
import com.alvator.ui.ImageManager
import com.alvator.v2.LoggingHelper
import com.alvator.v2.repository.FileObject

object UniverseFileType { 
  val Name = "Universe"
  val Ext = "universe"
  val DotExt = "." + Ext
  val Icon: ImageIcon = ImageManager.getIconResource("com/alvator/data/universe/universe-file.png")
  val LargeIcon: ImageIcon = ImageManager.getIconResource("com/alvator/data/universe/universe.png")
  val MimeType = "binary/x-universe"
  val Flavor = new DataFlavor("application/x-repository-universe", null)
}

class UniverseFileType
  extends FileType(UniverseFileType.Name, UniverseFileType.Ext, UniverseFileType.Icon, UniverseFileType.Flavor) {
  override def getMimeType: String = UniverseFileType.MimeType
  override def getAddAction(parent: FileObject): Action = { 
    val server = Elixir.get(classOf[IServer])
    // Adding is offered only when a server is present and reports admin rights; otherwise null is
    // returned instead of an action.
    if (server != null && server.isAdmin) new AddUniverse(parent) else null
  }
  override def getPopupActions(fo: FileObject): Array[Action] =
    Array[Action](new BasicRepositoryActions.OpenFileObject(fo),   
                  new OpenUniverseProperties(fo))
      
  override def getPropertiesAction(fo: FileObject): Action = new OpenUniverseProperties(fo)  
      
  override def createView(fo: FileObject): IPanelView = {
    val universe = UniverseUtil.load(fo)
    universe.universeType match {
      // URepositoryUniverse.name is a qualified stable identifier, so it is compared with the
      // universe type rather than bound as a new variable, and the cast relies on that match. Any
      // other type gets a null view.
      case URepositoryUniverse.name => new RepositoryMainPanel(universe.asInstanceOf[URepositoryUniverse])
      case _ => null
    }
  }
}

class AddUniverse(fo: FileObject) 
  extends UniverseAction("Repository.AddUniverse") with LoggingHelper {
  
  override def actionPerformed(ev: ActionEvent): Unit = {
    info("add Universe " + fo.getPath)
    try {
      val f = Elixir.get(classOf[ElixirFrame])
      f.showWizard(new AddUniverseWizard(fo))
    } catch {
      // The failure is only logged here, whereas OpenUniverseProperties also shows an error to the
      // user.
      case e@(_: IOException) =>
        error("Add Universe error", e)
    }
  }   
}

class OpenUniverseProperties(fo: FileObject) 
  extends UniverseAction("Repository.OpenUniverseProperties") with LoggingHelper {
  override def actionPerformed(ev: ActionEvent): Unit = {
    info("open properties " + fo.getPath)
    try {
      val f = Elixir.get(classOf[ElixirFrame])
      f.showWizard(new EditUniverseWizard(fo))
    } catch {
      case e: IOException =>
        error("Edit Universe error", e)
        Elixir.error(I18NUniverse.Universe.getString("Universe.PROPERTIES_ERROR"), e)
    }
  }
}
