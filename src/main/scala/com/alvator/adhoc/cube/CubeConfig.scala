package com.alvator.adhoc.cube

import java.io.Reader
import javax.xml.parsers.SAXParserFactory

import scala.xml.{Text, Elem, XML, MetaData, Null, UnprefixedAttribute}

import com.alvator.v2.XMLUtil.textOrFail
import com.alvator.v2.XMLUtil.textOrElse
import com.alvator.v2.repository.FileObject

import com.alvator.style.PresentationConfig

import com.alvator.adhoc.cube.config._

object CubeConfig {

  def build(reader: Reader, fo: FileObject): CubeConfig = {
    // external entities and DTDs are not resolved
    val factory = SAXParserFactory.newInstance()
    factory.setNamespaceAware(false)
    factory.setFeature("http://xml.org/sax/features/external-general-entities", false)
    factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false)
    factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false)
    build(XML.withSAXParser(factory.newSAXParser()).load(reader), fo)
  }

  def build(root: Elem, fo: FileObject) = {
    require(root.label == "cube")
    val version = textOrFail(root, "@version")
    if (version != "1") throw new IllegalArgumentException("Cube version \"" + version + "\" not supported")

    val homeDir = (root \ "@home-dir").text.trim

    val connElements = root \ "connection"
    if (connElements.length != 1) throw new IllegalArgumentException("One connection must be provided")
    val connection = ConnectionInfo.build(connElements(0))

    val dimElements = root \ "dim"
    val dimObjects = dimElements map { DimensionInfo.build(_) }
    val dimensions = Map.empty[String, DimensionInfo] ++ (dimObjects map { t => (t.name, t) })

    val hierElements = root \ "hierarchy"
    val hierObjects = hierElements map { HierarchyInfo.build(_) }
    val hierarchies = Map.empty[String, HierarchyInfo] ++ (hierObjects map { t => (t.name, t) })

    val tableElements = root \ "table"
    if (tableElements.length != 1) throw new IllegalArgumentException("One table must be provided")
    val table = Table.build(tableElements(0))

    val measureElements = root \ "measure"
    val measureObjects = measureElements map { Measure.build(_) }
    val measures = Map.empty[String, Measure] ++ (measureObjects map{ m => (m.id, m) })

    val mexpElements = root \ "measure-exp"
    val mexps = (root \ "measure-exp" map { MeasureExpInfo.build(_) }).toList

    val predefs = (root \ "predef" map { PreDefInfo.build(_) }).toList

    val presList = root \ PresentationConfig.elementName map { PresentationConfig.build(_) }
    val presentation = Map.empty[String, PresentationConfig] ++ (presList map { p => (p("mime-type"), p) })

    val interactions = (root \ "interaction" map { InteractionInfo.build(_) }).toList

    val timeout = textOrElse(root, "@timeout", "-1").toInt
    val mod = textOrElse(root, "@mod", "1").toInt

    new CubeConfig(homeDir, connection, table, dimensions, hierarchies, measures,
      mexps, predefs, presentation, interactions, timeout, fo, mod)
  }

  def default(fo: FileObject) = {
    val dims = Map.empty[String, DimensionInfo]
    val hiers = Map.empty[String, HierarchyInfo]
    val ms = Map.empty[String, Measure]
    val ps = Map.empty[String, PresentationConfig]
    new CubeConfig("", ConnectionInfo.default, Table.default, dims, hiers, ms, Nil, Nil, ps, Nil, -1, fo, 1)
  }
}

class CubeConfig(val homeDir:      String,
                 val connection:   ConnectionInfo,
                 val table:        Table,
                 val dimensions:   Map[String, DimensionInfo],
                 val hierarchies:  Map[String, HierarchyInfo],
                 val measures:     Map[String, Measure],
                 val mexps:        List[MeasureExpInfo],
                 val predefs:      List[PreDefInfo],
                 val presentation: Map[String, PresentationConfig],
                 val interactions: List[InteractionInfo],
                 val timeout:      Int,
                 val fo:           FileObject,
                 val mod:          Int) {

  val lastModified = if (fo == null) 0L else fo.lastModified()

  def mexp(id: String) = mexps.find(_.id == id)

  def xml: Elem = {

    var md: MetaData = Null
    md = new UnprefixedAttribute("timeout",  timeout.toString, md)
    md = new UnprefixedAttribute("home-dir", homeDir, md)
    md = new UnprefixedAttribute("mod",      mod.toString, md)
    md = new UnprefixedAttribute("version",  new Text("1"), md)

    <cube>
    { connection.xml }
    { dimensions.valuesIterator map { _.xml } }
    { hierarchies.valuesIterator map { _.xml } }
    { table.xml }
    { measures.valuesIterator map { _ xml } }
    { mexps map { info => info.xml } }
    { predefs map { dp => dp xml } }
    { interactions map { qe => qe xml } }
    { presentation.valuesIterator map { _.xml } }
    </cube> % md
  }

  def withPool(pool: String) =
    new CubeConfig(homeDir,
                   new ConnectionInfoPool(pool, connection.schema),
                   table, dimensions, hierarchies, measures,
                   mexps, predefs,
                   presentation,
                   interactions,
                   timeout, fo, mod + 1)

  def withPreDefs(pds: List[PreDefInfo]) =
    new CubeConfig(homeDir, connection, table, dimensions, hierarchies, measures,
                   mexps, pds, presentation,
                   interactions,
                   timeout, fo, mod + 1)
}
