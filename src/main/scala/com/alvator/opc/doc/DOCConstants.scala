package com.alvator.opc.doc

import org.jdom2.Namespace

/**
 * Names used by WordprocessingML packages: relationship types, content types and namespaces.
 */
object DOCConstants {
  val TypeOfficeDocument = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/officeDocument"
  val TypeExtendedProperties = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/extended-properties"
  val TypeImage = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/image"
  val TypeHeader = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/header"
  val TypeFooter = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/footer"

  val ContentTypeDocument = "application/vnd.openxmlformats-officedocument.wordprocessingml.document.main+xml"
  val ContentTypeHeader = "application/vnd.openxmlformats-officedocument.wordprocessingml.header+xml"
  val ContentTypeFooter = "application/vnd.openxmlformats-officedocument.wordprocessingml.footer+xml"
  val ContentTypeExtendedProperties = "application/vnd.openxmlformats-officedocument.extended-properties+xml"

  val NsW = Namespace.getNamespace("w", "http://schemas.openxmlformats.org/wordprocessingml/2006/main")
  val NsR = Namespace.getNamespace("r", "http://schemas.openxmlformats.org/officeDocument/2006/relationships")
  val NsWP = Namespace.getNamespace("wp", "http://schemas.openxmlformats.org/drawingml/2006/wordprocessingDrawing")
  val NsA = Namespace.getNamespace("a", "http://schemas.openxmlformats.org/drawingml/2006/main")
  val NsPic = Namespace.getNamespace("pic", "http://schemas.openxmlformats.org/drawingml/2006/picture")

  /** EMU per twip. */
  val EmuPerTwip = 635L

  /** Page margins, in twips (one inch). */
  val Margin = 1440
}
