/*
 * Writes a Grid bean as one SAX element. buildAttributes turns the bean's non-null property slots
 * into string attributes. outputChild then writes the format and control-source beans as nested
 * elements, before outputChildren hands off to the superclass. Each property is read by position:
 * Grid.getIndexOffset() plus a one-based slot number minus one. Slots 1 to 4 and 7 to 15 become
 * attributes, while slots 5 and 6 become child elements. Grid attributes are added before the
 * superclass ones, and all child content is written between startElement and endElement.
 */
package com.alvator.report2.raw.model;

import com.alvator.sax.IBean;
import com.alvator.sax.ISAXOut;

import java.util.Locale;

import org.xml.sax.helpers.AttributesImpl;

public class GridSAXOut
  extends TextElementSAXOut
{
  /**
   * Element name reported for grids; the two output methods take the element name from the bean or
   * from the caller instead.
   */
  public String getTagName()
  {
    return "grid";
  }
  
  /**
   * b must be a Grid or the cast throws ClassCastException. The fixed order start, child,
   * children, end keeps every nested element inside this one.
   */
  public void output(ISAXOut outputter, IBean b)
  {
    Grid bean = (Grid)b;
    AttributesImpl attrs = new AttributesImpl();
    buildAttributes(bean, attrs);
    outputter.startElement(b.getTagName(), attrs);
    outputChild(outputter, bean);
    outputChildren(outputter, bean);
    outputter.endElement(b.getTagName());
  }
  
  /**
   * Same as the other overload except that the element is named by the caller's tag instead of the
   * bean's own tag name.
   */
  public void output(ISAXOut outputter, IBean b, String tag)
  {
    Grid bean = (Grid)b;
    AttributesImpl attrs = new AttributesImpl();
    buildAttributes(bean, attrs);
    outputter.startElement(tag, attrs);
    outputChild(outputter, bean);
    outputChildren(outputter, bean);
    outputter.endElement(tag);
  }
  
  /**
   * Appends one CDATA attribute for each non-null slot and omits null slots entirely, so unset
   * properties leave no trace in the output. Booleans are written as "Yes" or "No", and Locale and
   * Integer values by toString. Slot example: if the offset were 10, auto-wrap would read slot 10
   * + 2 - 1 = 11.
   */
  public void buildAttributes(Grid bean, AttributesImpl attrs)
  {
    String localeName = "locale";
    int localeOffset = Grid.getIndexOffset();
    Locale localeValue = (Locale)bean.getLocalPropertyValue(localeOffset + 1 - 1);
    if (localeValue != null) {
      attrs.addAttribute("", localeName, localeName, "CDATA", localeValue.toString());
    }
    String autoWrapName = "auto-wrap";
    int autoWrapOffset = Grid.getIndexOffset();
    Boolean autoWrapValue = (Boolean)bean.getLocalPropertyValue(autoWrapOffset + 2 - 1);
    if (autoWrapValue != null) {
      attrs.addAttribute("", autoWrapName, autoWrapName, "CDATA", autoWrapValue.booleanValue() ? "Yes" : "No");
    }
    int lineGridModeOffset = Grid.getIndexOffset();
    String lineGridModeValue = (String)bean.getLocalPropertyValue(lineGridModeOffset + 3 - 1);
    if (lineGridModeValue != null)
    {
      String lineGridModeName = "line-grid-mode";
      attrs.addAttribute("", lineGridModeName, lineGridModeName, "CDATA", lineGridModeValue);
    }
    int lineGridProgressionOffset = Grid.getIndexOffset();
    String lineGridProgressionValue = (String)bean.getLocalPropertyValue(lineGridProgressionOffset + 4 - 1);
    if (lineGridProgressionValue != null)
    {
      String lineGridProgressionName = "line-grid-progression";
      attrs.addAttribute("", lineGridProgressionName, lineGridProgressionName, "CDATA", lineGridProgressionValue);
    }
    int writingModeOffset = Grid.getIndexOffset();
    // The slot number jumps from 4 to 7 because slots 5 and 6 hold beans that outputChild writes
    // as elements, not attributes.
    String writingModeValue = (String)bean.getLocalPropertyValue(writingModeOffset + 7 - 1);
    if (writingModeValue != null)
    {
      String writingModeName = "writing-mode";
      attrs.addAttribute("", writingModeName, writingModeName, "CDATA", writingModeValue);
    }
    int glyphOrientationOffset = Grid.getIndexOffset();
    String glyphOrientationValue = (String)bean.getLocalPropertyValue(glyphOrientationOffset + 8 - 1);
    if (glyphOrientationValue != null)
    {
      String glyphOrientationName = "glyph-orientation";
      attrs.addAttribute("", glyphOrientationName, glyphOrientationName, "CDATA", glyphOrientationValue);
    }
    int boxColorOffset = Grid.getIndexOffset();
    String boxColorValue = (String)bean.getLocalPropertyValue(boxColorOffset + 9 - 1);
    if (boxColorValue != null)
    {
      String boxColorName = "box-color";
      attrs.addAttribute("", boxColorName, boxColorName, "CDATA", boxColorValue);
    }
    String boxBorderSideName = "box-border-side";
    int boxBorderSideOffset = Grid.getIndexOffset();
    Boolean boxBorderSideValue = (Boolean)bean.getLocalPropertyValue(boxBorderSideOffset + 10 - 1);
    if (boxBorderSideValue != null) {
      attrs.addAttribute("", boxBorderSideName, boxBorderSideName, "CDATA", boxBorderSideValue.booleanValue() ? "Yes" : "No");
    }
    String boxBorderTopName = "box-border-top";
    int boxBorderTopOffset = Grid.getIndexOffset();
    Boolean boxBorderTopValue = (Boolean)bean.getLocalPropertyValue(boxBorderTopOffset + 11 - 1);
    if (boxBorderTopValue != null) {
      attrs.addAttribute("", boxBorderTopName, boxBorderTopName, "CDATA", boxBorderTopValue.booleanValue() ? "Yes" : "No");
    }
    String boxBorderBottomName = "box-border-bottom";
    int boxBorderBottomOffset = Grid.getIndexOffset();
    Boolean boxBorderBottomValue = (Boolean)bean.getLocalPropertyValue(boxBorderBottomOffset + 12 - 1);
    if (boxBorderBottomValue != null) {
      attrs.addAttribute("", boxBorderBottomName, boxBorderBottomName, "CDATA", boxBorderBottomValue.booleanValue() ? "Yes" : "No");
    }
    String boxBorderHeightName = "box-border-height";
    int boxBorderHeightOffset = Grid.getIndexOffset();
    Integer boxBorderHeightValue = (Integer)bean.getLocalPropertyValue(boxBorderHeightOffset + 13 - 1);
    if (boxBorderHeightValue != null) {
      attrs.addAttribute("", boxBorderHeightName, boxBorderHeightName, "CDATA", boxBorderHeightValue.toString());
    }
    String charOffsetXName = "char-offset-x";
    int charOffsetXOffset = Grid.getIndexOffset();
    Integer charOffsetXValue = (Integer)bean.getLocalPropertyValue(charOffsetXOffset + 14 - 1);
    if (charOffsetXValue != null) {
      attrs.addAttribute("", charOffsetXName, charOffsetXName, "CDATA", charOffsetXValue.toString());
    }
    String charOffsetYName = "char-offset-y";
    int charOffsetYOffset = Grid.getIndexOffset();
    Integer charOffsetYValue = (Integer)bean.getLocalPropertyValue(charOffsetYOffset + 15 - 1);
    if (charOffsetYValue != null) {
      attrs.addAttribute("", charOffsetYName, charOffsetYName, "CDATA", charOffsetYValue.toString());
    }
    // Superclass attributes are appended after the grid ones, so they come later in the attribute
    // list.
    super.buildAttributes(bean, attrs);
  }
  
  /**
   * Superclass child content is written first. Then format and control-source are written as
   * nested elements under those fixed names, each skipped when its slot is null.
   */
  public void outputChild(ISAXOut outputter, Grid bean)
  {
    super.outputChild(outputter, bean);
    int formatOffset = Grid.getIndexOffset();
    IBean format = (IBean)bean.getLocalPropertyValue(formatOffset + 5 - 1);
    // Slot 5 is offset + 5 - 1, the format bean.
    if (format != null) {
      outputter.output(format, "format");
    }
    int controlSourceOffset = Grid.getIndexOffset();
    IBean controlSource = (IBean)bean.getLocalPropertyValue(controlSourceOffset + 6 - 1);
    if (controlSource != null) {
      outputter.output(controlSource, "control-source");
    }
  }
  
  /**
   * Delegates unchanged to the superclass; output calls it after outputChild.
   */
  public void outputChildren(ISAXOut outputter, Grid bean)
  {
    super.outputChildren(outputter, bean);
  }
}
