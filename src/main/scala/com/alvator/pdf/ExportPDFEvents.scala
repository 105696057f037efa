/*
 * Draws a three-cell header and footer on every PDF page, filling in page-number and date/time
 * tokens from the render details. onOpenDocument creates a shared template, and onEndPage writes
 * both tables, attaching a cell event to any text ending in a slash. That event places the
 * template just after the cell's text. onCloseDocument then writes the final page count into the
 * template, so every page that references it shows the total.
 */
package com.alvator.pdf

import java.text.SimpleDateFormat
import java.util.Date

import com.alvator.render.RenderDetails
import com.alvator.style.Stylesheet
import com.alvator.v2.param.Substitution
import com.lowagie.text._
import com.lowagie.text.pdf._

class ExportPDFEvents (val fontMapper: PDFFontMapper, val rd: RenderDetails,
    val stylesheet: Stylesheet, val fontName: String => String) extends PdfPageEventHelper {
    
    /**
     * Captured once, so every page's date and time tokens show the same moment.
     */
    val now = new Date
    
    val style = stylesheet.style ("page-header")
    
    /**
     * Set in onOpenDocument and filled in onCloseDocument; cell events created in between hold a
     * reference to it.
     */
    var pageCountTemplate: PdfTemplate = null
    
    override def onOpenDocument (writer: PdfWriter, doc: Document) {
        pageCountTemplate = writer.getDirectContent.createTemplate (100, 100)
        pageCountTemplate.setBoundingBox (new Rectangle (-20, -20, 100, 100))
    }
    
    override def onEndPage (writer: PdfWriter, doc: Document) {
        try {
            val page = doc.getPageSize
            // Width between the side margins; for a 595-point-wide page with 36-point margins it
            // is 523.
            val fullWidth = page.getRight - doc.leftMargin - doc.rightMargin
            
            val head = new PdfPTable (3)
            
            addCell (head, getContents (writer, detail (rd ("header", "left"))), "left")
            addCell (head, getContents (writer, detail (rd ("header", "center"))), "center")
            addCell (head, getContents (writer, detail (rd ("header", "right"))), "right")
            
            head.setTotalWidth (fullWidth)
            
            val pageHeight = Math.abs (page.getBottom - page.getTop)
            // The y given is the table's top edge, so adding its height puts the header's bottom
            // on the top margin line, just above the body.
            head.writeSelectedRows (0, -1, doc.leftMargin,
                pageHeight - doc.topMargin + head.getTotalHeight, writer.getDirectContent)
            
            val foot = new PdfPTable (3)
            addCell (foot, getContents (writer, detail (rd ("footer", "left"))), "left")
            addCell (foot, getContents (writer, detail (rd ("footer", "center"))), "center")
            addCell (foot, getContents (writer, detail (rd ("footer", "right"))), "right")
            
            foot.setTotalWidth (fullWidth)
            // Here the top edge is at the bottom margin, so the footer hangs down into the bottom
            // margin.
            foot.writeSelectedRows (0, -1, doc.leftMargin, doc.bottomMargin,
                writer.getDirectContent)
        } catch {
            // Rethrown wrapped in iText's unchecked ExceptionConverter.
            case e: Exception => throw new ExceptionConverter (e)
        }
    }
    
    override def onCloseDocument (writer: PdfWriter, doc: Document) {
        val font = ExportPDFFontSupport.getFont (fontMapper, style, fontName)
        
        pageCountTemplate.beginText
        pageCountTemplate.setFontAndSize (font.getCalculatedBaseFont (false), font.getCalculatedSize)
        pageCountTemplate.setTextMatrix (0, 0)
        // By close the writer's counter has moved one past the last page, so subtracting one gives
        // the total page count.
        pageCountTemplate.showText ("" + (writer.getPageNumber () - 1))
        pageCountTemplate.endText
    }
    
    // Replaces the page number and the supported date/time patterns in the text
    private def getContents (writer: PdfWriter, data: String): String = Substitution.substitute (data) {
        case "page-no" => writer.getPageNumber.toString
        // Each date token uses itself as the SimpleDateFormat pattern.
        case "yyyy-MM-dd" => new SimpleDateFormat ("yyyy-MM-dd").format (now)
        case "dd/MM/yyyy" => new SimpleDateFormat ("dd/MM/yyyy").format (now)
        case "MMM dd yyyy" => new SimpleDateFormat ("MMM dd yyyy").format (now)
        case "hh:mm:ss a" => new SimpleDateFormat ("hh:mm:ss a").format (now)
        case "HH:mm:ss" => new SimpleDateFormat ("HH:mm:ss").format (now)
        case "hh:mm a" => new SimpleDateFormat ("hh:mm a").format (now)
        case "HH:mm" => new SimpleDateFormat ("HH:mm").format (now)
    }
    
    private def addCell (table: PdfPTable, text: String, align: String) {
        val para = new Paragraph (text, ExportPDFFontSupport.getFont (fontMapper, style, fontName))
        val cell = new PdfPCell (para)
        
        // Text ending in "/" is followed by the total page count, filled in when the document closes
        if (text.endsWith ("/")) {
            cell.setCellEvent (new ExportPDFCellEvent (pageCountTemplate));
        }
        cell.setHorizontalAlignment (getAlign (align))
        cell.setBorder (Rectangle.NO_BORDER)
        table.addCell (cell)
    }
    
    private def getAlign (name: String) = name match {
        case "center" => Element.ALIGN_CENTER
        case "right" => Element.ALIGN_RIGHT
        case _ => Element.ALIGN_LEFT
    }
    
    /**
     * A missing header or footer entry becomes an empty cell.
     */
    private def detail (value: Option[Any]) = value.getOrElse("").asInstanceOf[String]
}

/**
 * Draws the page-count template right after a cell's text once iText lays the cell out.
 */
class ExportPDFCellEvent (val pageCount: PdfTemplate) extends PdfPCellEvent {
    
    def cellLayout (cell: PdfPCell, position: Rectangle, canvases: Array[PdfContentByte]) {
        val canvas = canvases(PdfPTable.TEXTCANVAS)
        
        val phrase = cell.getPhrase
        val font = phrase.getFont
        val baseFont = font.getCalculatedBaseFont (false)
        val size = font.getCalculatedSize
        val textWidth = baseFont.getWidthPoint (phrase.getContent, size)
        val left = position.getLeft + cell.getEffectivePaddingLeft
        val right = position.getRight - cell.getEffectivePaddingRight
        // x is where the text ends. Centred text ends half its width past the midpoint, so left
        // 10, right 110 and width 20 give 70; right-aligned text ends at the right edge.
        val x = cell.getHorizontalAlignment match {
            case Element.ALIGN_CENTER => (left + right + textWidth) / 2
            case Element.ALIGN_RIGHT => right
            case _ => left + textWidth
        }
        // Baseline of the cell's first line, which sits at the top whatever the row's height.
        val y = position.getTop - cell.getEffectivePaddingTop - cell.getLeading -
            cell.getMultipliedLeading * size
        
        canvas.addTemplate (pageCount, x, y)
    }
}
