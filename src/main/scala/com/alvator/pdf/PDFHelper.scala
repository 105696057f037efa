/*
 * Writes a list of cell structures to a PDF stream with iText. output sizes the Document from the
 * render details, wraps each cell structure in a Table, and lets a TablePaginator cut it into
 * page-sized pieces. Each piece goes to generateTable, and a new page starts after every piece.
 * generateTable turns each grid cell into a PdfPCell: text is styled from the stylesheet with
 * optional hex colour overrides, and chart images are scaled to their column width. Implementers
 * supply data files, the cell structures, the stylesheet, the presentation config and the render
 * details.
 */
package com.alvator.pdf

import java.awt.Color
import java.io.{File, OutputStream}

import com.alvator.adhoc.HyperlinkUtil
import com.alvator.cell.{CellStructure, Text, SWF, Chart, NullCell}
import com.alvator.page.{Margins, Pixels, Twips, Page, Dimension}
import com.alvator.render.RenderDetails
import com.alvator.style.{PresentationConfig, Style, Stylesheet}
import com.lowagie.text.{Document, Rectangle, PageSize, Paragraph, Image}
import com.lowagie.text.pdf.{PdfPCell, PdfPTable, PdfWriter}

trait PDFHelper {

    def getDataFile(name: String): File

    def cellStructures: List[CellStructure]
    def stylesheet: Stylesheet
    def presentation: PresentationConfig
    def rd: RenderDetails

    val WidthPadding = new Pixels(8)
    val TextHeightPadding = new Pixels(4)
    val ChartHeightPadding = new Pixels(4)

    def output(os: OutputStream) {
        val doc = new Document
        val pageSize = getPageSize()
        doc.setPageSize(pageSize)
        val fontMapper = new ExportPDFFontSupport(presentation).fontMapper
        // The writer and its page-event handler are attached before doc.open, so the handler also
        // sees the first page.
        val writer = PdfWriter.getInstance(doc, os)
        writer.setPageEvent(new ExportPDFEvents(fontMapper, rd, stylesheet, pdfFontName))
        doc.open()
        cellStructures.foreach { cellStructure =>
            val t1 = new Table(cellStructure, new PDFCellModel(this, fontMapper))
            val pageDim =
                // The page's right and top edges give its width and height, because iText page
                // rectangles start at the origin.
                new Dimension(new Pixels(pageSize.getRight), new Pixels(pageSize.getTop))
            val pageMargins =
                new Margins(new Pixels(doc.leftMargin), new Pixels(doc.topMargin),
                        new Pixels(doc.rightMargin), new Pixels(doc.bottomMargin))
            val paginator = new TablePaginator(t1, new Page(pageDim, pageMargins))
            // Each horizontal span is paired with its own column-width array. Pages are emitted
            // column band first, then row band, so all vertical pieces of one band print before
            // the next band begins.
            paginator.horizontalSpans.zip(paginator.widths).foreach { case (hSpan, widths) =>
                paginator.verticalSpans.foreach { vSpan =>
                    val cs = paginator.merge(hSpan, vSpan)
                    generateTable(cs, widths, doc, fontMapper)
                    doc.newPage()
                }
            }
        }
        doc.close
    }

    def generateTable(cs: CellStructure, widths: Array[Twips], doc: Document, fontMapper: PDFFontMapper) {
        // The table is filled row by row, so the cell order must match the grid.
        val table = new PdfPTable(cs.columns)
        val rows = cs.rows
        for (y <- 0 until rows.size) {
            for (x <- 0 until cs.columns) {
                val cell = cs.getCell(y, x)
                // Span cells are skipped because their owner's colspan and rowspan already fill
                // those slots. A NullCell still gets an empty borderless cell, so later cells keep
                // their positions.
                if (!cell.isSpan && cell != NullCell) cell.data match {
                    case t: Text =>
                        var style = stylesheet.style(t.style)
                        // Overrides apply only when color parses. For example, "#FF0000" replaces
                        // the stylesheet foreground with red.
                        t.fg.foreach(s => color(s).foreach(c => style = style.withAttribute(Style.Foreground, Some(c))))
                        t.bg.foreach(s => color(s).foreach(c => style = style.withAttribute(Style.Background, Some(c))))
                        val font = ExportPDFFontSupport.getFont(fontMapper, style,
                                pdfFontName)
                        val para = new Paragraph(strip(t.text), font)
                        val cell1 = new PdfPCell(para)
                        cell1.setColspan(cell.colSpan)
                        cell1.setRowspan(cell.rowSpan)
                        cell1.setHorizontalAlignment(getAlign(t.colInfo.align))
                        cell1.setPadding(2f)
                        cell1.setUseBorderPadding(true)
                        style.get(Style.Background).foreach(cell1.setBackgroundColor _)
                        setCellBorder(cell1, style)
                        table.addCell(cell1)
                    case s: SWF =>
                        // SWF content has no PDF form, so a borderless placeholder paragraph holds
                        // its slot.
                        val cell1 = new PdfPCell(new Paragraph("Chart Goes Here"))
                        cell1.setBorder(0)
                        table.addCell(cell1)
                    case c: Chart =>
                        val imgFile = getDataFile(c.name + ".png")
                        val img = Image.getInstance(imgFile.toURI.toURL)
                        // Scale the chart image to fit the (possibly spanned) column width
                        if (cell.colSpan == 1) {
                            // The scale is the target width divided by the image width, both in
                            // twips. The target is the column width less 2 pixels. An image twice
                            // as wide as the target gets a scale of 0.5, which scalePercent
                            // receives as 50.
                            val w = new Pixels(img.getPlainWidth).twips
                            val tw = widths(x) - new Pixels(2).twips
                            val scale = (tw / w).floatValue
                            img.scalePercent(scale * 100)
                        }
                        else {
                            val w = new Pixels(img.getPlainWidth).twips
                            // A spanned chart is fitted to the summed width of every column it
                            // covers.
                            val tw = spanWidth(widths, x, cell.colSpan) - new Pixels(2).twips
                            val scale = (tw / w).floatValue
                            img.scalePercent(scale * 100)
                        }

                        val cell1 = new PdfPCell(img)
                        cell1.setColspan(cell.colSpan)
                        cell1.setRowspan(cell.rowSpan)
                        cell1.setBorder(0)
                        table.addCell(cell1)
                }
                else if (cell == NullCell) {
                    val cell1 = new PdfPCell(new Paragraph(""))
                    cell1.setBorder(0)
                    table.addCell(cell1)
                }
            }
        }
        // 0 is left alignment. The locked total width below takes precedence over the 100 percent
        // setting.
        table.setHorizontalAlignment(0)
        table.setWidthPercentage(100)
        table.setTotalWidth(widths.map(_.pixels.toFloat))
        table.setLockedWidth(true)
        doc.add(table)
    }

    /**
     * Sums the widths of columns col through col+span-1; for example, col 2 with span 3 adds
     * widths(2), widths(3) and widths(4). The span must be at least 1, because reduceLeft throws
     * on an empty range.
     */
    def spanWidth(widths: Array[Twips], col: Int, span: Int) =
        (col until col + span).map(widths(_)).reduceLeft(_ + _)

    /**
     * Drops the first character and parses the rest as a hex RGB value. Any parse failure yields
     * None, so the stylesheet colour stays in place.
     */
    def color(s: String) = {
        try {
            Some(new Color(Integer.parseInt(s.substring(1), 16)))
        }
        catch {
            case e: Exception => None
        }
    }

    /**
     * Orientation is required and must be exactly "Landscape" or "Portrait". Landscape rotates the
     * size, swapping width and height.
     */
    def getPageSize(): Rectangle = {
        val sz = getPageSize(rd("pageSize"))
        rd("orientation") match {
            case Some("Landscape") => sz.rotate
            case Some("Portrait") => sz
            case Some(s) => throw new IllegalArgumentException("Unknown orientation: " + s)
            case _ => throw new IllegalArgumentException("Orientation not supplied")
        }
    }

    /**
     * A missing or unrecognised page size name falls back to A4.
     */
    def getPageSize(name: Option[Any]): Rectangle = name match {
        case Some("A2") => PageSize.A2
        case Some("A3") => PageSize.A3
        case Some("A4") => PageSize.A4
        case Some("A5") => PageSize.A5
        case Some("B2") => PageSize.B2
        case Some("B3") => PageSize.B3
        case Some("B4") => PageSize.B4
        case Some("B5") => PageSize.B5
        case Some("Ledger") => PageSize.LEDGER
        case Some("Legal") => PageSize.LEGAL
        case Some("Letter") => PageSize.LETTER
        case Some("Note") => PageSize.NOTE
        case _ => PageSize.A4
    }

    def strip(s: String) = HyperlinkUtil.justText(s)

    /**
     * Maps a font name through the presentation config and keeps the name itself when there is no
     * entry.
     */
    def pdfFontName(name: String) = presentation.getOrElse(name, name)

    /**
     * All borders are cleared first, so only the sides the style defines are drawn. Each side is
     * looked up with its own key followed by the general Style.Border key.
     */
    def setCellBorder(cell: PdfPCell, style: Style) {
        cell.setBorder(0)
        cell.setUseVariableBorders(true)
        style.get(List(Style.BorderLeft, Style.Border)) match {
            case Some(binfo) =>
                cell.setBorderWidthLeft(binfo.width)
                cell.setBorderColorLeft(binfo.color)
            case None =>
        }
        style.get(List(Style.BorderTop, Style.Border)) match {
            case Some(binfo) =>
                cell.setBorderWidthTop(binfo.width)
                cell.setBorderColorTop(binfo.color)
            case None =>
        }
        style.get(List(Style.BorderRight, Style.Border)) match {
            case Some(binfo) =>
                cell.setBorderWidthRight(binfo.width)
                cell.setBorderColorRight(binfo.color)
            case None =>
        }
        style.get(List(Style.BorderBottom, Style.Border)) match {
            case Some(binfo) =>
                cell.setBorderWidthBottom(binfo.width)
                cell.setBorderColorBottom(binfo.color)
            case None =>
        }
    }

    /**
     * These are iText's alignment codes: 0 is left, 1 is center and 2 is right. The match is
     * case-sensitive, and anything else aligns left.
     */
    def getAlign(align: String) = align match {
        case "center" => 1
        case "right" => 2
        case _ => 0
    }
}
