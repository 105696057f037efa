/*
 * Converts OLAP data sources to and from JDOM XML elements. getDataSource reads a ds:datasource
 * element, requires a schema child, pulls connection settings from its OLAP4J child and builds an
 * OLAPDataSource, with schema and security loaded by inherited helpers. setDataSource works in
 * reverse: it builds the base element, writes schema and security, then appends an OLAP4J child
 * holding the connection settings. Both directions share the attribute names in the companion
 * object.
 */
package com.alvator.data2.datasource.olap4j

import com.alvator.data2._
import com.alvator.data2.datasource._
import com.alvator.data2.Data2Constants._
import org.jdom2.Element

object OLAPDefinition {
  val OLAPTYPE = "OLAP4J"
  
  val URL = "url"
  val DRIVER = "driver"
  val MDX = "mdx"
  val DESC= "description"
  val USER = "user"
  val PASSWORD = "password"
}

trait DSDomUtil {
  // empty or null strings are not written
  def setAttribute(parent: Element, name: String, value: String) =
    if (value != null && value.length > 0) parent.setAttribute(name, value)
  def setAttribute(parent: Element, name: String, value: Int): Unit =
    parent.setAttribute(name, value.toString())
  def setAttribute(parent: Element, name: String, value: Boolean): Unit =
    // Booleans are stored as text, so true becomes "Yes" and false becomes "No".
    parent.setAttribute(name, if (value) "Yes" else "No")
}

class OLAPDefinition extends DataSourceDefinition with DSDomUtil {
  import com.alvator.data2.datasource.DataSourceDefinition._
  import OLAPDefinition._

  def getDataSource(dsm: DataSourceManager, e: Element): IDataSource = {
    if (e.getName() == "datasource" && e.getNamespace() == NS_DATASOURCE) {
      val name = e getAttributeValue NAME
      val schemaElement = e getChild (SCHEMA, NS_DATASOURCE)
      // The schema child is mandatory; without it loading stops with a DataException before any
      // connection attribute is read.
      if (schemaElement == null) throw new DataException ("Can't load schema")
      val schema = loadSchema (schemaElement)
      val olapElement = e getChild (OLAPTYPE, NS_DATASOURCE)
      val url = olapElement getAttributeValue (URL)
      val driver = olapElement getAttributeValue (DRIVER)
      val user = olapElement getAttributeValue (USER)
      val password = olapElement getAttributeValue (PASSWORD)
      val mdx = olapElement getAttributeValue (MDX)
      val description = olapElement getAttributeValue (DESC)
	    // The setters run in the anonymous subclass's constructor body, so the object is fully
	    // populated when returned; attributes missing from the XML arrive as null.
	    new OLAPDataSource {
        setName (name)
	      setDriver(driver)
        setURL(url)
        setUser(user)
        setPassword(password)
        setMDX(mdx)
        setDescription(description)
        
        setSchema (schema)
        setSecurity (loadSecurity (e))
      }
    } else throw new IllegalArgumentException ("Element " + e.getName + " is not a ds:datasource")
  }
  def setDataSource(ds: IDataSource): Element = {
    ds match {
    case olapDS: OLAPDataSource => {
      val datasource = defineDataSource (olapDS)
      saveSchema (olapDS.getSchema, datasource)
      saveSecurity (olapDS.getSecurity, datasource)
      
      val olap4j = new Element(OLAPTYPE, NS_DATASOURCE)
      setAttribute(olap4j, TYPE, OLAPTYPE)
      setAttribute(olap4j, URL, olapDS.getURL)
      setAttribute(olap4j, DRIVER, olapDS.getDriver)
      setAttribute(olap4j, MDX, olapDS.getMDX)
      setAttribute(olap4j, DESC, olapDS.getDescription)
      setAttribute(olap4j, USER, olapDS.getUser)
      setAttribute(olap4j, PASSWORD, olapDS.getPassword)
     
      
      // The OLAP4J child is appended after the schema and security content already added, so it
      // follows them in document order.
      datasource addContent olap4j
      
      datasource
    } case _ => throw new IllegalArgumentException ("Not a JDBCDataSource")
    }
  }
}
