/*
 * Works out where an export renderer's output goes. The output is either a data file in the
 * repository, named from the render details' folder and file values, or a mail stream set up from
 * the first registered SMTP server. Both entry points check their inputs first. When a value is
 * missing, they log a warning, send an HTML error page through the request context and return
 * null, so callers must check for null. buildFilename gives both targets a name made of the last
 * path segment with the extension mapped from the MIME type.
 */
package com.alvator.render

import com.alvator.arch.mime.MIMETypes
import com.alvator.v2.mail.SMTPServer
import com.alvator.ers2.target.MailTarget
import com.alvator.template.ErrorHTML
import com.alvator.util.FileUtil
import com.alvator.v2.http.RequestContext
import com.alvator.v2.repository._

/**
 * Support class for export renderers.
 */

object ExportHelper {

  /**
   * Build a file object reference in the repository.
   */
  def getRepositoryFO(rd:RenderDetails, cxt:RequestContext):FileObject = {
    cxt.debug("getRepositoryFO")

  	// Values are trimmed, so a value made only of whitespace counts as missing, just like an
  	// absent one.
  	val folder = (rd("folder") getOrElse "").trim
    val file = (rd("file") getOrElse "").trim

    if (folder.length() == 0) {
      cxt.warn("Missing folder name")
      cxt.sendHTML(ErrorHTML.build("Missing folder name"))
      return null
    }
    if (file.length() == 0) {
      cxt.warn("Missing file name")
      cxt.sendHTML(ErrorHTML.build("Missing file name"))
      return null
    }

    // For example, file "a/b/report" keeps only "report" and takes the extension that MIMETypes
    // gives for rd.mimeType.
    val filename = buildFilename(file, rd.mimeType)
    val r = com.alvator.arch.Elixir.get(classOf[Repository])
    // A null result means the folder does not exist, which is handled as an error below.
    val dir = r.getFile(folder)

    if (dir == null) {
      cxt.warn("Folder doesn't exist")
      cxt.sendHTML(ErrorHTML.build("Folder doesn't exist"))
      return null
    }

    // If a file with this name already exists in the folder, it is returned; otherwise a new data
    // file is created. The if expression is the method's result.
    if (dir.getChild(filename) == null)
      dir.createData(filename)
    else
      dir.getChild(filename)
  }

  /**
   * Build an output stream for a mail message.
   */
  def getMailOutputStream(rd:RenderDetails, cxt:RequestContext) = {
    cxt.debug("getMailOutputStream")

    val target = new MailTarget
    val smtp = SMTPServer.getRegisteredServers

    if (smtp.isEmpty) {
      cxt.warn("No SMTP Servers configured")
      cxt.sendHTML(ErrorHTML.build("No SMTP Servers configured"))
      null
    }
    else {
      // Only the first server in the collection's iteration order is used, even when several are
      // registered.
      val server = smtp.iterator.next
      val from = rdString(rd, "from")
      val to = rdString(rd, "to")

      if (from.length() == 0) {
        cxt.warn("Missing from name")
        cxt.sendHTML(ErrorHTML.build("Missing from name"))
        null
      }
      else if (to.length() == 0) {
        cxt.warn("Missing to name")
        cxt.sendHTML(ErrorHTML.build("Missing to name"))
        null
      }
      else {
        val cc = rdString(rd, "cc")
        val subject = rdString(rd, "subject")
        val message = rdString(rd, "message")
        // The attachment name comes from the request path, not from the render details.
        val filename = buildFilename(cxt.path, rd.mimeType)

        target.setProperty("smtp.host", server.getHost)
        target.setProperty("from", from)
        target.setProperty("to", to)
        // The cc property is set only when a value was given, so an empty cc never reaches the
        // target.
        if (cc.length > 0) {
          target.setProperty("cc", cc)
        }
        target.setProperty("subject", subject)
        target.setProperty("message", message)
      	target.setProperty("mime-type", rd.mimeType)
      	target.setProperty("filename", filename)
		    // The map passed here is empty; the target's settings all come from the properties set
		    // above.
		    target.getOutputStream(new java.util.HashMap[String,String])
      }
    }
  }

  /**
   * Return a render details value as a string or an empty string.
   */
  def rdString(rd:RenderDetails, name:String):String = rd(name) getOrElse ""

  /**
   * Build a filename from an input path name and a mime-type.
   */
  def buildFilename(path:String, mimeType:String):String = {
    val name = path.split("/").last
    FileUtil.setExtension(name, MIMETypes.getExtension(mimeType))
  }
}
