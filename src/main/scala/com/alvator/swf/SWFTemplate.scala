/*
 * Loads an HTML snippet once from the classpath and passes it with a map to Substitution; it also
 * joins a map into key=value pairs separated by "&", optionally escaped for XML.
 */
package com.alvator.swf

import com.alvator.v2.LoggingHelper
import com.alvator.v2.RichIO._
import com.alvator.v2.param.Substitution

object SWFTemplate extends LoggingHelper {
  val Html = loadHTML

  def substitute(map:Map[String, String]) =
    Substitution substitute (Html, map)

  def buildFlashVars(map:Map[String, String]) =
    (for (pair <- map) yield (pair._1 + "=" + pair._2)) mkString "&"

  def buildFlashVarsForXML(map:Map[String, String]) =
    // Ampersands are escaped first, so the ampersands of the entities added afterwards are not
    // escaped again.
    buildFlashVars(map).replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;")

  def loadHTML = {
    try {
      val cl = Thread.currentThread.getContextClassLoader
      val is = cl.getResourceAsStream("com/alvator/swf/SWFDiv.txt")
      br2list (is.utf8.buffered).mkString("\r\n")
    } catch {
      // On a read failure the error is logged, and an error span stands in for the template.
      case x => error (() => "Can't read SWFDiv.txt: " + x, x)
      "<span>Error reading SWFDiv.txt</span>"
    }
  }
}
