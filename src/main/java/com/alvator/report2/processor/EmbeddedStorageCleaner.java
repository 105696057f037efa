/*
 * Expands the Embedded_Storage attribute of model elements into child elements, or removes it,
 * choosing the handling from Class_Name. Multi-row cache viewers get one multi-row-column child
 * per group of four bar-separated values. Table viewers get one storage child per section, with
 * attributes taken from mapped entry names. For checkbox and barcode models a blank storage
 * attribute is dropped, and any content is kept and a warning is logged.
 */
package com.alvator.report2.processor;

import org.jdom2.Element;
import com.alvator.report2.RenderConstants;
import com.alvator.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class EmbeddedStorageCleaner extends DocumentProcessor implements RenderConstants {

  public static final String TABLE_CLASS = "com.alvator.report.customplugin.cachetableview.TableDataCacheViewer";
  public static final String MRDC_CLASS = "com.alvator.report.customplugin.cacheview.MultiRowDataCacheViewer";
  public static final String CHECKBOX_CLASS = "com.alvator.report.customplugin.checkbox.CheckBoxPluginComponent";
  public static final String BARCODE_CLASS = "com.alvator.report.customplugin.barcode.BarcodeView";
  public static final String CHART_CLASS = "com.alvator.report.customplugin.barcode.BarcodeView";

  public static final char BAR = '|';

  public static final String LEFT = "L";
  public static final String CENTER = "C";
  public static final String RIGHT = "R";

  public void processElement(Element e)
  {
    // The Class_Name checks run in order and the first match wins; the Chart branch matches on the
    // Name attribute instead.
    if (e.getName().equals("model")) {
      if (TABLE_CLASS.equals(e.getAttributeValue("Class_Name"))) {
        processTableEmbeddedStorage(e);
      }
      else if (MRDC_CLASS.equals(e.getAttributeValue("Class_Name"))) {
        processMRDCEmbeddedStorage(e);
      }
      else if (CHECKBOX_CLASS.equals(e.getAttributeValue("Class_Name"))) {
        processCheckBoxEmbeddedStorage(e);
      }
      else if (BARCODE_CLASS.equals(e.getAttributeValue("Class_Name"))) {
        processBarcodeEmbeddedStorage(e);
      }
      else if ("Chart".equals(e.getAttributeValue("Name"))) {
        processChartEmbeddedStorage(e);
      }
    }
  }

  private static void processMRDCEmbeddedStorage(Element e)
  {
    String es = e.getAttributeValue("Embedded_Storage");
    String[] values = StringUtil.arrayOfSubstrings(es, BAR);
    // Each pass consumes four values through the ++i steps, namely field, start, end and alignment
    // code, so "Qty|0|10|R" yields Field=Qty, Start=0, End=10 and Text_Align=Right.
    for (int i = 0; i < values.length; i++) {
      Element col = new Element("multi-row-column", NS_RML);
      col.setAttribute("Field", values[i]);
      col.setAttribute("Start", values[++i]);
      col.setAttribute("End", values[++i]);
      col.setAttribute("Text_Align", align(values[++i]));
      e.addContent(col);
    }
  }

  /**
   * Maps the codes L, C and R to Left, Center and Right; any other code is returned unchanged.
   */
  private static String align(String s)
  {
    if (s.equals(LEFT)) {
      return "Left";
    }
    if (s.equals(CENTER)) {
      return "Center";
    }
    if (s.equals(RIGHT)) {
      return "Right";
    }
    return s;
  }

  private static void processCheckBoxEmbeddedStorage(Element e)
  {
    String value = e.getAttributeValue("Embedded_Storage");
    // Null or whitespace-only storage is removed; anything else is kept and only logged.
    if (value != null && value.trim().length() != 0) {
      m_Log.warn("Unexpected Embedded_Storage in CheckBox");
    }
    else {
      e.removeAttribute("Embedded_Storage");
    }
  }

  private static void processBarcodeEmbeddedStorage(Element e)
  {
    String value = e.getAttributeValue("Embedded_Storage");
    // Same rule as for checkboxes.
    if (value != null && value.trim().length() != 0) {
      m_Log.warn("Unexpected Embedded_Storage in Barcode");
    }
    else {
      e.removeAttribute("Embedded_Storage");
    }
  }

  private static void processChartEmbeddedStorage(Element e)
  {
  }

  private static void processTableEmbeddedStorage(Element e)
  {
    String es = e.getAttributeValue("Embedded_Storage");
    String[] sections = StringUtil.arrayOfSubstrings(es, '\u00c7');
    for (int i = 0; i < sections.length; i++) {
      Element storage = new Element("storage", NS_RML);
      // The storage child is attached before it is filled, so an empty section still yields an
      // empty storage element.
      e.addContent(storage);
      String[] values = StringUtil.arrayOfSubstrings(sections[i], '\u00b2');
      for (int j = 0; j < values.length; j++) {
        String[] items = StringUtil.arrayOfSubstrings(values[j], '\u00b3');
        // An entry needs at least three items: items[0] names the attribute, items[2] is its
        // value, and items[1] is not used. A later entry with the same mapped name overwrites an
        // earlier one on the same storage element.
        if (items.length > 2) {
          storage.setAttribute(name(items[0]), items[2]);
        }
      }
    }
  }

  private static Logger m_Log = Logger.getLogger(EmbeddedStorageCleaner.class);

  /**
   * Looks the name up in the map; an unmapped name is logged and has its spaces turned into
   * underscores, so "page size" becomes "page_size".
   */
  private static String name(String s)
  {
    String val = m_NameMap.get(s);
    if (val != null) {
      return val;
    }
    m_Log.warn("No name mapping for " + s);
    return s.replace(' ', '_');
  }

  /**
   * Identity entries such as LB or Cache_Name let those names pass through without a warning.
   */
  private static Map<String,String> m_NameMap = new HashMap<String,String>();

  static {
    m_NameMap.put("name", "Name");
    m_NameMap.put("bgcolor", "Back_Color");
    m_NameMap.put("Cache_Name", "Cache_Name");
    m_NameMap.put("transparent", "Transparent");
    m_NameMap.put("Border_Width", "Border_Width");
    m_NameMap.put("Border_Color", "Border_Color");
    m_NameMap.put("Control_Source", "Control_Source");
    m_NameMap.put("hide-duplicate", "Hide_Duplicates");
    m_NameMap.put("width", "Width");
    m_NameMap.put("height", "Height");
    m_NameMap.put("Cell_Type", "Cell_Type");
    m_NameMap.put("static", "Static");
    m_NameMap.put("Alignment", "Text_Align");
    m_NameMap.put("font-weight", "Font_Weight");
    m_NameMap.put("font-underline", "Font_Underline");
    m_NameMap.put("font-color", "Font_Color");
    m_NameMap.put("font-style", "Font_Style");
    m_NameMap.put("font-family", "Font_Family");
    m_NameMap.put("font-size", "Font_Size");
    m_NameMap.put("LB", "LB");
    m_NameMap.put("BB", "BB");
    m_NameMap.put("TB", "TB");
    m_NameMap.put("RB", "RB");
    m_NameMap.put("Locale", "Locale");
    m_NameMap.put("Format", "Format");
    m_NameMap.put("word_wrap", "Auto_Wrap");
    m_NameMap.put("Header", "Header");
    m_NameMap.put("Footer", "Footer");
    m_NameMap.put("Display_Table", "Display_Table");
  }

}
