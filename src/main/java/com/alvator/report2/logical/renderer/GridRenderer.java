/*
 * Renders a raw grid element as a logical grid inside a rectangle. The value comes from the
 * control source and is formatted; an empty value produces an Empty placeholder instead. Otherwise
 * the text, font, writing-mode, line-grid, box-border and character-offset settings are copied
 * from the raw grid to the logical one. A hidden grid with a script control source still has that
 * script evaluated.
 */
package com.alvator.report2.logical.renderer;

import com.alvator.report2.data.ControlSourceProcessor;
import com.alvator.report2.logical.LogicalRenderContext;
import com.alvator.report2.logical.RenderStack;
import com.alvator.report2.logical.model.Empty;
import com.alvator.report2.raw.model.ControlSource;
import com.alvator.report2.raw.model.Format;
import com.alvator.report2.raw.model.FormatUtil;
import com.alvator.report2.raw.model.Grid;
import com.alvator.report2.raw.model.RawModelElement;
import com.alvator.report2.script.ScriptEngine;

import java.awt.Rectangle;
import java.util.Locale;

import org.apache.log4j.Logger;

public class GridRenderer extends BasicLogicalRenderer {
  
  public void render(LogicalRenderContext cxt, RawModelElement element) {
    Grid raw = (Grid)element;
    if (raw.isVisible()) {

      String value = getValue(cxt, raw);

      boolean hasValue = true;
      if (value == null || value.length() == 0) {
        hasValue = false;
        Rectangle rc = getInsetBorder(raw);
        Empty empty = new Empty();
        empty.setRaw(raw);
        empty.setId(raw.getName());
        empty.setLeft(rc.x);
        empty.setWidth(rc.width);
        empty.setTop(rc.y);
        // A shrinkable grid's Empty gets no height so it can collapse; any other grid keeps the
        // inset border's height.
        if (!raw.isShrinkable()) {
          empty.setHeight(rc.height);
        }
        cxt.addElement(empty);
        return;
      }

      com.alvator.report2.logical.model.Rectangle rect = buildRect(raw);
      if (hasValue) {
        com.alvator.report2.logical.model.Grid log = new com.alvator.report2.logical.model.Grid();
        // The border inset is applied to the logical grid before its other properties are copied.
        insetBorder(raw, log);
        log.setRaw(raw);
        log.setWritingMode(raw.getWritingMode());
        log.setGlyphOrientation(raw.getGlyphOrientation());
        log.setLineGridMode(raw.getLineGridMode());
        log.setLineGridProgression(raw.getLineGridProgression());
        log.setFontBold(raw.isFontBold());
        log.setFontColor(raw.getFontColor());
        log.setFontItalic(raw.isFontItalic());
        log.setFontName(raw.getFontName());
        log.setFontSize(raw.getFontSize());
        log.setFontUnderline(raw.isFontUnderline());
        log.setFontStrikethrough(raw.isFontStrikethrough());
        log.setTextAlign(raw.getTextAlign());
        log.setText(value);
        // URL values are copied as they are, without the substitution that the detail and field
        // renderers apply.
        log.setURL(raw.getURL());
        log.setURLTarget(raw.getURLTarget());
        log.setURLDescription(raw.getURLDescription());
        log.setBoxBorderColor(raw.getBoxBorderColor());
        log.setBoxBorderSide(raw.isBoxBorderSide());
        log.setBoxBorderTop(raw.isBoxBorderTop());
        log.setBoxBorderBottom(raw.isBoxBorderBottom());
        log.setBoxBorderHeight(raw.getBoxBorderHeight());
        log.setCharacterOffsetX(raw.getCharacterOffsetX());
        log.setCharacterOffsetY(raw.getCharacterOffsetY());
        rect.addLogicalElement(log);
      }
      cxt.addElement(rect);

    } else {

      // A hidden grid whose control source is of type "Script" still has its script evaluated.
      ControlSource src = raw.getControlSource();
      if ("Script".equals(src.getType())) {
        ScriptEngine se = RenderStack.current().getScriptEngine();
        se.evaluate(src.getText());
      }
      
    }
  }

  /**
   * Unlike FieldRenderer.getValue, strings are formatted too, and formatter exceptions are not
   * caught, so an IllegalArgumentException from format reaches the caller. The formatter is built
   * lazily from the format and the grid's locale, then cached on the Format.
   */
  protected String getValue(LogicalRenderContext cxt, Grid raw) {
	Object value = ControlSourceProcessor.getData(raw.getControlSource());
    if (value != null) {
      Format format = raw.getFormat();
      if (format != null && !"None".equals(format.getType())) {
		java.text.Format formatter = format.getFormatter();
		if (formatter == null) {
		  Locale locale = raw.getLocale();
		  formatter = FormatUtil.buildFormatter(format, locale);
		  format.setFormatter(formatter);
        }
        if (formatter != null) {
          value = formatter.format(value);
        }
      }
    }

    if (value != null) {
      return String.valueOf(value);
    }
    return (String)value;
  }
  
  protected Logger getLog() {
    return m_Log;
  }

  
  private static Logger m_Log =
    Logger.getLogger(GridRenderer.class);
  

}
