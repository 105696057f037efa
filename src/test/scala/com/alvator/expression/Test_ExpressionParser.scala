/*
 * Checks the expression parser and tree from the outside: which strings parse, what tree and text
 * a parse yields, how identifiers are renamed, and how trees evaluate to doubles. Each test builds
 * a new `ExpressionParser`, calls `parse`, then inspects `successful`, the tree from `get`, or the
 * number from `eval` given the `cxt` lookup.
 */
package com.alvator.expression

import org.junit._
import Assert._

@Test
class Test_ExpressionParser
{
  @Test
  def pass() =
  {
    val parser = new ExpressionParser()
    
    assertTrue(parser.parse("1").successful)
    assertTrue(parser.parse("2+3").successful)
    assertTrue(parser.parse("3.1+4.2").successful)
    assertTrue(parser.parse("3.1 + 4.2").successful)
    assertTrue(parser.parse("2*(3+7)").successful)
    assertTrue(parser.parse("2 * (3+Hello)").successful)
    assertTrue(parser.parse("2*(3+Hello)").successful)
    assertTrue(parser.parse("2*( 3+Hello )").successful)
    assertTrue(parser.parse("[2000]-[1999]").successful)
    assertTrue(parser.parse("[Y2000]-[Y1999]").successful)
    assertTrue(parser.parse("[Hello World] * (3+Hello)").successful)
    // Bare identifiers may contain underscores, while bracketed ones also accept a colon, a space
    // or a hyphen.
    assertTrue(parser.parse("Count_unitsales/[Parent:Count_unitsales]").successful)
    assertTrue(parser.parse("Count_unitsales/[Parent:Count unitsales]").successful)
    assertTrue(parser.parse("Count_unitsales/[Parent:Count-unitsales]").successful)
  }

  @Test
  def useResult() =
  {
    val parser = new ExpressionParser()
    val result = parser.parse("2*(3+Hello)")
    
    assertTrue(result.successful)
    
    val exp = result.get

    // Parentheses survive as a `Group` node, and the literal 2 becomes a double, as the `toString`
    // check below shows with `2.0`.
    assertEquals(Mul(Num(2), Group(Add(Num(3),Id("Hello")))), exp)

    // Only one `Id` is found among the tree's `elements`, so the numbers and the operator nodes
    // are all filtered out.
    val ids = exp.elements.filter(_ match {
        case Id(_) => true
        case _ => false
      }).map(_.asInstanceOf[Id].id)
    
    assertEquals(1, ids.size)
    assertEquals("Hello", ids(0))

    assertEquals("Mul(Num(2.0),Group(Add(Num(3.0),Id(Hello))))", exp.toString)
  }

  @Test
  def removeSquareBrackets() =
  {
    val parser = new ExpressionParser()
    
    assertEquals(Id("Hello"), parser.parse("Hello").get)
    assertEquals(Id("Hello"), parser.parse("[Hello]").get)
    assertEquals(Id("Hello:World"), parser.parse("[Hello:World]").get)
  }

  @Test
  def renameIds() =
  {
    val parser = new ExpressionParser()
    val exp = parser.parse("Hello+World").get
    val fn = Map("Hello" -> "Goodbye", "World" -> "Universe")
    // `Map.get` gives an `Option`, so each name present in the map is replaced by its mapped
    // value.
    val exp2 = Expression.renameIds(exp, fn.get(_))

    assertEquals("Add(Id(Goodbye),Id(Universe))", exp2.toString)
  }
  
  // Values for ids during evaluation: A, B and C are known, anything else is NaN
  def cxt(s: String): Double =
    s match {
      case "A" => 1
      case "B" => 2
      case "C" => 3
      case _ => Double.NaN
    }
  
  @Test
  def evaluations() =
  {
    val parser = new ExpressionParser()

    assertEquals(10, parser.parse("1+2+3+4").get.eval(cxt), 0.001)
    // Multiplication binds tighter than addition: 2*3 is worked out first and 1+6 gives 7.
    assertEquals(7, parser.parse("1+2*3").get.eval(cxt), 0.001)
    assertEquals(7, parser.parse("1+(2*3)").get.eval(cxt), 0.001)
    assertEquals(9, parser.parse("(1+2)*3").get.eval(cxt), 0.001)
    assertEquals(7, parser.parse("2*3+1").get.eval(cxt), 0.001)
    assertEquals(7, parser.parse("(2*3)+1").get.eval(cxt), 0.001)
    assertEquals(8, parser.parse("2*(3+1)").get.eval(cxt), 0.001)
    assertEquals(2, parser.parse("2*3-4").get.eval(cxt), 0.001)
    // Division also precedes subtraction: 3/4 is 0.75, and 2-0.75 gives 1.25.
    assertEquals(1.25, parser.parse("2-3/4").get.eval(cxt), 0.001)
  }

  @Test
  def evaluationsWithIds() =
  {
    val parser = new ExpressionParser()

    assertEquals(6, parser.parse("A+B+C").get.eval(cxt), 0.001)
    assertEquals(7, parser.parse("A+B*C").get.eval(cxt), 0.001)
    // With A=1, B=2 and C=3, A/B is 0.5, and adding C gives 3.5.
    assertEquals(3.5, parser.parse("A/B+C").get.eval(cxt), 0.001)
  }

  @Test
  def evaluationsWithMissingIds() =
  {
    val parser = new ExpressionParser()

    // An unknown id yields NaN and the NaN carries through any arithmetic; JUnit's delta
    // comparison treats NaN as equal to NaN.
    assertEquals(Double.NaN, parser.parse("X").get.eval(cxt), 0.001)
    assertEquals(Double.NaN, parser.parse("A+B*X").get.eval(cxt), 0.001)
    assertEquals(Double.NaN, parser.parse("A/X+C").get.eval(cxt), 0.001)
  }

  @Test
  def fail() =
  {
    val parser = new ExpressionParser()

    // An expression that starts with an operator or with an unmatched closing parenthesis must
    // fail to parse.
    assertFalse(parser.parse("* (3+7)").successful)
    assertFalse(parser.parse(")* (3+7)").successful)
  }
}
