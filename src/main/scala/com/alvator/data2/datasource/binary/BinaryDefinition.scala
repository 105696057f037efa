package com.alvator.data2.datasource.binary

import com.alvator.data2.{Data2Constants, DataException, DataSourceManager, IDataSource}
import com.alvator.data2.datasource.DataSourceDefinition
import com.alvator.data2.datasource.DataSourceDefinition._

import org.jdom2.Element

/**
 * Reads and writes binary data sources: the shared parts (the schema, when known) and a
 * ds:binary element with the URL of the binary data file.
 */
class BinaryDefinition extends DataSourceDefinition {

  @throws[DataException]
  override def getDataSource(dsm: DataSourceManager, e: Element): IDataSource = {
    val ret = new BinaryDataSource
    ret.setName(e.getAttributeValue(NAME))
    ret.setDescription(loadDescription(e))
    val schema = e.getChild(SCHEMA, Data2Constants.NS_DATASOURCE)
    if (schema != null) ret.setSchema(loadSchema(schema))
    val bin = e.getChild("binary", Data2Constants.NS_DATASOURCE)
    if (bin == null) throw new DataException("No binary settings in " + ret.getName)
    ret.setURL(bin.getAttributeValue("url"))
    ret.setSecurity(loadSecurity(e))
    ret.setDirty(false)
    ret
  }

  @throws[DataException]
  override def setDataSource(ds: IDataSource): Element = ds match {
    case bds: BinaryDataSource =>
      val e = defineDataSource(bds)
      saveSchema(bds.getSchema, e)
      saveSecurity(bds.getSecurity, e)
      val bin = new Element("binary", Data2Constants.NS_DATASOURCE)
      if (bds.getURL != null) bin.setAttribute("url", bds.getURL)
      e.addContent(bin)
      e
    case _ => throw new DataException("Not a binary data source: " + ds.getName)
  }
}
