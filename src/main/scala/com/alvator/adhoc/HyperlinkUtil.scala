/*
 * Parses strings of the form !elx.hyperlink[href]text into href and text. Strings that fail to
 * match yield None or come back unchanged.
 */
package com.alvator.adhoc

object HyperlinkUtil {
	val HyperlinkPattern = "^!elx\\.hyperlink\\[([^\\]]+)\\](.+)$".r
	
	def isHyperlink(s: String): Boolean = HyperlinkPattern.findFirstIn(s).isDefined
	
	def getHRefAndText(s: String): Option[(String, String)] = s match {
		// A failed pattern bind throws a MatchError, which is caught here.
		case _ if (s.startsWith("!elx.hyperlink")) => try { val HyperlinkPattern(href, text) = s; Some((href, text)) } 
			catch { case e: Exception => None }
		case _ => None
	}
	
	def justText(s: String) = s match {
		case _ if (s.startsWith("!elx.hyperlink")) => try { val HyperlinkPattern(href, text) = s; text } 
			catch { case e: Exception => s }
		case _ => s
	}
}
