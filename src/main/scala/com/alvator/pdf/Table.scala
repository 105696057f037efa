/*
 * Sizes a cell structure once at construction, then records how much width the header columns and
 * how much height the header rows take.
 */
package com.alvator.pdf

import com.alvator.cell._
import com.alvator.page.Twips

class Table(val cellStructure: CellStructure, cellModel: PDFCellModel) {
    /**
     * A missing property counts as zero headers.
     */
    val rowHeaderCount: Int = cellStructure.properties.getOrElse("RowHeaderCount", 0).asInstanceOf[Int]
    val columnHeaderCount: Int = cellStructure.properties.getOrElse("ColumnHeaderCount", 0).asInstanceOf[Int]
    val sizer = new CellSizer(cellStructure, cellModel)
    val (widths, heights) = sizer.determineSizes()
    sizer.applySizes(widths, heights)
    /**
     * For example, widths 100, 50 and 200 with rowHeaderCount 2 give fixedLeft 150.
     */
    val fixedLeft = widths.iterator.take(rowHeaderCount).foldLeft(Twips.zero)(_ + _)
    val fixedTop = heights.iterator.take(columnHeaderCount).foldLeft(Twips.zero)(_ + _)
    val extractor = new CellExtractor(cellStructure)
}
