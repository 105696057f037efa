/*
 * Merges several GlintPrintable parts into one print job whose pages run end to end under a single
 * global page index. buildRanges gives each part a span of global indices that starts at the
 * running page total. findRange maps a global index to its PrintableRange and caches the last hit.
 * PrintableRange subtracts its offset and passes the local page index on to its part.
 */
package com.alvator.glint.print

import java.awt.Graphics
import java.awt.print._

import org.apache.log4j.Logger

/**
  * print graphics pages.
  * take a list of GlintPrintable objects.
  */
class GlintPrintables(val glintPrintables: List[GlintPrintable])
  extends Printable with Pageable {
  val logger = Logger.getLogger(classOf[GlintPrintables])

  import GlintPrintables._
  /**
   * Sums the page counts of all parts; an empty list gives 0.
   */
  val totalPages = glintPrintables.foldLeft(0) { (a, b) ⇒ {
    a + b.getNumberOfPages
  }

  }

  /**
   * For example, parts of 3 and 2 pages get ranges 0 until 3 and 3 until 5.
   */
  val listOfPrintableRanges: List[PrintableRange] = buildRanges(glintPrintables)

  override def print(graphics: Graphics, pageFormat: PageFormat, pageIndex: Int): Int = {
    findRange(pageIndex) match {
      case Some(pr) ⇒
        pr.print(graphics, pageFormat, pageIndex)
      // An index outside every range throws PrinterException.
      case None ⇒ throw new PrinterException
    }
  }
  override def getNumberOfPages(): Int = totalPages

  override def getPageFormat(pageIndex: Int): PageFormat = {
    findRange(pageIndex) match {
      case Some(pr) ⇒ pr.getPageFormat(pageIndex)
      case None ⇒ {
        logger.error(s"Unable to get $pageIndex, total page $getNumberOfPages ")
        throw new IndexOutOfBoundsException
      }
    }
  }

  /**
   * Holds the last looked-up index with its range, so asking again for that index skips the scan;
   * a miss resets it to None.
   */
  var currentPrintable: Option[(Int, PrintableRange)] = None

  override def getPrintable(pageIndex: Int): Printable = {
    findRange(pageIndex) match {
      case Some(pr) ⇒ pr
      case None => throw new IndexOutOfBoundsException
    }
  }

  def findRange(pageIndex: Int): Option[PrintableRange] = {
    def scanRange = {
      val test = listOfPrintableRanges.map(r ⇒ {
        if (r.range.contains(pageIndex))
          Some(r)
        else
          None
      })
      // Takes the first range that contains the index; a part with zero pages has an empty range
      // and never matches.
      test.flatten.headOption
    }
    val n = currentPrintable match {
      case Some((page, pr)) ⇒ {
        if (page == pageIndex) {
          Some(pr)
        } else
          scanRange
      }
      case None ⇒ scanRange
    }
    currentPrintable = n  map { rp ⇒ (pageIndex, rp)}
    n

  }

}

object GlintPrintables {
  def buildRanges(glintPrintables: List[GlintPrintable]) = {
    var offSet = 0
    glintPrintables.map(gp ⇒ {
      val start = offSet
      val end = offSet + gp.getNumberOfPages
      // The end is excluded, so neighbouring parts never share an index.
      val range = Range(start, end)
      println(s"range $range")
      val pr = PrintableRange(gp, range, offSet)
      offSet = end
      pr
    })
  }
}

case class PrintableRange(glintPrintable: GlintPrintable,
                           range: Range,
                           offSet: Int) extends Printable with Pageable {
  def page(pageIndex: Int) = {
    // With offSet 3, global index 4 becomes local page 1.
    pageIndex - offSet
  }

  override def getNumberOfPages(): Int = glintPrintable.getNumberOfPages
  override def getPageFormat(pageIndex: Int): PageFormat =glintPrintable.getPageFormat(page(pageIndex))

  override def getPrintable(pageIndex: Int): Printable = glintPrintable.getPrintable(page(pageIndex))

  override def print(graphics: Graphics, pageFormat: PageFormat, pageIndex: Int): Int = {
    glintPrintable.print(graphics, pageFormat, page(pageIndex))
  }
}
