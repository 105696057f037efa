package com.alvator.opc.doc

import org.jdom2.{Element, Namespace}
import DOCConstants._

/**
 * Inline content of a paragraph: text runs, tabs and fields.
 */
trait Span {
  def toElements: List[Element]
}

object Span {
  private[doc] def w(name: String): Element = new Element(name, NsW)

  private[doc] def text(s: String): Element = {
    val t = w("t")
    t.setAttribute("space", "preserve", Namespace.XML_NAMESPACE)
    t.setText(clean(s))
    t
  }

  /** Drops characters XML cannot hold. */
  private[doc] def clean(s: String): String =
    s.filter(c => (c >= 0x20 && c < 0xFFFE) || c == '\t' || c == '\n' || c == '\r')
}

/** A run of plain text. */
class Run(val text: String) extends Span {
  def toElements: List[Element] = {
    val r = Span.w("r")
    r.addContent(Span.text(text))
    List(r)
  }
}

/** A tab character. */
object Tab extends Span {
  def toElements: List[Element] = {
    val r = Span.w("r")
    r.addContent(Span.w("tab"))
    List(r)
  }
}

/**
 * A field such as PAGE or DATE \@ "dd/MM/yyyy"; result is the text shown until the reader
 * updates the field.
 */
class Field(val instruction: String, val result: String) extends Span {
  def toElements: List[Element] = {
    def fldChar(t: String) = {
      val r = Span.w("r")
      val f = Span.w("fldChar")
      f.setAttribute("fldCharType", t, NsW)
      r.addContent(f)
      r
    }
    val instr = Span.w("r")
    val it = Span.w("instrText")
    it.setAttribute("space", "preserve", Namespace.XML_NAMESPACE)
    it.setText(" " + Span.clean(instruction) + " ")
    instr.addContent(it)
    val res = Span.w("r")
    res.addContent(Span.text(result))
    List(fldChar("begin"), instr, fldChar("separate"), res, fldChar("end"))
  }
}

object Field {
  val Page = new Field("PAGE", "1")
  val PageCount = new Field("NUMPAGES", "1")
}

/**
 * Something holding one paragraph of spans.
 */
trait SpanHolder {
  val spans = scala.collection.mutable.ListBuffer[Span]()

  def add(span: Span): Unit = spans += span

  /** The paragraph, with centre and right tab stops for a text area of the given width. */
  def paragraph(textWidth: Int): Element = {
    val p = Span.w("p")
    val pPr = Span.w("pPr")
    val tabs = Span.w("tabs")
    for ((kind, pos) <- List(("center", textWidth / 2), ("right", textWidth))) {
      val tab = Span.w("tab")
      tab.setAttribute("val", kind, NsW)
      tab.setAttribute("pos", pos.toString, NsW)
      tabs.addContent(tab)
    }
    pPr.addContent(tabs)
    p.addContent(pPr)
    spans foreach { s => s.toElements foreach { e => p.addContent(e) } }
    p
  }
}

/** A page header. */
class Header extends SpanHolder

/** A page footer. */
class Footer extends SpanHolder
