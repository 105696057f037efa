/*
 * Splits a CellStructure's rows into pages of at most pageRows rows, each page repeating the
 * header rows.
 */
package com.alvator.html

import com.alvator.cell.CellStructure

object VPaginator {
  
  def  paginate(cs: CellStructure, headerRowCount: Int, pageRows: Int): List[CellStructure] = {
    
    if(cs.rows.size <= pageRows) return List(cs)
    
    var headerRows = cs.rows.slice(0, headerRowCount)
    val bodyHeight = pageRows - headerRowCount
    if(bodyHeight < 0) throw new IllegalArgumentException("headerRowCount=" + headerRowCount + " pageRows=" + pageRows)
    
    // every page repeats the header rows, followed by the next slice of body rows
    val pages = 
      // With 10 rows, 2 header rows and pageRows 5, pages start at body rows 2, 5 and 8, and the
      // last page holds two body rows.
      for(i <- headerRowCount until cs.rows.size by bodyHeight) yield {
        val page = new CellStructure("page", cs.columns)
        page.rows ++= headerRows
        page.rows ++= cs.rows.slice(i, math.min(cs.rows.size, i + bodyHeight))
        page
      }
    
    pages.toList
  }
  
}
