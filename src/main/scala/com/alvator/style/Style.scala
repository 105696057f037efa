/*
 * Stores styling values in an immutable map keyed by singleton Attribute objects. Each attribute
 * carries a typed default that is returned when its key is absent. Updates return a new Style
 * instead of changing the map. Values are stored untyped and cast back to the attribute's type
 * when read. Font-related keys carry the FontAttribute trait, so justFontParts can keep only
 * those.
 */
package com.alvator.style

import java.awt.Color
// A Key with a defaultValue for styles
class Attribute[T](val defaultValue: T)

//================================================================
// A Map from AttributeKey -> Value
//================================================================

case class Style(map: Map[Attribute[_], Any]) 
{ 
	import Style._

	def get[T](attr: Attribute[T]): T = cast(map.getOrElse(attr, attr.defaultValue))
	/**
	 * Returns the value of the first attribute in the list that is present in the map, or the last
	 * attribute's default if none are. getOrElse evaluates the tail only when the head is missing.
	 * With BorderTop :: Border and only Border set, the result is Border's value; with neither
	 * set, it is None.
	 */
	def get[T](list: List[Attribute[T]]): T = list match {
		case Nil => throw new IllegalArgumentException("Empty attribute list")
		case head :: Nil => get(head)
		case head :: tail => cast(map.getOrElse(head, get(tail)))
	}
	/**
	 * The value is not checked against T, so a wrong type only shows up when it is read back or
	 * when getCSS falls through to "".
	 */
	def withAttribute[T](attr: Attribute[T], value: AnyRef): Style =
		Style(map + ((attr,value)))

	def withBold: Style =
		Style(map + ((Style.FontBold,java.lang.Boolean.TRUE)))

	def justFontParts: Style = 
		Style(map.filter{case (attr,value) => isFontAttribute(attr)})
	
	private def cast[T](obj:Any) = obj.asInstanceOf[T]
}

//================================================================

object Style 
{
	object Background extends Attribute[Option[Color]](None)
	object Foreground extends Attribute[Option[Color]](None)

	object FontName extends Attribute[String]("default-font") with FontAttribute 
	object FontSize extends Attribute[Int](12) with FontAttribute
	object FontBold extends Attribute[Boolean](false) with FontAttribute
	object FontItalic extends Attribute[Boolean](false) with FontAttribute

	object Border extends Attribute[Option[BorderInfo]](None)
	object BorderTop extends Attribute[Option[BorderInfo]](None)
	object BorderLeft extends Attribute[Option[BorderInfo]](None)
	object BorderBottom extends Attribute[Option[BorderInfo]](None)
	object BorderRight extends Attribute[Option[BorderInfo]](None)

	/**
	 * Font membership is decided by the marker trait alone, so a new font attribute must mix in
	 * FontAttribute for justFontParts to keep it.
	 */
	def isFontAttribute(attr: Attribute[_]) = attr.isInstanceOf[FontAttribute] 
}

// Marks attributes that describe the font
trait FontAttribute
