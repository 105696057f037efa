package com.alvator.adhoc.cube

import java.io.File
import java.util.Date

import com.alvator.adhoc.cube.config.Table
import com.alvator.adhoc.cube.index._
import com.alvator.v2.LoggingHelper

import scala.collection.mutable.{HashMap, ListBuffer}
import scala.xml._

import Cube._

class Cube(val config: CubeConfig) extends LoggingHelper {
  private val root = new File(config.homeDir)

  root.mkdirs
  lazy val dims = buildDims
  val measures = config.measures
  val table = config.table
  private val tableRoot = new File(root, table.name)

  private val indexContext = new IndexContext(this)

  def buildIndexes {
    info("Building Indexes in " + root.getCanonicalPath)
    withLockDo(tableRoot, {
      val now = new Date
      val start = System.currentTimeMillis

      val xmlFile = new File(tableRoot, "table.xml")
      val idxFile = new File(tableRoot, IndexReady)
      idxFile.delete
      indexContext.store.deleteAll

      val tableXML = loadTableXML(xmlFile)

      val dibs = buildIndexBuilders
      val tmp = new TableMultiProcessor(dibs)
      val count = Table.iterate(config, 0, tmp, new TableProcessorContext)
      dibs.foreach(dib => dib.getIndex)

      cachePreDefs

      val stop = System.currentTimeMillis
      val duration = stop - start

      val newTableXML = <table name={table.name} records={count.toString}>
	      {tableXML \ "indexing"}
	      <indexing mode="build" started={now.toString} duration={duration.toString} from="0" count={count.toString}/>
	    </table>
      XML.save(xmlFile.getAbsolutePath, newTableXML, "utf-8", true, null)

      idxFile.createNewFile
    })
    info("Index built")
  }

  def updateIndexes {
    info("Updating Indexes in " + root.getCanonicalPath)
    withLockDo(tableRoot, {
      val now = new Date

      val xmlFile = new File(tableRoot, "table.xml")
      val idxFile = new File(tableRoot, IndexReady)
      idxFile.delete
      indexContext.store.deleteAll

      val tableXML = loadTableXML(xmlFile)

      val start = System.currentTimeMillis

      val dibs = buildIndexAppenders
      val tmp = new TableMultiProcessor(dibs)
      val records = (tableXML \ "@records").text.toInt
      val count = Table.iterate(config, records, tmp, new TableProcessorContext)
      dibs.foreach(dib => dib.getIndex)

      cachePreDefs

      val stop = System.currentTimeMillis
      val duration = stop - start

      val newTableXML = <table name={table.name} records={count.toString}>
	      {tableXML \ "indexing"}
	      <indexing mode="append" started={now.toString} duration={duration.toString} from={records.toString} count={(count - records).toString}/>
	    </table>
      XML.save(xmlFile.getAbsolutePath, newTableXML, "utf-8", true, null)

      idxFile.createNewFile
    })
    info("Index updated")
  }

  def deleteIndexes {
    info("Deleting Indexes in " + root.getCanonicalPath)
    withLockDo(tableRoot, {
      val now = new Date

      val xmlFile = new File(tableRoot, "table.xml")
      val idxFile = new File(tableRoot, IndexReady)
      idxFile.delete
      indexContext.store.deleteAll

      val tableXML = loadTableXML(xmlFile)

      val records = (tableXML \ "@records").text.toInt

      val start = System.currentTimeMillis
      val dibs = buildIndexBuilders
      dibs.foreach(dib => dib.getIndex)

      val stop = System.currentTimeMillis
      val duration = stop - start

      val newTableXML = <table name={table.name} records="0">
	      {tableXML \ "indexing"}
	      <indexing mode="delete" started={now.toString} duration={duration.toString} records={records.toString}/>
	    </table>
      XML.save(xmlFile.getAbsolutePath, newTableXML, "utf-8", true, null)

    })
    info("Index deleted")
  }

  private def withLockDo(dir: File, fn: => Unit): Unit = {
    dir.mkdirs
    val lockfile = new File(dir, "idx.lock")
    if (!lockfile.createNewFile) {
      throw new IllegalStateException("cube already locked at: " + lockfile.getAbsolutePath)
    } else {
      try {
        fn
      } finally {
        lockfile.delete
      }
    }
  }

  private def loadTableXML(xmlFile: File) = {
    if (xmlFile.exists)
      XML.load(xmlFile.getAbsolutePath)
    else
      <table name={table.name} records="0"></table>
  }

  def getDimensionNamesAndValues = {
    // Core
    val empty = Map[String, List[Value]]()
    val coreMap = empty ++ table.indices.map(index => {
      val join = new Join(index, this, table.schema)
      (index.id, join.valueMap.valuesIterator.toList)
    })
    // Compound
    val compoundMap: List[(String, List[Value])] = table.compoundIndices.map(ci => {
      val list = ci.indexes.foldLeft(List[Value]())((list, s) => {
        list ::: coreMap(s)
      })
      (ci.id, list)
    })
    coreMap ++ compoundMap
  }

  def loadIndexes: Map[String, DimensionIndex] = {
    // Core
    val dis = new ListBuffer[DimensionIndex]
    table.indices.foreach(index => {
      val join = new Join(index, this, table.schema)
      dis += DimensionIndex.read(indexContext, join)
    })
    val coreMap: Map[String, DimensionIndex] = Map[String, DimensionIndex]() ++ dis.map(di => (di.infoId, di))
    // Compound
    dis.clear
    table.compoundIndices.foreach(ci => {
      dis += CompoundDimensionIndex.build(coreMap, ci)
    })
    val compMap: Map[String, DimensionIndex] = Map[String, DimensionIndex]() ++ dis.map(di => (di.infoId, di))
    // Result
    coreMap ++ compMap
  }

  private def buildIndexBuilders = {
    val dibs = new ListBuffer[DimensionIndexBuilder]
    table.indices.foreach(index => {
      val join = new Join(index, this, table.schema)
      dibs += new DimensionIndexBuilder(indexContext, join)
    })
    dibs.toList
  }

  private def buildIndexAppenders = {
    val dibs = new ListBuffer[DimensionIndexAppender]
    table.indices.foreach(index => {
      val join = new Join(index, this, table.schema)
      dibs += new DimensionIndexAppender(indexContext, join)
    })
    dibs.toList
  }

  private def buildDims(): Map[String, Dimension] = {
    debug("buildDims")
    val dims = new HashMap[String, Dimension]
    config.dimensions.valuesIterator.foreach(dimInfo => {
      val dim = Dimension.build(config, dimInfo)
      dims += ((dim.info.name, dim))
    })
    Map() ++ dims
  }

  private def cachePreDefs() {
    //make sure preDef exist
    new CacheBuilder(this)
  }

}

object Cube {
  val IndexReady = "index.ready"
}
