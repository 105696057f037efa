package com.alvator.expression

import scala.util.parsing.combinator._

class ExpressionParser extends JavaTokenParsers {
  type T = Expression

  def validate(s: String): Boolean         = doParse(s).successful
  def parse(s: String): ParseResult[T]     = doParse(s.trim)
  // Blank input parses to Empty instead of failing
  private def doParse(s: String)           = { val txt = s.trim; if (txt == "") Success(Empty, null) else parseAll(expr, txt) }

  /**
   * The * combinator folds to the left, so "8-2-1" parses as Sub(Sub(8,2),1), not Sub(8,Sub(2,1)).
   */
  def expr: Parser[T] = term*(
    "+" ^^^ { (lhs:T, rhs:T) => Add(lhs, rhs) } |
    "-" ^^^ { (lhs:T, rhs:T) => Sub(lhs, rhs) }
  )
  /**
   * Terms are parsed inside expr, so "1+2*3" groups as Add(1, Mul(2,3)).
   */
  def term: Parser[T] = factor*(
    "*" ^^^ { (lhs:T, rhs:T) => Mul(lhs, rhs) } |
    "/" ^^^ { (lhs:T, rhs:T) => Div(lhs, rhs) }
  )
  // An identifier may also be written in square brackets; the brackets are stripped
  def factor: Parser[T] = ("("~>expr<~")" ^^{ e => Group(e) }) | ("""\[[^\]]+\]""".r ^^ { s => Id(s.substring(1, s.length-1)) }) | (decimalNumber ^^ { n => Num(n.toDouble) }) | (ident ^^ { s => Id(s) })
}
