/*
 * Describes an OLAP data source reached through JDBC and olap4j, built either directly or from an
 * XML connection element whose password may be stored encrypted. Construction logs the settings
 * and registers the driver class. Each call to connect opens a new JDBC connection and unwraps it
 * to an OlapConnection. executeOLAPQuery hands that connection to the caller's ARM, while
 * validateMDX and test close it themselves.
 */
package com.alvator.data2.datasource.olap4j

import com.alvator.v2.{ARM, LoggingHelper ,XMLUtil}
import com.alvator.v2.crypt.CryptUtil
import java.io.InputStream
import java.sql.DriverManager
import javax.xml.parsers.SAXParserFactory

import org.olap4j.{CellSet, OlapConnection}

import scala.xml.{Node, XML}

case class OLAPConnector(name:String,
                                driverClass:String,
             url:String,
             userName: Option[String] = None,
             password: Option[String] = None,
             description: String = "") extends LoggingHelper {


  // Debug output runs before the driver is loaded, so settings are logged even when loading the
  // driver fails.
  if (logger.isDebugEnabled()) printDebug()

  // register the JDBC driver; a failure is only logged
  try {
    Class.forName(driverClass)
  } catch {
    case e : Throwable => error(s"$name load driver $driverClass error, ${e.getMessage}")
  }

  /**
   * Credentials are chosen as follows: user and password pass both, user alone passes an empty
   * password, and anything else (password without user included) passes only the url. Failures
   * from DriverManager or unwrap surface as exceptions, not as None.
   */
  def connect:Option[OlapConnection] = {
    val conn  = (userName, password) match {
      case (Some(u),Some(p)) => DriverManager.getConnection(url, u,p)
      case (Some(u), None) => DriverManager.getConnection(url,u, "")
      case _ => DriverManager.getConnection(url)
    }
    Some(conn.unwrap(classOf[OlapConnection]))
  }

  // The connection and statement are handed to the caller's ARM, which closes them once the
  // cell set has been read
  def executeOLAPQuery(mdxQuery:String)(implicit arm: ARM):Option[CellSet] = {
    connect match {
      case Some(c) =>
        val mc = arm.manage(c)
        val statement = arm.manage(mc.createStatement())
        Option(statement.executeOlapQuery(mdxQuery))
      case None => throw new Exception(s"Unable to execute OLAP query, $mdxQuery")
    }
  }

  /**
   * Parse or validation failures propagate as exceptions; the connection is closed in every case
   * by the finally block.
   */
  def validateMDX(mdxQuery:String):Boolean = {
    connect match {
      case Some(c) =>
        try {
          val validator = c.getParserFactory.createMdxValidator(c)
          val parser = c.getParserFactory.createMdxParser(c)
          Option(validator.validateSelect(parser.parseSelect(mdxQuery))).isDefined
        } finally c.close()
      case None => false
    }
  }

  def canConnect:Boolean = test() match {
    case Right(_) => true
    case Left(_) => false
  }

  /**
   * Any Exception while connecting, such as a bad url or driver, becomes a Left holding its
   * message; success reports the catalog name.
   */
  def test(): Either[String, String] = {
    try {
      connect match {
        case Some(c) =>
          try Right(s"Successful connection to ${c.getCatalog}, $url")
          finally c.close()
        case None =>
          Left(s"Connection failure, $url")
      }
    } catch {
      case e: Exception => Left(s"Connection failure, ${e.getMessage}")
    }
  }


  def printDebug() = {
    debug(s"OLAPConnection:$name")
    debug(s"URL:$url")
    debug(s"User name: $userName")
    // Prints Some(****) or None, so the real password never reaches the log.
    debug(s"Password: ${password.map(_ => "****")}")
    debug(s"Description $description")
  }
}

object OLAPConnector extends LoggingHelper {

  def apply(is: InputStream): OLAPConnector = {
    // parser without external entity resolution
    val factory = SAXParserFactory.newInstance()
    factory.setFeature("http://xml.org/sax/features/external-general-entities", false)
    factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false)
    // An XML document without a connection element gives None and is turned into a logged
    // exception.
    loadXML(XML.withSAXParser(factory.newSAXParser()).load(is)) match {
      case Some(c) => c
      case None => val msg = "Unable to create connection"
                   error(msg)
                   throw new Exception(msg)
    }
  }

  def loadXML(node:Node) : Option[OLAPConnector] = {

    val connectionNode = {
      // The given node may be the connection element itself or its parent; name, driver, url and
      // description are required, while user and password are optional.
      if (node.label.equals("connection")) Some(node)
      else XMLUtil.child(node,"connection")
    }

    connectionNode.map { n =>

      val name = XMLUtil.childOrFail(n,"name").text
      val driver = XMLUtil.childOrFail(n,"driver").text
      val url = XMLUtil.childOrFail(n,"url").text
      val user = XMLUtil.child(n,"user").map(_.text)
      // the password is decrypted when its "encrypted" attribute is true/yes
      val password = XMLUtil.child(n,"password").map{ n =>
        val decrypt = XMLUtil.text(n,"@encrypted").map { text =>
          // For example, encrypted="YES" lowercases to yes and triggers decryption; "1" or a
          // missing attribute keeps the text as is.
          val t = text.toLowerCase
          (t == "true" || t == "yes")
        }.getOrElse(false)

        if (decrypt) CryptUtil.decrypt(n.text)
        else n.text
      }

      val description = XMLUtil.childOrFail(n,"description").text

        new OLAPConnector(name, driver, url,  user, password, description)

    }
  }

  def loadConnectionResource(resourcePath: String): Option[OLAPConnector] = {
    // A missing resource or any failure while parsing is logged and yields None; ARM.run closes
    // the stream.
    Option(getClass.getResourceAsStream(resourcePath)) match {
      case Some(is) =>
        ARM.run() { arm =>
          try {
            Some(OLAPConnector(arm.manage(is)))
          }
          catch {
            case e: Throwable => error(e.getMessage)
              None
          }
        }
      case None => error(s"missing connection resource xml file $resourcePath")
                   None
    }
  }

}

class MDXStatistic(val time:Long, val rowCount:Int)
