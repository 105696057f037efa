package com.alvator.v2

/**
 * MIME types of the document conversions and job outputs, with their file extensions.
 */
object MIMETypes {
  val PDF = "application/pdf"
  val DOCX = "application/vnd.openxmlformats-officedocument.wordprocessingml.document"
  val XPS = "application/vnd.ms-xpsdocument"
  /** A zip archive holding both the DOCX and the PDF rendering. */
  val DOCX_PDF_ZIP = "application/x-docx-pdf-zip"
  val GLINT = "application/x-glint"
  val PRINT = "application/x-print"

  private val extensions = Map(
    PDF -> ".pdf",
    DOCX -> ".docx",
    XPS -> ".xps",
    DOCX_PDF_ZIP -> ".zip",
    GLINT -> ".glint")

  /** The extension, dot included, or None for a type without a file form (such as PRINT). */
  def getExtension(mimeType: String): Option[String] = extensions.get(mimeType)
}
