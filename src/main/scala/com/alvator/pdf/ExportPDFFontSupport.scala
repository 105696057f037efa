package com.alvator.pdf

import java.awt.Color
import java.awt.Font._
import java.awt.font.TextAttribute
import java.io._

import scala.collection.JavaConversions._
import scala.collection.mutable.HashMap

import com.lowagie.text.Font
import com.lowagie.text.pdf._

import com.alvator.arch.Elixir
import com.alvator.report2.physical.pdf._
import com.alvator.style._

object ExportPDFFontSupport {
  
  val rf = Elixir.get(classOf[com.alvator.report2.IRenderFactory])
  val fontsPath = if(rf == null) null else rf.getProperty("alvator.fonts.path")
  
  /**
   * Built once when the object is first used. Type 1 names are registered first, then fonts from
   * the configured directory. The directory step is skipped when the path is unset or does not
   * exist.
   */
  private val DefaultFontMapper = {
    val mapper = new PDFFontMapper
    registerType1Fonts(mapper)
    if(fontsPath != null && new File(fontsPath).exists) 
      mapper insertDirectory fontsPath
    mapper
  }
  
  // Each caller gets its own clone of the shared mapper.
  def defaultFontMapper = DefaultFontMapper.clone.asInstanceOf[PDFFontMapper]
  
  type FontData = (PDFFontMapper, Style, String)
  
  /**
   * The key holds the mapper instance, so each mapper gets its own entries. Entries are never
   * removed.
   */
  val cachedFonts = new HashMap[FontData, Font]
  def getFont(fontMapper: PDFFontMapper, style: Style, fontName: String => String): Font = {
    val actualFontName = fontName(style get Style.FontName)
    
    // Only font-relevant attributes form the cache key.
    val relevantStyle = new Style(style.map filter (kv => isRelevantStyle(kv._1)))

    val tuple = (fontMapper, relevantStyle, actualFontName)
    // buildFont runs only on a cache miss. Later calls with an equal key reuse the first Font
    // built.
    cachedFonts.getOrElseUpdate(tuple,
      buildFont(fontMapper, fontMapper awtToPdf getAWTFont(style, actualFontName), style)
    )
  }
  
  private def isRelevantStyle(attr:Attribute[_]) = attr match {
    case _:FontAttribute => true
    case Style.Foreground => true
    case _ => false
  }
  
  private def getAWTFont(style: Style, fontName: String) = {
    val map = new java.util.HashMap[TextAttribute, AnyRef]
    map.put(TextAttribute.FAMILY,  fontName)
    // FontSize is read as a Float, and the same cast is made in buildFont.
    map.put(TextAttribute.SIZE,    java.lang.Float.valueOf(style.get(Style.FontSize).asInstanceOf[Float]))
    val bold = if (style.get(Style.FontBold)) TextAttribute.WEIGHT_BOLD else TextAttribute.WEIGHT_REGULAR
    val italic = if (style.get(Style.FontItalic)) TextAttribute.POSTURE_OBLIQUE else TextAttribute.POSTURE_REGULAR
    map.put(TextAttribute.WEIGHT,  bold)
    map.put(TextAttribute.POSTURE, italic)
    new java.awt.Font(map)
  }
  
  def buildFont(fm: PDFFontMapper, baseFont: BaseFont, style: Style) = {
    var fontStyle = 0

    // If (baseFont is a TTC font) or (using non-embedded CJK font),
    // then use java fontStyle to set font to italic and/or bold.
    // Otherwise, ignore font style since PDF font should already be the correct style.

    val ttcFont = (fm.getTTCList contains baseFont.getPostscriptFontName)
    if (ttcFont || "UnicodeBigUnmarked" == baseFont.getEncoding) {
      // TTC font or CJK font not embedded
      if (style.get(Style.FontItalic)) fontStyle = fontStyle  | ITALIC
      if (style.get(Style.FontBold))   fontStyle = fontStyle  | BOLD
    }
    // Text with no foreground set is drawn in black.
    val fontColor = (style get Style.Foreground) getOrElse Color.BLACK
    new Font(baseFont, (style get Style.FontSize).asInstanceOf[Float], fontStyle, fontColor);
  }
  
  /**
   * Registers the four Courier and four Times variants by name. They use CP1252 and are not
   * embedded.
   */
  private def registerType1Fonts(dfm: DefaultFontMapper) = {
    val TYPE1_PDF_FONTS = 
      "Courier" :: "Courier-Bold" :: "Courier-Oblique" :: "Courier-BoldOblique" :: 
      "Times-Roman" :: "Times-Bold" :: "Times-Italic" :: "Times-BoldItalic" :: Nil
  
    // register Type 1 fonts
    for (s <- TYPE1_PDF_FONTS) {
      val baseFP = new com.lowagie.text.pdf.DefaultFontMapper.BaseFontParameters(s)
      baseFP.encoding = BaseFont.CP1252
      baseFP.embedded = false
      dfm.putName(s, baseFP)
    }
  }
}

/**
 * Each instance owns a separate clone of the shared mapper, so CJK and encoding mappings stay per
 * instance.
 */
class ExportPDFFontSupport(config: PresentationConfig) {

  val cjkURL = config get "CJKMappingURL"
  
  val fontMapper = buildFontMapper

  private def buildFontMapper = {
    // Use clone of DefaultFontMapper so any instance-specific Map.put's will not affect others.
    val dfm = cjkURL match {
      case Some(url) =>
        val dfm = ExportPDFFontSupport.defaultFontMapper
        // register CJK font aliases mapping
        PDFGenerator.registerCJKFontMap(url, dfm)
        dfm

      case None =>
        ExportPDFFontSupport.defaultFontMapper
    }
    // apply font encoding aliases mapping
    val rf = Elixir.get(classOf[com.alvator.report2.IRenderFactory])
    // Encoding aliases are applied only when a render factory is registered.
    if(rf != null) dfm mapFontEncoding Map[String, String]() ++ (rf.getPDFFontEncodingMap)
    
    dfm
  }
}
