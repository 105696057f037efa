package com.alvator.v2.arch

import scala.collection.JavaConverters._

import com.alvator.arch.mime.MIMETypes

/**
 * The file extensions of the MIME types the application knows, and the reverse. Extensions are
 * given without their dot and are matched in any case.
 */
class MimeInfo {

  /** The extension of the type, dot included (".pdf"); "" for an unknown type. */
  def extension(mimeType: MimeType): String = MIMETypes.getExtension(mimeType.value)

  /** The type of an extension given with or without its dot. */
  def mimeType(ext: String): Option[MimeType] = Option(MIMETypes.getMimeType(ext)).map(new MimeType(_))

  /** Each known extension (without dot) with its type, in the order the types are listed. */
  def extensions: Seq[(String, MimeType)] =
    MIMETypes.getExtensions.values.asScala.toSeq.map(_.stripPrefix(".")).distinct.flatMap { ext =>
      mimeType(ext).map(ext -> _)
    }
}

object MimeInfo {
  /** The type of data whose type is not known. */
  val DefaultMimeType = new MimeType("application/octet-stream")
}
