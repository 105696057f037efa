package com.alvator.data.universe.repository

import scala.xml.{Elem, Node}

import com.alvator.arch.Tree
import com.alvator.data.universe._
import com.alvator.v2.XMLUtil
import com.alvator.v2.repository.FileObject

/**
 * Stores repository universes as
 * `<universe type="repository"><config ../><access ../>*<tables>..</tables></universe>`.
 */
object RepositoryUniverseStorage extends Universe.Loader with Universe.Saver {

  def name(): String = RepositoryUniverse.name

  def canLoad(xml: Elem, fromFile: FileObject): Boolean =
    xml.label == "universe" && XMLUtil.text(xml, "@type").contains(RepositoryUniverse.name)

  def load(xml: Elem, fromFile: FileObject): Universe = {
    val configuration = XMLUtil.child(xml, "config").map(UniverseConfiguration(_))
      .getOrElse(new UniverseConfiguration(false))
    val access = (xml \ "access").map(Access(_)).toList
    val tree = XMLUtil.child(xml, "tables").map(new TableTreeLoader(RepositoryTable).load(_))
      .getOrElse(new Tree.Mutable.Tree[Table])
    new RepositoryUniverse(tree.toTree, access, configuration, fromFile)
  }

  def canSave(u: Universe): Boolean = u.isInstanceOf[RepositoryUniverse]

  def save(u: Universe): Elem = {
    val ru = u.asInstanceOf[RepositoryUniverse]
    <universe type={RepositoryUniverse.name}>
      {ru.configuration.xml()}
      {ru.access.map(_.xml())}
      {new TableTreeSaver(RepositoryTable).save(ru.fullTableTree)}
    </universe>
  }
}
