package com.alvator.data.universe.jdbc

import scala.xml.Elem

import com.alvator.arch.Tree
import com.alvator.data.universe._
import com.alvator.data2.datasource.jdbc.JDBCConnector
import com.alvator.v2.XMLUtil
import com.alvator.v2.repository.FileObject
import com.alvator.v2.xml.XMLContent

/**
 * Stores JDBC universes as
 * `<universe type="jdbc"><config ../><access ../>*<ds:jdbc ../><tables>..</tables></universe>`,
 * the connector element being the one the JDBC data sources use.
 */
object JDBCUniverseStorage extends Universe.Loader with Universe.Saver {

  def name(): String = JDBCUniverse.name

  def canLoad(xml: Elem, fromFile: FileObject): Boolean =
    xml.label == "universe" && XMLUtil.text(xml, "@type").contains(JDBCUniverse.name)

  def load(xml: Elem, fromFile: FileObject): Universe = {
    val configuration = XMLUtil.child(xml, "config").map(UniverseConfiguration(_))
      .getOrElse(new UniverseConfiguration(false))
    val access = (xml \ "access").map(Access(_)).toList
    val connElem = XMLUtil.childElements(xml).find(_.label == "jdbc")
      .getOrElse(throw new IllegalArgumentException("JDBC universe without a connection"))
    val connector = JDBCConnector.load(XMLContent(connElem).jdom)
    val tree = XMLUtil.child(xml, "tables").map(new TableTreeLoader(new JDBCTableFactory(connector)).load(_))
      .getOrElse(new Tree.Mutable.Tree[Table])
    new JDBCUniverse(connector, tree.toTree, access, configuration, fromFile)
  }

  def canSave(u: Universe): Boolean = u.isInstanceOf[JDBCUniverse]

  def save(u: Universe): Elem = {
    val ju = u.asInstanceOf[JDBCUniverse]
    <universe type={JDBCUniverse.name}>
      {ju.configuration.xml()}
      {ju.access.map(_.xml())}
      {XMLContent(ju.connector.save()).xml}
      {new TableTreeSaver(new JDBCTableFactory(ju.connector)).save(ju.fullTableTree)}
    </universe>
  }
}
