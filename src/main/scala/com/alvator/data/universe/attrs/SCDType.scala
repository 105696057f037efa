package com.alvator.data.universe.attrs

import scala.xml.{Elem, Node}

import com.alvator.data.universe.TableAttribute
import com.alvator.v2.XMLUtil

object SCDType {
  val Name = "SCDType"

  /**
   * Reads `<attribute name="SCDType" type="1|2" surrogate=".." valid-from=".." valid-through=".."/>`;
   * a type other than 2 gives type 1.
   */
  def apply(xml: Node): SCDType = {
    val surrogate = XMLUtil.text(xml, "@surrogate").getOrElse("")
    XMLUtil.text(xml, "@type") match {
      case Some("2") =>
        SCDType2(surrogate, XMLUtil.text(xml, "@valid-from").getOrElse(""),
          XMLUtil.text(xml, "@valid-through").getOrElse(""))
      case _ => SCDType1(surrogate)
    }
  }
}

/**
 * How the table keeps the history of a slowly changing dimension. Type 1 overwrites rows; type 2
 * keeps old rows with the columns that bound their validity.
 */
sealed abstract class SCDType extends TableAttribute {
  def surrogateKeyField: String

  def id(): String = SCDType.Name

  def label(): String = AttributeLabels.label(SCDType.Name)
}

case class SCDType1(surrogateKeyField: String) extends SCDType {

  def displayValue(): String = "1: " + surrogateKeyField

  def xml(): Elem = <attribute name={SCDType.Name} type="1" surrogate={surrogateKeyField}/>
}

case class SCDType2(surrogateKeyField: String, validFromField: String, validThroughField: String) extends SCDType {

  def displayValue(): String = "2: " + surrogateKeyField + " (" + validFromField + " - " + validThroughField + ")"

  def xml(): Elem =
    <attribute name={SCDType.Name} type="2" surrogate={surrogateKeyField}
               valid-from={validFromField} valid-through={validThroughField}/>
}
