/*
 * Keeps a registry of universe types, each pairing a name and icon with a function that builds a
 * Universe from a FileObject, and gives wizards a base for creating universes from it. The
 * repository type is registered when the object is first used, and more can be added with
 * registerUniverseType. The list model shows types sorted by their localized label, while
 * newUniverse matches the wizard's "type" string against the raw names.
 */
package com.alvator.data.universe.ui

import javax.swing.Icon
import javax.swing.DefaultListModel
import javax.swing.ListModel

import scala.collection.mutable.ListBuffer

import com.alvator.v2.LoggingHelper

import com.alvator.v2.repository.FileObject
import com.alvator.ui.wizard.Wizard

import com.alvator.data.universe.Universe
import com.alvator.data.universe.repository.RepositoryUniverse
import com.alvator.arch.Elixir

object UniverseWizard {
  case class UniverseType(name: String, image: Icon, creator: (FileObject=>Universe)) extends Ordered[UniverseType] {
    def compare(other: UniverseType) = label compareTo other.label
    /**
     * Label and description are looked up once at construction, so sorting follows the current
     * locale's labels rather than the raw names.
     */
    val label = getLabel(name)
    val description = getDescription(name)
  }

  val universeTypes = ListBuffer[UniverseType]()

  registerUniverseType("repository", UniverseFileType.LargeIcon,
                       (f => RepositoryUniverse.newUniverse(f)))

  def registerUniverseType(name: String, image: Icon, creator: (FileObject=>Universe)) {
    universeTypes += UniverseType(name, image, creator)
  }

  def typesListModel(): ListModel[UniverseType] = {
    val typesModel = new DefaultListModel[UniverseType]()
    // Sorting goes through compare, so it orders by label, while the buffer itself stays in
    // registration order.
    for (t <- universeTypes.sorted) { typesModel.addElement(t) }
    typesModel
  }

  // Falls back to the raw name when no localized label exists
  def getLabel(name: String) = {
    try {
      I18N.Universe.getString("UniverseType."+name)
    } catch {
      case _: Throwable => name
    }
  }
  /**
   * Any lookup failure yields the raw name, as in getLabel, so a missing description shows the
   * name again.
   */
  def getDescription(name: String) = {
    try {
      I18N.Universe.getString("UniverseType.Description."+name)
    } catch {
      case _: Throwable => name
    }
  }
}

abstract class UniverseWizard(title: String)
  extends Wizard(I18N.Universe.getString(title)) with LoggingHelper {

  def isUnique(name: String): Boolean
  /**
   * A name containing any reserved character fails; for example, "a:b" returns false.
   */
  def hasValidCharacters(name: String) = !ReservedCharacters.find(s => name.contains(s)).isDefined

  override def needsPreviousAndNextButtons() = false

  val ReservedCharacters = Array("?", "*", "\"", "/", "\\", "|", ":")

  def newUniverse(file: FileObject) = {
    val uType = getString("type")
    UniverseWizard.universeTypes.find(ut => (ut.name == uType)) match {
    case Some(ut) =>
      ut.creator(file)
    // When no type is registered under that name, this logs the problem, shows a localized error
    // and returns null to the caller.
    case None =>
      error("Universe type "+uType+" not found")
      Elixir.error(I18N.Universe.getString("UniverseWizard.ErrorCreatingUniverse"))
      null
    }
  }
}
