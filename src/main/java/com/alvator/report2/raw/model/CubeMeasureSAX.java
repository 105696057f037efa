/*
 * Builds a CubeMeasure from SAX parse events. The constructor creates an empty CubeMeasure and
 * registers it with the base class as the raw model element. doStart reads the measure's own
 * attributes from its opening tag and hands nested format and cell-render elements to new delegate
 * parsers. doEnd then takes each delegate's finished object and attaches it to the measure. Every
 * other element name goes to the base class, which also supplies the delegate field and the
 * attributes-initialized flag.
 */
package com.alvator.report2.raw.model;

import com.alvator.sax.BeanUtil;

import java.util.Locale;

import org.xml.sax.Attributes;

public class CubeMeasureSAX extends RawModelElementSAX {
  /**
   * Uses "cube-measure" as the element name, the same name CubeMeasureSAXOut.getTagName writes.
   */
  public CubeMeasureSAX() {
    this("cube-measure");
  }
  
  /**
   * The tag given here is the element name whose opening tag supplies the measure's attributes, so
   * a measure written under another name by the tagged output overload can be read back.
   */
  public CubeMeasureSAX(String tag) {
    m_Tag = tag;
    setCubeMeasure(new CubeMeasure());
  }
  
  public String getTag() {
    return m_Tag;
  }
  
  /**
   * Keeps the typed reference for this class and registers the same object with the base class, so
   * both levels fill one instance.
   */
  protected void setCubeMeasure(CubeMeasure obj) {
    m_CubeMeasure = obj;
    setRawModelElement(obj);
  }
  
  public Object getObject() {
    return m_CubeMeasure;
  }
  
  /**
   * The tag check comes first and applies only while attributes are uninitialized, so a later
   * element with the same name falls through to the other branches. Each format or cell-render
   * start replaces the delegate with a new parser, and the matching doEnd reads its result.
   */
  protected void doStart(String localName, Attributes atts) {
    if ((!m_AttributesInitialized) && (localName.equals(m_Tag))) {
      initAttributes(atts);
    } else if (localName.equals("format")) {
      m_Delegate = new FormatSAX("format");
    } else if (localName.equals("cell-render")) {
      m_Delegate = new CellRenderSAX("cell-render");
    } else {
      super.doStart(localName, atts);
    }
  }
  
  /**
   * An absent string attribute is passed on as null and overwrites the field, while absent flag,
   * number and locale attributes leave the field untouched. Flags are true only for the exact text
   * "Yes", so "yes" or "true" give false. Numbers go through Integer.valueOf, so "12" sets 12
   * while "12pt" throws NumberFormatException.
   */
  protected void initAttributes(Attributes atts) {
    m_CubeMeasure.setName(atts.getValue("name"));
    m_CubeMeasure.setFunction(atts.getValue("function"));
    m_CubeMeasure.setPattern(atts.getValue("pattern"));
    m_CubeMeasure.setTextAlignment(atts.getValue("text-align"));
    m_CubeMeasure.setIconAlignment(atts.getValue("icon-align"));
    {
      String str = atts.getValue("show-text");
      if (str != null) {
        m_CubeMeasure.setShowText("Yes".equals(str) ? Boolean.TRUE : Boolean.FALSE);
      }
    }
    {
      String str = atts.getValue("show-icon");
      if (str != null) {
        m_CubeMeasure.setShowIcon("Yes".equals(str) ? Boolean.TRUE : Boolean.FALSE);
      }
    }
    {
      // The locale is set only when BeanUtil.buildLocale returns non-null for the attribute text.
      String str = atts.getValue("locale");
      Locale v = BeanUtil.buildLocale(str);
      if (v != null) {
        m_CubeMeasure.setLocale(v);
      }
    }
    m_CubeMeasure.setBackgroundColor(atts.getValue("background-color"));
    m_CubeMeasure.setFontName(atts.getValue("font-name"));
    {
      String str = atts.getValue("font-size");
      if (str != null) {
        m_CubeMeasure.setFontSize(Integer.valueOf(str));
      }
    }
    {
      String str = atts.getValue("font-bold");
      if (str != null) {
        m_CubeMeasure.setFontBold("Yes".equals(str) ? Boolean.TRUE : Boolean.FALSE);
      }
    }
    {
      String str = atts.getValue("font-italic");
      if (str != null) {
        m_CubeMeasure.setFontItalic("Yes".equals(str) ? Boolean.TRUE : Boolean.FALSE);
      }
    }
    m_CubeMeasure.setFontColor(atts.getValue("font-color"));
    {
      String str = atts.getValue("font-underline");
      if (str != null) {
        m_CubeMeasure.setFontUnderline("Yes".equals(str) ? Boolean.TRUE : Boolean.FALSE);
      }
    }
    {
      String str = atts.getValue("font-strikethrough");
      if (str != null) {
        m_CubeMeasure.setFontStrikethrough("Yes".equals(str) ? Boolean.TRUE : Boolean.FALSE);
      }
    }
    {
      String str = atts.getValue("padding-left");
      if (str != null) {
        m_CubeMeasure.setPaddingLeft(Integer.valueOf(str));
      }
    }
    {
      String str = atts.getValue("padding-right");
      if (str != null) {
        m_CubeMeasure.setPaddingRight(Integer.valueOf(str));
      }
    }
    {
      String str = atts.getValue("padding-top");
      if (str != null) {
        m_CubeMeasure.setPaddingTop(Integer.valueOf(str));
      }
    }
    {
      String str = atts.getValue("padding-bottom");
      if (str != null) {
        m_CubeMeasure.setPaddingBottom(Integer.valueOf(str));
      }
    }
    m_CubeMeasure.setBorderStyle(atts.getValue("border-style"));
    {
      String str = atts.getValue("border-width");
      if (str != null) {
        m_CubeMeasure.setBorderWidth(Integer.valueOf(str));
      }
    }
    m_CubeMeasure.setBorderColor(atts.getValue("border-color"));
    {
      String str = atts.getValue("border-left");
      if (str != null) {
        m_CubeMeasure.setBorderLeft("Yes".equals(str) ? Boolean.TRUE : Boolean.FALSE);
      }
    }
    {
      String str = atts.getValue("border-right");
      if (str != null) {
        m_CubeMeasure.setBorderRight("Yes".equals(str) ? Boolean.TRUE : Boolean.FALSE);
      }
    }
    {
      String str = atts.getValue("border-top");
      if (str != null) {
        m_CubeMeasure.setBorderTop("Yes".equals(str) ? Boolean.TRUE : Boolean.FALSE);
      }
    }
    {
      String str = atts.getValue("border-bottom");
      if (str != null) {
        m_CubeMeasure.setBorderBottom("Yes".equals(str) ? Boolean.TRUE : Boolean.FALSE);
      }
    }
    m_CubeMeasure.setWidthOverrideType(atts.getValue("width-override-type"));
    {
      String str = atts.getValue("width-override");
      if (str != null) {
        m_CubeMeasure.setWidthOverride(Integer.valueOf(str));
      }
    }
    // The base class reads its own attributes after this class's.
    super.initAttributes(atts);
  }
  
  /**
   * The casts expect the delegate created in doStart for the same element name. A second format
   * element replaces the first, while each cell-render is added to the list.
   */
  protected void doEnd(String localName) {
    if (localName.equals("format")) {
      m_CubeMeasure.setFormat((Format) m_Delegate.getObject());      
    } else if (localName.equals("cell-render")) {
      CellRender value = (CellRender) m_Delegate.getObject();
      m_CubeMeasure.addCellRender(value);
    } else {
      super.doEnd(localName);
    }
  }
  
  protected CubeMeasure m_CubeMeasure;
  private String m_Tag;
}
