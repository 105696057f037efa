/*
 * Writes every cell structure as CSV in UTF-8, one line per row; text cells are passed through
 * justText and double-quoted, and any other cell becomes an empty field.
 */
package com.alvator.csv

import com.alvator.adhoc.HyperlinkUtil._
import com.alvator.cell._

import java.io._

trait CSVHelper
{
    def cellStructures : List[CellStructure]

    def output(os : OutputStream) : Unit =
    {
        val pw = new PrintWriter(new OutputStreamWriter(os, "UTF-8"))
        cellStructures.foreach(outputCellStructure(pw, _))
        // Flushes but does not close, so the caller still owns the stream.
        pw.flush()
    }

    def outputCellStructure(pw : PrintWriter, cs : CellStructure) = {
        for (r<-cs.rows.iterator) {
            pw.println(r.cells.map(buildCell(_)).mkString(","))
        }
    }

    def buildCell(cell : Cell) : String =
    {
        cell.data match {
            case st : SpannedText => quote(strip(st.contents.map(_.text).mkString))
            case t : Text => quote(strip(t.text))
            case _ => ""
        }
    }

    def strip(s : String) = justText(s)
    /**
     * Doubles embedded quotes before wrapping, e.g. a"b becomes "a""b".
     */
    def quote(s : String) = {
        "\"" + s.replace("\"", "\"\"") + "\""
    }
}
