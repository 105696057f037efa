/*
 * Runs a one-page wizard for renaming an existing universe file and editing its properties. The
 * name comes from the file, and the type comes from its open panel or else from the file. On
 * finish, a changed name renames the file under a lock, an open panel is saved to the file, and
 * the file is selected in the repository explorer. IOExceptions are reported and make finish
 * return false.
 */
package com.alvator.data.universe.ui

import com.alvator.arch.Elixir
import com.alvator.arch.repository.RepositoryExplorer
import com.alvator.i18n.I18NUtil
import com.alvator.v2.repository.FileObject
import com.alvator.util.FileUtil

import java.io.IOException

import scala.collection.JavaConversions._

class EditUniverseWizard(fo:FileObject) extends UniverseWizard("EditUniverseWizard.TITLE") {
  // Throws IllegalArgumentException unless fo.isData holds.
  require(fo.isData)

  /**
   * A missing PanelView attribute casts to null, which Option turns into None, meaning the
   * universe is not open in a panel.
   */
  val optUp = Option(fo.getAttribute("PanelView").asInstanceOf[UniversePanel])
  val properties = new PropertiesPage(false)

  m_Pages.add(properties)

  putString("name", FileUtil.getNameWithoutExtension(fo.getName))
  putString("type", universeType())

  // Runs after all pages are added, so each page is linked to this wizard.
  for (page <- m_Pages){
    page.setWizard(this)
  }

  def universeType():String = {
    optUp match {
      case Some(up) => up.universeType
      case None =>
        UniverseUtil.load(fo).universeType // not open, so read it from the file
    }
  }

  def isUnique(name:String) = {
    // Names with and without the extension are treated alike, so "sales" and "sales.universe" both
    // look up "sales.universe". The file itself counts as unique, so keeping the current name is
    // allowed.
    val fullName = if (name.endsWith(".universe")) name else name + ".universe"
    val child = fo.getParent.getChild(fullName)
    child == null || child == fo
  }

  override def performFinish():Boolean = {
    try {
      properties.doFinish();

      val oldName = FileUtil.getNameWithoutExtension(fo.getName)
      val newName = FileUtil.getNameWithoutExtension(getString("name"), UniverseFileType.DotExt)

      if (oldName != newName) {
        // an open universe gets saved right away
        if (optUp.isDefined) {
          Elixir.warn(I18N.Universe.getString("EditUniverseWizard.IMMEDIATE_SAVE"))
        }

        // The lock is released in finally, so a failed rename does not leave the file locked.
        val lock = fo.lock()
        try {
          fo.rename(lock, newName + UniverseFileType.DotExt)
        } finally {
          lock.releaseLock()
        }
      }

      // Runs after the rename, so an open panel is saved under the new name.
      optUp.foreach(_.saveAs(fo))

      val re = Elixir.get(classOf[RepositoryExplorer])
      re.select(fo)
      true
    } catch {
      case ioe:IOException => {
        val key = "EditUniverseWizard.CANT_SAVE"
        val msg = I18NUtil.getString(I18N.Universe, key, getString("name"))
        Elixir.error(msg, ioe);
        false
      }
    }
  }

  def isOpen(child:FileObject):Boolean = {
    child.getAttribute("PanelView") != null
  }

}
