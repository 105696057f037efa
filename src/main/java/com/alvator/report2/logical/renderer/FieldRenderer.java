/*
 * Turns a raw text field into logical layout elements. For a visible field it fetches and formats
 * the value and applies duplicate hiding. It then reuses cached lines from the context's
 * FieldCache or wraps the text with TextWrapper2, and finally stamps URLs and grows or shrinks the
 * enclosing rectangle. renderViews does the same across a model view and its linked views, handing
 * the text each box could not hold to the next box. Hidden fields still have script control
 * sources evaluated.
 */
package com.alvator.report2.logical.renderer;

import com.alvator.data2.ArgumentMap;
import com.alvator.report2.data.ControlSourceProcessor;
import com.alvator.report2.logical.DuplicateDetector;
import com.alvator.report2.logical.ITextWrapper;
import com.alvator.report2.logical.LogicalRenderContext;
import com.alvator.report2.logical.RenderStack;
import com.alvator.report2.logical.RenderUtil;
import com.alvator.report2.logical.ReportSubstitution;
import com.alvator.report2.logical.model.Empty;
import com.alvator.report2.logical.model.LogicalElement;
import com.alvator.report2.logical.model.Text;
import com.alvator.report2.raw.model.ControlSource;
import com.alvator.report2.raw.model.Field;
import com.alvator.report2.raw.model.Format;
import com.alvator.report2.raw.model.FormatUtil;
import com.alvator.report2.raw.model.ModelView;
import com.alvator.report2.raw.model.RawElement;
import com.alvator.report2.raw.model.RawModelElement;
import com.alvator.report2.script.ScriptEngine;
import com.alvator.util.StringUtil;

import java.awt.Rectangle;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.apache.log4j.Logger;

public class FieldRenderer extends BasicLogicalRenderer
  implements IModelViewRenderer {
  
  public void render(LogicalRenderContext cxt, RawModelElement element) {
    Field raw = (Field)element;
    if (raw.isVisible()) {
      String value = getValue(cxt, raw);

      // For an empty value, a shrinkable field emits a heightless Empty marker and stops; any
      // other field continues layout with an empty string.
      if (value == null || value.length() == 0) {
        if (raw.isShrinkable()) {
          Rectangle rc = getInsetBorder(raw);
          Empty empty = new Empty();
          empty.setRaw(raw);
          empty.setId(raw.getName());
          empty.setLeft(rc.x);
          empty.setWidth(rc.width);
          empty.setTop(rc.y);
          cxt.addElement(empty);
          return;
        }
        value = "";
      }

      // With hiding on, the value shown is whatever hideDuplicate returns; otherwise the value is
      // only recorded with the detector.
      boolean hideDuplicates = raw.isHideDuplicates();
      DuplicateDetector dd = cxt.getDuplicateDetector();
      if (hideDuplicates) {
        value = dd.hideDuplicate(element, value);
      } else {
        dd.rememberDuplicate(element, value);
      }

      com.alvator.report2.logical.model.Rectangle rect = buildRect(raw);
      
      rect.setNoClip(true);

      FieldCache fc = cxt.getFieldCache();

      java.awt.Rectangle rc = getInsetBorder(raw);

      List<LogicalElement> textList = null;
      // A lookup returns null for unknown, stale or uncacheable values, which sends control to
      // fresh layout.
      textList = fc.lookup(raw, value);

      if (textList == null) {
        // Flow is off here, so the leftover text returned by layoutText is ignored.
        layoutText(cxt, raw, rect, rc, value, false);
        // only unrotated layouts without a first-line indent are cached
        if (raw.getOrientation() == 0 && raw.getFirstLineIndent() == 0) {
          fc.store(raw, value, rect.getLogicalElementList());
        }
      } else {
        // Each cached copy is bound to this field and moved to the inset border's left edge; any
        // other geometry is whatever the copy kept.
        for (LogicalElement le : textList) {
          Text txt = (Text)le;
          txt.setRaw(raw);
          rect.addLogicalElement(txt);
          txt.setLeft(rc.x);
        }
      }

      // URLs are substituted on every render, after either branch, so cached lines also receive
      // the current values.
      setURLs(raw, rect.getLogicalElementList());

      RenderUtil.growShrinkRectangle(rect);

      cxt.addElement(rect);

    } else {

      // A hidden field whose control source is of type "Script" still has its script evaluated.
      ControlSource src = raw.getControlSource();
      if ("Script".equals(src.getType())) {
        ScriptEngine se = RenderStack.current().getScriptEngine();
        se.evaluate(src.getText());
      }

    }
  }

  public void renderViews(LogicalRenderContext cxt, ModelView mv) {
    Field raw = (Field)mv.getModel();

    if (mv.isVisible()) {

      String value = getValue(cxt, raw);

      if (value == null || value.length() == 0) {
        // Unlike render, an empty value always yields an Empty here. It keeps the box height
        // unless the field is shrinkable.
        Rectangle rc = getInsetBorder(mv);
        Empty empty = new Empty();
        empty.setRaw(raw);
        empty.setId(raw.getName());
        empty.setLeft(rc.x);
        empty.setWidth(rc.width);
        empty.setTop(rc.y);
        if (!raw.isShrinkable()) {
          empty.setHeight(rc.height);
        }
        cxt.addElement(empty);
        return;
      }

      // The loop starts on the model view itself (viewPos -1) and then visits getView(0) through
      // getView(viewCount - 1), laying out the remaining text with flow on each time. It stops
      // when no text is left or after the last view, and any text still remaining is dropped.
      // Example: with viewCount 2, passes run on mv, view 0 and view 1, so at most three
      // rectangles are added.
      RawElement view = mv;
      int viewPos = -1;
      int viewCount = mv.getViewCount();
      while (true) {

        com.alvator.report2.logical.model.Rectangle rect = buildRect(view);

        if (StringUtil.notEmpty(value)) {

          Rectangle rc = getInsetBorder(view);
          value = layoutText(cxt, raw, rect, rc, value, true);

          setURLs(raw, rect.getLogicalElementList());

        }

        RenderUtil.growShrinkRectangle(rect);
        cxt.addElement(rect);

        if (StringUtil.isEmpty(value)) {
          return;
        }

        viewPos++;
        if (viewPos == viewCount) {
          return;
        }

        view = mv.getView(viewPos);
      }
    } else {

      // Unlike render, a hidden field here evaluates its control source only when the text starts
      // with "=", whatever its type.
      String controlSource = raw.getControlSource().getText();
      if (controlSource.startsWith("=")) {
        ScriptEngine se = RenderStack.current().getScriptEngine();
        se.evaluate(controlSource);
      }
    }
  }

  /**
   * This is read once at class load; setting the property to any value makes the last lines of
   * justified paragraphs justify too.
   */
  static boolean JUSTIFY_ALL = (System.getProperty("elx.justify.all") != null);

  /**
   * Adds one Text per wrapped line to parent, carrying the line's rectangle and the field's font
   * settings. It returns the text the wrapper could not place, which renderViews passes on when
   * flow is true.
   */
  protected static String layoutText(LogicalRenderContext cxt, Field field,
	      com.alvator.report2.logical.model.Rectangle parent, Rectangle rc, String value, boolean flow) {
    TextWrapper2 tw = new TextWrapper2(cxt, field, rc, value);
    tw.setFlow(flow);
    tw.doLayout();

    String fontName = field.getFontName();
    boolean fontBold = field.isFontBold();
    boolean fontItalic = field.isFontItalic();
    int fontSize = field.getFontSize();
    boolean fontUnderline = field.isFontUnderline();
    boolean fontStrikethrough = field.isFontStrikethrough();
    String fontColor = field.getFontColor();
    // Remainder keeps the sign, so 450 becomes 90 while -90 stays -90.
    int fieldOrientation = field.getOrientation() % 360;
    String fieldAlign = field.getTextAlign();
    boolean isJustify = ("Justify".equals(fieldAlign));
    boolean isAutoWrap = cxt.isAutoWrap();

    Iterator<ITextWrapper.Text> it = tw.getLines();
    while (it.hasNext()) {
      ITextWrapper.Text text = it.next();

      Text out = new Text();
      out.setRaw(field);
      out.setLeft(text.rc.x);
      out.setWidth(text.rc.width);
      out.setTop(text.rc.y);
      out.setHeight(text.rc.height);
      // Ascent is truncated to int before it is scaled by 20; for example, 11.8 becomes 11 and
      // then 220.
      out.setAscent(20 * (int)text.layout.getAscent());
      out.setOrientation(fieldOrientation);

      // The last line of a justified paragraph is left-aligned only when auto wrap is on and
      // JUSTIFY_ALL is off; otherwise it keeps the field's alignment.
      if (isJustify && text.lastLineOfParagraph && !JUSTIFY_ALL && isAutoWrap) {
        out.setTextAlign("Left");
      } else {
        out.setTextAlign(fieldAlign);
      }

      out.setFontName(fontName);
      out.setFontBold(fontBold);
      out.setFontItalic(fontItalic);
      out.setFontSize(fontSize);
      out.setFontUnderline(fontUnderline);
      out.setFontStrikethrough(fontStrikethrough);
      out.setFontColor(fontColor);
      out.setText(text.line);
      parent.addLogicalElement(out);
    }

    return tw.getRemainingText();
  }

  /**
   * The three URL strings are substituted once and shared by every line; each element must be a
   * Text.
   */
  protected void setURLs(Field field, List<LogicalElement> list) {
    ArgumentMap.ICallback callback = new ReportSubstitution();
    String url = ArgumentMap.substitute(field.getURL(), callback);
    String urlDescription = ArgumentMap.substitute(field.getURLDescription(), callback);
    String urlTarget = ArgumentMap.substitute(field.getURLTarget(), callback);

    for (LogicalElement e : list) {
      Text txt = (Text)e;
      txt.setURL(url);
      txt.setURLDescription(urlDescription);
      txt.setURLTarget(urlTarget);
    }
  }

  /**
   * Strings pass through unformatted. Other values go through the field's Format unless it is
   * absent or of type "None". The formatter is built lazily from the format and the field's locale
   * and stored back on the Format for reuse. A value the formatter rejects is logged and yields
   * "<ERROR>"; a null value stays null.
   */
  protected String getValue(LogicalRenderContext cxt, Field raw) {
    Object value = ControlSourceProcessor.getData(raw.getControlSource());
    if (value != null && !(value instanceof String)) {
      Format format = raw.getFormat();
      if (format != null && !"None".equals(format.getType())) {
        java.text.Format formatter = format.getFormatter();
        if (formatter == null) {
          Locale locale = raw.getLocale();
          formatter = FormatUtil.buildFormatter(format, locale);
          format.setFormatter(formatter);
        }
        try {
          if (formatter != null) {
            value = formatter.format(value);
          }
        } catch (IllegalArgumentException ex) {
          ControlSource src = raw.getControlSource();
          m_Log.error("Can't format " + value + " (" + src.getDisplayNameValue() + ") as " + format.getType());
          return "<ERROR>";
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
    Logger.getLogger(FieldRenderer.class);
  

}
