package com.alvator.data.universe

import com.alvator.data2.attributes.PrimaryKey
import com.alvator.data2.{DataAttribute, Data2Constants}
import com.alvator.v2.XMLUtil._
import com.alvator.v2.xml.XMLContent
import scala.xml._

import scala.collection.JavaConversions._

object DataAttributes {

  def apply(xml: Elem): DataAttributes = {
    val name = textOrFail(xml, "@name")
    val jdom = XMLContent(xml).jdom
    val attrs = jdom.getChildren("attribute", Data2Constants.NS_DATASOURCE).map(DataAttribute.newDataAttribute)
    new DataAttributes(name, Map.empty[String, DataAttribute] ++ attrs.map(a => a.getName -> a))
  }

  def apply(name: String, d2: com.alvator.data2.DataAttributes): DataAttributes = {
    new DataAttributes(name, Map.empty[String, DataAttribute] ++ d2.getAttributes.map(a => a.getName -> a))
  }

  def pkAttrs(): com.alvator.data2.DataAttributes = (new DataAttributes("pk") + new PrimaryKey).toData2

  def emptyAttrs(): com.alvator.data2.DataAttributes = new com.alvator.data2.DataAttributes
}

class DataAttributes(val name: String, val attrs: Map[String, DataAttribute] = Map.empty) {

  def +(attr: DataAttribute) = new DataAttributes(name, attrs + (attr.getName -> attr))

  def -(attr: DataAttribute) = new DataAttributes(name, attrs - attr.getName)

  def xml(): Elem = {
    <attributes name={name}>
                      {attrs.values map { attr => XMLContent(attr.getElement).xml }}
                    </attributes>
  }

  def toData2(): com.alvator.data2.DataAttributes = {

    val ret = new com.alvator.data2.DataAttributes

    attrs.values foreach {
      attribute => ret.addAttribute(attribute)
    }
    ret
  }
}
