/*
 * Splits a sized table into page-sized blocks of data columns and rows, and rebuilds any block as
 * a cell structure that repeats the headers on the left and top. The span lists come from
 * buildSpans over the space left after the headers. merge then copies the corner, the two header
 * strips and the data block for one column span and one row span into a new structure.
 */
package com.alvator.pdf

import scala.collection.mutable.ListBuffer

import com.alvator.cell._
import com.alvator.page._

case class Span(from: Int, to: Int) {
    // Empty spans are rejected, so every span covers at least one index.
    require(from < to)
    val length = to - from
}

class TablePaginator(val table: Table, val page: Page) {
    val usableWidth = page.area.width - table.fixedLeft
    val usableHeight = page.area.height - table.fixedTop
    val horizontalSpans = TablePaginator.buildSpans(table.rowHeaderCount, table.widths.toList, usableWidth)
    val verticalSpans = TablePaginator.buildSpans(table.columnHeaderCount, table.heights.toList, usableHeight)
    val widths = for {
        span <- horizontalSpans
    } yield {
        val list = new ListBuffer[Twips]()
        0 until table.rowHeaderCount foreach (i => list += table.widths(i))
        span.from until span.to foreach (i => list += table.widths(i))
        // a single zero-width column is stretched to fill the page
        if (list.size == 1 && list(0) == Twips(0.0)) {
            list.clear()
            list += usableWidth
        }
        list.toArray
    }

    /**
     * Column headers go right of the row headers, row headers go below the column headers, and
     * data goes below and right of both.
     */
    def merge(hSpan: Span, vSpan: Span): CellStructure = {
        val width = table.rowHeaderCount + hSpan.length
        val height = table.columnHeaderCount + vSpan.length
        val ret = new CellStructure("Page", width)
        val merger = new CellMerger(ret)
        if (table.columnHeaderCount > 0) {
            val colHeader = table.extractor.get("ColHeader", hSpan.from, 0, hSpan.length, table.columnHeaderCount)
            merger.add(0, table.rowHeaderCount, colHeader)
        }
        if (table.rowHeaderCount > 0) {
            val rowHeader = table.extractor.get("RowHeader", 0, vSpan.from, table.rowHeaderCount, vSpan.length)
            merger.add(table.columnHeaderCount, 0, rowHeader)
        }
        if (table.rowHeaderCount > 0 && table.columnHeaderCount > 0) {
            val topLeft = table.extractor.get("TopLeft", 0, 0, table.rowHeaderCount, table.columnHeaderCount)
            merger.add(0, 0, topLeft)
        }
        val data = table.extractor.get("Data", hSpan.from, vSpan.from, hSpan.length, vSpan.length)
        merger.add(table.columnHeaderCount, table.rowHeaderCount, data)
        ret
    }
}

object TablePaginator {
    // converts lengths (after the header ones) into running totals and splits them into page-sized spans
    def buildSpans(from: Int, lengths: List[Twips], usable: Twips): List[Span] = {
        // Because total is mutated inside the comprehension, totals is a running sum: lengths 10,
        // 20 and 30 after the headers give 10, 30 and 60.
        var total = Twips.zero
        val totals = for {
            len <- lengths.drop(from)
        } yield {
            total += len
            total
        }
        takeLen(totals, from, Twips.zero, usable)
    }

    // each span takes at least one entry, then as many as fit within usable past the offset
    private def takeLen(totals: List[Twips], from: Int, offset: Twips, usable: Twips): List[Span] = {
        if (totals.isEmpty) {
            Nil
        } else {
            // Totals are measured from the end of the previous span. With usable 40 and totals 10,
            // 30, 60, the first chunk is 10 and 30, since 60 - 0 is not below 40. The next chunk
            // starts at offset 30 and holds 60. The head is always taken, so an entry wider than
            // usable still gets its own span.
            val chunk = totals.head :: totals.tail.takeWhile(_ - offset < usable)
            val chunkSize = chunk.size
            Span(from, from + chunkSize) :: takeLen(totals.drop(chunkSize), from + chunkSize, chunk.last, usable)
        }
    }
}
