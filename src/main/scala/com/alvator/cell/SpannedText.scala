/*
 * Content made of styled Spans, each being text with optional foreground and background colours.
 */
package com.alvator.cell

class Span(val text: String, val fg : Option[String], val bg : Option[String]) extends Content {
  def this(txt : String) = this(txt, None, None)
}

class SpannedText(val contents: List[Span], val style: String) extends Content {
  /**
   * For example, spans "a" and "b" give Span(a,b); an Action span also appends its script in
   * brackets.
   */
  override def toString() = 
    contents.map(span => span.text + (span match {
                    case action : Action =>
                      "[" + action.getScript().getOrElse("") + "]"
                    case _ => ""})).mkString("Span(", ",", ")")
  
}
