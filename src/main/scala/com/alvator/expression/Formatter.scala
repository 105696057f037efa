/*
 * Turns an expression tree back into infix text by recursive matching, adding parentheses only for
 * Group; the JavaScript variant writes identifiers bare.
 */
package com.alvator.expression

trait Formatter
{
    def format(ex : Expression) : String =
    {
        ex match {
            case Empty => ""
            case Num(value) => value.toString
            case Group(expr) => "(" + format(expr) + ")"
            case Add(lhs, rhs) => format(lhs) + "+" + format(rhs)
            case Sub(lhs, rhs) => format(lhs) + "-" + format(rhs)
            case Mul(lhs, rhs) => format(lhs) + "*" + format(rhs)
            case Div(lhs, rhs) => format(lhs) + "/" + format(rhs)
            case Id(id) => "[" + id + "]"
        }
    }
}

object DefaultFormatter extends Formatter
object JavaScriptFormatter extends Formatter
{
    override def format(ex : Expression) = ex match {
        case Id(id) => id
        // super.format recurses through format, which dispatches back here, so nested identifiers
        // also lose their brackets: Add(Id(x), Id(y)) gives x+y.
        case _ => super.format(ex)
    }
}
