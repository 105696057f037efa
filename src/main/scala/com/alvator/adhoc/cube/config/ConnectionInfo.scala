package com.alvator.adhoc.cube.config

import java.sql.Connection
import java.sql.DriverManager

import com.alvator.arch.Elixir
import com.alvator.data2.pool.ConnectionPool
import com.alvator.data2.pool.ConnectionPoolDefinition
import com.alvator.v2.XMLUtil._
import com.alvator.v2.crypt.CryptUtil
import com.alvator.v2.repository.Repository

/** 
 *  Traits for all connection information implementations.
 */
trait ConnectionInfo {
  def connect(): Connection
  def xml :scala.xml.Elem
  def schema :Option[String]
  def isMySQL :Boolean
  def isDerby :Boolean
}

/** 
 *  Helper methods for connection information.
 */
object ConnectionInfo {
  /** Returns ConnectionInfo using parameter definition */
  def build(node :xml.Node) :ConnectionInfo = {
    require(node.label == "connection")
    val driver = text(node, "@driver")
    if (driver.isDefined) {
      val url = textOrFail(node, "@url")
      val encUser = textOrFail(node, "@encUser")
      val encPass = textOrFail(node, "@encPass")
      return new ConnectionInfoDriver(driver.get, url, encUser, encPass)
    }

    val pool = textOrFail(node, "@pool")
    val schema = text(node, "@schema")
    new ConnectionInfoPool(pool, schema)
  }

  /** Creates an empty default pool connection */
  def default :ConnectionInfo = new ConnectionInfoPool("", None)
}

/** 
 *  Connection information defined from driver, URL, username and password.
 */
class ConnectionInfoDriver(val driver :String, val url :String, 
  val encUser :String, val encPass :String) 
  extends ConnectionInfo {

  def connect() = { 
    val cl = Thread.currentThread.getContextClassLoader
    Class.forName(driver, true, cl)
    DriverManager.getConnection(url, CryptUtil.decrypt(encUser), 
      CryptUtil.decrypt(encPass))
  }

  val schema = None

  def xml = 
    <connection driver={driver} url={url} encUser={encUser} encPass={encPass} />

  def isMySQL = driver == "com.mysql.jdbc.Driver"
  def isDerby = driver.startsWith("org.apache.derby")
}

/** 
 *  Connection information defined from a connection pool.
 */
class ConnectionInfoPool(val pool :String, val schema :Option[String]) 
  extends ConnectionInfo {

  def connect() = { 
    getPool.getConnection
  }

  def xml = 
    <connection pool={pool} schema={schema map { scala.xml.Text(_) } }  />

  def isMySQL = getPool.getDriver == "com.mysql.jdbc.Driver"
  def isDerby = getPool.getDriver.startsWith("org.apache.derby")

  private def getPool :ConnectionPool = {
    val r = Elixir.get(classOf[Repository])
    val fo = r.getFile(pool)

    if (fo == null) throw new java.io.FileNotFoundException("Pool not " +
      "found: " + pool)

    ConnectionPoolDefinition.load(fo)
  }

}
