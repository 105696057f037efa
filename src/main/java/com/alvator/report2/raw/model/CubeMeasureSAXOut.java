/*
 * Writes a CubeMeasure back out as SAX events, the reverse of CubeMeasureSAX. Each output call
 * builds the full attribute set first, then starts the element, writes the single format child,
 * then the cell-render list, and ends the element. Most attributes are read by slot index from the
 * bean's local property values, offset by CubeMeasure.getIndexOffset(). buildAttributes,
 * outputChild and outputChildren each call the base class's version as well, so inherited
 * attributes follow this class's while inherited children come before its own.
 */
package com.alvator.report2.raw.model;

import com.alvator.sax.IBean;
import com.alvator.sax.ISAXOut;

import java.util.Locale;

import org.xml.sax.helpers.AttributesImpl;

public class CubeMeasureSAXOut extends RawModelElementSAXOut {
  public String getTagName() {
    return "cube-measure";
  }
  
  /**
   * Uses the bean's own tag name for both start and end events; the attributes must be complete
   * before startElement because they are passed with it.
   */
  public void output(ISAXOut outputter, IBean b) {
    CubeMeasure bean = (CubeMeasure) b;
    AttributesImpl attrs = new AttributesImpl();
    buildAttributes(bean, attrs);
    outputter.startElement(b.getTagName(), attrs);
    outputChild(outputter, bean);
    outputChildren(outputter, bean);
    outputter.endElement(b.getTagName());
  }
  
  /**
   * Same sequence as the other overload but under a caller-chosen element name, which
   * CubeMeasureSAX reads back when constructed with that tag.
   */
  public void output(ISAXOut outputter, IBean b, String tag) {
    CubeMeasure bean = (CubeMeasure) b;
    AttributesImpl attrs = new AttributesImpl();
    buildAttributes(bean, attrs);
    outputter.startElement(tag, attrs);
    outputChild(outputter, bean);
    outputChildren(outputter, bean);
    outputter.endElement(tag);
  }
  
  /**
   * Each attribute is added only when its value is non-null, so unset properties produce no
   * attribute. Name, function and pattern use the bean's getters; all the others read a slot
   * directly, where slot n sits at getIndexOffset() + n - 1. For example, with an offset of 10,
   * text-align is read from slot 10 and width-override from slot 36.
   */
  public void buildAttributes(CubeMeasure bean, AttributesImpl attrs) {
    {
      String v = bean.getName();
      if (v != null) {
        String key = "name";
        attrs.addAttribute("", key, key, "CDATA", v);
      }
    }
    {
      String v = bean.getFunction();
      if (v != null) {
        String key = "function";
        attrs.addAttribute("", key, key, "CDATA", v);
      }
    }
    {
      String v = bean.getPattern();
      if (v != null) {
        String key = "pattern";
        attrs.addAttribute("", key, key, "CDATA", v);
      }
    }
    {
      // Slots from offset + 0 onward follow the order of the parser's attributes; each cast throws
      // ClassCastException if a slot holds a different type.
      int index = CubeMeasure.getIndexOffset() + 1;
      String v = (String) bean.getLocalPropertyValue(index - 1);
      if (v != null) {
        String key = "text-align";
        attrs.addAttribute("", key, key, "CDATA", v);
      }
    }
    {
      int index = CubeMeasure.getIndexOffset() + 2;
      String v = (String) bean.getLocalPropertyValue(index - 1);
      if (v != null) {
        String key = "icon-align";
        attrs.addAttribute("", key, key, "CDATA", v);
      }
    }
    {
      // Booleans are written as "Yes" or "No"; the parser treats only "Yes" as true, so both
      // values read back unchanged.
      String key = "show-text";
      int index = CubeMeasure.getIndexOffset() + 3;
      Boolean v = (Boolean) bean.getLocalPropertyValue(index - 1);
      if (v != null) {
        attrs.addAttribute("", key, key, "CDATA", v.booleanValue() ? "Yes" : "No");
      }
    }
    {
      String key = "show-icon";
      int index = CubeMeasure.getIndexOffset() + 4;
      Boolean v = (Boolean) bean.getLocalPropertyValue(index - 1);
      if (v != null) {
        attrs.addAttribute("", key, key, "CDATA", v.booleanValue() ? "Yes" : "No");
      }
    }
    {
      // Written with Locale.toString, for example "en_US".
      String key = "locale";
      int index = CubeMeasure.getIndexOffset() + 5;
      Locale v = (Locale) bean.getLocalPropertyValue(index - 1);
      if (v != null) {
        attrs.addAttribute("", key, key, "CDATA", v.toString());
      }
    }
    {
      // Slot offset + 5 is skipped between locale and background-color because it holds the format
      // child written in outputChild.
      int index = CubeMeasure.getIndexOffset() + 7;
      String v = (String) bean.getLocalPropertyValue(index - 1);
      if (v != null) {
        String key = "background-color";
        attrs.addAttribute("", key, key, "CDATA", v);
      }
    }
    {
      int index = CubeMeasure.getIndexOffset() + 8;
      String v = (String) bean.getLocalPropertyValue(index - 1);
      if (v != null) {
        String key = "font-name";
        attrs.addAttribute("", key, key, "CDATA", v);
      }
    }
    {
      // Integers are written in decimal with toString, which Integer.valueOf in the parser reads
      // back.
      String key = "font-size";
      int index = CubeMeasure.getIndexOffset() + 9;
      Integer v = (Integer) bean.getLocalPropertyValue(index - 1);
      if (v != null) {
        attrs.addAttribute("", key, key, "CDATA", v.toString());
      }
    }
    {
      String key = "font-bold";
      int index = CubeMeasure.getIndexOffset() + 10;
      Boolean v = (Boolean) bean.getLocalPropertyValue(index - 1);
      if (v != null) {
        attrs.addAttribute("", key, key, "CDATA", v.booleanValue() ? "Yes" : "No");
      }
    }
    {
      String key = "font-italic";
      int index = CubeMeasure.getIndexOffset() + 11;
      Boolean v = (Boolean) bean.getLocalPropertyValue(index - 1);
      if (v != null) {
        attrs.addAttribute("", key, key, "CDATA", v.booleanValue() ? "Yes" : "No");
      }
    }
    {
      int index = CubeMeasure.getIndexOffset() + 12;
      String v = (String) bean.getLocalPropertyValue(index - 1);
      if (v != null) {
        String key = "font-color";
        attrs.addAttribute("", key, key, "CDATA", v);
      }
    }
    {
      String key = "font-underline";
      int index = CubeMeasure.getIndexOffset() + 13;
      Boolean v = (Boolean) bean.getLocalPropertyValue(index - 1);
      if (v != null) {
        attrs.addAttribute("", key, key, "CDATA", v.booleanValue() ? "Yes" : "No");
      }
    }
    {
      String key = "font-strikethrough";
      int index = CubeMeasure.getIndexOffset() + 14;
      Boolean v = (Boolean) bean.getLocalPropertyValue(index - 1);
      if (v != null) {
        attrs.addAttribute("", key, key, "CDATA", v.booleanValue() ? "Yes" : "No");
      }
    }
    {
      String key = "padding-left";
      int index = CubeMeasure.getIndexOffset() + 15;
      Integer v = (Integer) bean.getLocalPropertyValue(index - 1);
      if (v != null) {
        attrs.addAttribute("", key, key, "CDATA", v.toString());
      }
    }
    {
      String key = "padding-right";
      int index = CubeMeasure.getIndexOffset() + 16;
      Integer v = (Integer) bean.getLocalPropertyValue(index - 1);
      if (v != null) {
        attrs.addAttribute("", key, key, "CDATA", v.toString());
      }
    }
    {
      String key = "padding-top";
      int index = CubeMeasure.getIndexOffset() + 17;
      Integer v = (Integer) bean.getLocalPropertyValue(index - 1);
      if (v != null) {
        attrs.addAttribute("", key, key, "CDATA", v.toString());
      }
    }
    {
      String key = "padding-bottom";
      int index = CubeMeasure.getIndexOffset() + 18;
      Integer v = (Integer) bean.getLocalPropertyValue(index - 1);
      if (v != null) {
        attrs.addAttribute("", key, key, "CDATA", v.toString());
      }
    }
    {
      int index = CubeMeasure.getIndexOffset() + 19;
      String v = (String) bean.getLocalPropertyValue(index - 1);
      if (v != null) {
        String key = "border-style";
        attrs.addAttribute("", key, key, "CDATA", v);
      }
    }
    {
      String key = "border-width";
      int index = CubeMeasure.getIndexOffset() + 20;
      Integer v = (Integer) bean.getLocalPropertyValue(index - 1);
      if (v != null) {
        attrs.addAttribute("", key, key, "CDATA", v.toString());
      }
    }
    {
      int index = CubeMeasure.getIndexOffset() + 21;
      String v = (String) bean.getLocalPropertyValue(index - 1);
      if (v != null) {
        String key = "border-color";
        attrs.addAttribute("", key, key, "CDATA", v);
      }
    }
    {
      String key = "border-left";
      int index = CubeMeasure.getIndexOffset() + 22;
      Boolean v = (Boolean) bean.getLocalPropertyValue(index - 1);
      if (v != null) {
        attrs.addAttribute("", key, key, "CDATA", v.booleanValue() ? "Yes" : "No");
      }
    }
    {
      String key = "border-right";
      int index = CubeMeasure.getIndexOffset() + 23;
      Boolean v = (Boolean) bean.getLocalPropertyValue(index - 1);
      if (v != null) {
        attrs.addAttribute("", key, key, "CDATA", v.booleanValue() ? "Yes" : "No");
      }
    }
    {
      String key = "border-top";
      int index = CubeMeasure.getIndexOffset() + 24;
      Boolean v = (Boolean) bean.getLocalPropertyValue(index - 1);
      if (v != null) {
        attrs.addAttribute("", key, key, "CDATA", v.booleanValue() ? "Yes" : "No");
      }
    }
    {
      String key = "border-bottom";
      int index = CubeMeasure.getIndexOffset() + 25;
      Boolean v = (Boolean) bean.getLocalPropertyValue(index - 1);
      if (v != null) {
        attrs.addAttribute("", key, key, "CDATA", v.booleanValue() ? "Yes" : "No");
      }
    }
    {
      int index = CubeMeasure.getIndexOffset() + 26;
      String v = (String) bean.getLocalPropertyValue(index - 1);
      if (v != null) {
        String key = "width-override-type";
        attrs.addAttribute("", key, key, "CDATA", v);
      }
    }
    {
      String key = "width-override";
      int index = CubeMeasure.getIndexOffset() + 27;
      Integer v = (Integer) bean.getLocalPropertyValue(index - 1);
      if (v != null) {
        attrs.addAttribute("", key, key, "CDATA", v.toString());
      }
    }
    // The base class's attributes are appended after this class's.
    super.buildAttributes(bean, attrs);
  }
  
  /**
   * Runs the base class's single children first, then writes the format bean from slot offset + 5
   * under the element name "format", which CubeMeasureSAX hands to FormatSAX.
   */
  public void outputChild(ISAXOut outputter, CubeMeasure bean) {
    super.outputChild(outputter, bean);
    {
      int index = CubeMeasure.getIndexOffset() + 6;
      IBean v = (IBean) bean.getLocalPropertyValue(index - 1);
      if (v != null) {
        outputter.output(v, "format");
      }
    }
  }
  
  /**
   * The cell-render iterator is passed as a whole to the outputter after the base class's
   * children; on reading, each one comes back through CellRenderSAX and addCellRender.
   */
  public void outputChildren(ISAXOut outputter, CubeMeasure bean) {
    super.outputChildren(outputter, bean);
    outputter.output(bean.getCellRenderIterator());
  }
  
}
