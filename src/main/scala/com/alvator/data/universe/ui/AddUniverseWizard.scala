/*
 * Wizard that creates a new universe file inside a repository folder. performFinish finishes the
 * properties page, creates a child named from the entered name plus the universe extension, saves
 * a new universe into it, then selects and opens it. An IOException along the way is reported to
 * the user and makes performFinish return false.
 */
package com.alvator.data.universe.ui

import scala.collection.JavaConversions._

import java.io.IOException

import com.alvator.arch.{Elixir, IViewModel}
import com.alvator.arch.repository.RepositoryExplorer
import com.alvator.data.universe.ui.{I18N => I18NUniverse}
import com.alvator.util.FileUtil
import com.alvator.v2.LoggingHelper
import com.alvator.v2.repository.FileObject

class AddUniverseWizard(parent: FileObject) 
    extends UniverseWizard("AddUniverseWizard.TITLE") with LoggingHelper {
  
  // Construction fails with IllegalArgumentException unless the parent is a folder.
  require(parent.isFolder)
  
  val properties = new PropertiesPage(true)
  m_Pages.add(properties)
  
  m_Pages.foreach(_.setWizard(this))
  
  override def performFinish(): Boolean = {
    properties.doFinish
    try {
      val newName = FileUtil.getNameWithoutExtension(getString("name"), UniverseFileType.DotExt)
      val child = parent.createData(newName + UniverseFileType.DotExt)
      
      UniverseUtil.save(newUniverse(child), child)
      
      val re = Elixir.get(classOf[RepositoryExplorer])
      re.select(child)
      val vm = Elixir.get(classOf[IViewModel])
      vm.openFile(child)

      true
    } catch {
      case e: IOException =>
        Elixir.error(I18NUniverse.Universe.getString("AddUniverseWizard.CANT_CREATE"), e)
        false
    }
  }
  
  def isUnique(name: String): Boolean = {
    // Adds the extension when it is missing, so "sales" and "sales.universe" both look up
    // "sales.universe". A null child means the name is free.
    val fullName = if (name.endsWith(UniverseFileType.DotExt)) name else name + UniverseFileType.DotExt
    val child = parent.getChild(fullName)
    child == null
  }
}
