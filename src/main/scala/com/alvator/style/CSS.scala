/*
 * Turns a Style into an inline CSS declaration string. build passes each attribute/value pair of
 * the style's map through getCSS, drops pairs that produce nothing, and joins the rest with "; ".
 * Font names go through the function given to the constructor, and colours are written as six hex
 * digits by CSS.color.
 */
package com.alvator.style

import java.awt.Color

class CSS(val fontName: String => String)
{
	def build(s: Style): String = {
	 	s.map.map(getCSS).filter(s => s.length > 0).mkString("; ")
	}

	def getCSS(attrValue: (Attribute[_], Any)): String = {
		import CSS._
		import Style._

		attrValue match {
		case (Background, Some(bg: Color)) => "background-color: #" + color(bg)
		case (Foreground, Some(fg: Color)) => "color: #" + color(fg)
		case (FontName, name: String) => "font-family: " + fontName(name)
		case (FontSize, sz: Int) => "font-size: " + sz + "pt"
		case (FontBold, true) => "font-weight: bold"
		case (FontItalic, true) => "font-style: italic"
		case (BorderTop, Some(info: BorderInfo)) => "border-top: " + info.width + "px solid #" + color(info.color)
		case (BorderLeft, Some(info: BorderInfo)) => "border-left: " + info.width + "px solid #" + color(info.color)
		case (BorderBottom, Some(info: BorderInfo)) => "border-bottom: " + info.width + "px solid #" + color(info.color)
		case (BorderRight, Some(info: BorderInfo)) => "border-right: " + info.width + "px solid #" + color(info.color)
		case (Border, Some(info: BorderInfo)) => "border: " + info.width + "px solid #" + color(info.color)
		// Pairs that match no case give "", for example FontBold false, Background None, or a
		// FontSize stored as a non-Int. build then filters these out, so they leave no stray
		// separators.
		case _ => ""
		}
	}
}

object CSS
{
	/**
	 * Masking with 0xFFFFFF drops the alpha byte. Pure blue (0x0000FF) becomes "ff", which padding
	 * turns into "0000ff".
	 */
	def color(c: Color): String = {
		val s = (c.getRGB & 0xFFFFFF).toHexString
		// pad to six hex digits
		"0" * (6 - s.length) + s
	}
}
