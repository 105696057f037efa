package com.alvator.adhoc.report.config

import scala.xml._

import com.alvator.adhoc.report._
import com.alvator.data2._
import com.alvator.util.Format

class DerivedExpression(val javascript: String, val id: String, val dataType: DataType,
                        val format: Option[Format], val align: Option[String]) extends ValueHolder {
  val dsId = id

  def xml: Node = <derived-exp id={id} type={dataType.getTypeName} format={format.map(x => Text(x.toString))} align={align.map(x => Text(x))}>{javascript}</derived-exp>

  def rename(newId: String): DerivedExpression  = new DerivedExpression(javascript, newId, dataType, format, align)
}

object DerivedExpression {
  import com.alvator.v2.XMLUtil.{textOrFail, textOrElse, text}

  val elementName = "derived-exp"

  def build(m: Node): DerivedExpression = {
    require(m.label == elementName)

    val javascript = m.text
    val id = textOrFail(m, "@id")
    val dataType = DataType.getInstance(textOrElse(m, "@type", "Double"))

    val format = text(m, "@format") match {
      case Some(txt) => Format.build(txt)
      case None => None
    }
    val align = text(m, "@align")
    new DerivedExpression(javascript, id, dataType, format, align)
  }

}
