/*
 * Builds a grey cube style as a singleton whose methods each return a fresh Style from an
 * attribute map, drawing colours from palette values looked up once. Only header, cell and
 * pageHeader include the shared font map.
 */
package com.alvator.adhoc.cube.style;

import com.alvator.ui.StandardColor;
import com.alvator.style.{Style,BorderInfo,Attribute};

object GreySimple extends CubeStyle {
  import CubeStyle._;
  import Style._;

  val name = "Simple Grey";
  
  val white = StandardColor.lookup("white");
  val black = StandardColor.lookup("black");
  val title = StandardColor.lookup("rgb(184,184,184)");
  val hdr = StandardColor.lookup("rgb(102,102,102)");
  val ftr = StandardColor.lookup("rgb(153,153,153)");
  val odd = StandardColor.lookup("rgb(226,226,226)");
  val even = StandardColor.lookup("rgb(243,243,243)");
  
  val True = java.lang.Boolean.TRUE;
  
  /**
   * Font setting merged into other maps with ++, where a key repeated on the right side would win.
   */
  val base = Map[Attribute[_],AnyRef](
    FontName -> "default-font"
  );

  /**
   * A def, so each call builds a new Style instead of sharing one instance.
   */
  def header = new Style(base ++ Map(Border -> Some(BorderInfo(title, 1))));
  def columnHeader = new Style(Map(
    Background -> Some(hdr),
    Foreground -> Some(white)
  ));
  
  def columnValue = new Style(Map(
    Background -> Some(ftr),
    Foreground -> Some(white)
  ));

  def rowHeader = new Style(Map(
    Background -> Some(hdr),
    Foreground -> Some(white),
    Border -> Some(BorderInfo(ftr, 1))
  ));
  
  def rowValue = new Style(Map(
    Background -> Some(title),
    Foreground -> Some(white),
    Border -> Some(BorderInfo(ftr, 1))
  ));

  def cell = new Style(base ++ Map(Border -> Some(BorderInfo(title, 1))));
  /**
   * Odd rows get the darker grey (226) and even rows the lighter one (243).
   */
  def cellItemOdd = new Style(Map(Background -> Some(odd)));
  def cellItemEven = new Style(Map(Background -> Some(even)));
  
  def pageHeader = new Style(base);
}
