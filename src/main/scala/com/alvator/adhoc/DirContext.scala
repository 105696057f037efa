/*
 * Locates per-session output files by nesting the session directory, the data digest and the
 * render digest, then prefix plus name. URLs mirror the same layout without the session directory.
 */
package com.alvator.adhoc

import java.io.File
import com.alvator.v2.http.RequestContext
import com.alvator.adhoc.session.Store

case class DirContext(servletPath: String, sessionId: String, 
		dataDigest: String, renderDigest: String, prefix: String) {
	
	def this(cxt: RequestContext, dd: String, rd: String, p: String = "") =
		this(cxt.servletPath, cxt.sessionId, dd, rd, p)
	
	def getFile(name: String): File =
		new File(new File(new File(Store.getSessionDir(sessionId), 
			dataDigest), renderDigest), prefix + name)
	
	def getURL(name: String): String = dataDigest + "/" + renderDigest + "/" + prefix + name
	
	def getAbsoluteURL(name: String): String = servletPath + "/" + getURL(name)
	
	/**
	 * Returns a copy with a longer prefix, so adding "a" and then "b" gives "ab".
	 */
	def addPrefix(s: String) = copy(prefix = prefix + s)
}
