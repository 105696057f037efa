/*
 * Wraps an iText document sized to the page and margins, writing to the given stream. Call open,
 * then renderPage once per page, then close.
 */
package com.alvator.pdf

import java.io.OutputStream
import java.awt.Graphics2D

import com.lowagie.text.{Document, Rectangle}
import com.lowagie.text.pdf.PdfWriter

import com.alvator.page._

class PDFDocument(val title: String, val page: Page, val output: OutputStream) {

  val document = new Document(
    new Rectangle(
      page.size.width.pixels toFloat, 
      page.size.height.pixels toFloat
    ),
    page.margins.left.pixels        toFloat,
    page.margins.right.pixels       toFloat,
    page.margins.top.pixels         toFloat,
    page.margins.bottom.pixels      toFloat
  )
  val writer = PdfWriter getInstance (document, output)

  document addCreator "Sample Software Co"
  document addTitle title

  private var firstPage = true

  def open = document.open

  def renderPage(paint: Graphics2D => Unit) = {
    // The first page is created when the document opens, so skipping newPage avoids a blank
    // leading page.
    if(firstPage) firstPage = false
    else document.newPage

    val cb = writer.getDirectContent
    val g = cb createGraphics (page.size.width.pixels.toFloat, page.size.height.pixels.toFloat)
    // Shifts the origin to the top-left margin so painting uses coordinates inside the margins.
    g.translate(page.margins.left.pixels.toDouble, page.margins.top.pixels.toDouble)

    paint(g)

    g.dispose
  }

  def close = document.close
}
