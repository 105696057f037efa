/*
 * Builds a Content object from SAX events. Attributes are copied onto it in initAttributes, and
 * each known child element is handed to a new delegate reader whose finished object is attached to
 * the Content when that element closes. setContent must be called before parsing starts, because
 * every attribute and child is written straight into m_Content. Element names it does not
 * recognise, on both start and end, are passed to the BasicSAXDelegate base class.
 */
package com.alvator.perspective.model;

import com.alvator.sax.BasicSAXDelegate;

import org.xml.sax.Attributes;

/**
 * @see Content
 **/
public class ContentSAX
  extends BasicSAXDelegate
{
  /**
   * Target that parsing fills in and getObject returns; it must be supplied through setContent
   * before any event arrives.
   */
  protected Content m_Content;

  private String m_Tag;

  protected void setContent(Content obj) {
    m_Content = obj;
  }

  /**
   * Returns the Content being built, which a parent reader collects when the element closes, the
   * same way doEnd here collects its own children.
   */
  public Object getObject() {
    return m_Content;
  }

  /**
   * Each recognised child element gets a fresh delegate of the matching reader type, built with
   * the element's name as its tag. A repeated element, such as a second filter, therefore starts
   * from a new, empty object and does not reuse the previous one.
   */
  protected void doStart(String localName, Attributes atts) {
    if (!m_AttributesInitialized && localName.equals(m_Tag)) {
      initAttributes(atts);
    } else if (localName.equals("initial-selection")) {
      m_Delegate = new InitialSelectionSAX("initial-selection");

    } else if (localName.equals("on-render-begin")) {
      m_Delegate = new ScriptSAX("on-render-begin");

    } else if (localName.equals("on-render-end")) {
      m_Delegate = new ScriptSAX("on-render-end");

    } else if (localName.equals("filter")) {
      m_Delegate = new FilterSAX("filter");

    } else if (localName.equals("discard")) {
      m_Delegate = new DiscardSAX("discard");

    } else if (localName.equals("depends")) {
      m_Delegate = new DependsSAX("depends");

    } else if (localName.equals("param")) {
      m_Delegate = new ParameterSAX("param");

    } else if (localName.equals("group-definition")) {
      m_Delegate = new GroupDefinitionSAX("group-definition");

    } else {
      super.doStart(localName, atts);
    }
  }

  /**
   * Plain string attributes are set directly, so an absent one sets that property to null.
   * auto-refresh and the eight padding and margin values are set only when present; otherwise the
   * current value is kept.
   */
  protected void initAttributes(Attributes atts) {
    m_Content.setName(atts.getValue("name"));
    m_Content.setDataURL(atts.getValue("data"));
    m_Content.setTitle(atts.getValue("title"));

    // Only the exact text Yes turns auto-refresh on; any other present value, such as yes or true,
    // turns it off.
    String autoRefresh = atts.getValue("auto-refresh");
    if (autoRefresh != null) {
      m_Content.setAutoRefresh("Yes".equals(autoRefresh));
    }
    m_Content.setBackgroundColor(atts.getValue("background-color"));
    m_Content.setBorderName(atts.getValue("border-name"));
    m_Content.setBorderTitle(atts.getValue("border-title"));
    m_Content.setToolTip(atts.getValue("tool-tip"));

    // Every padding and margin value below is parsed the same way. A plain integer is used as is.
    // A value ending in pt has the suffix removed, is trimmed and is multiplied by 20, so 12pt
    // gives 240. Anything else leaves 0, and that 0 is still stored.
    String paddingLeft = atts.getValue("padding-left");
    if (paddingLeft != null) {
      int i = 0;
      try {
        i = Integer.parseInt(paddingLeft);
      } catch (NumberFormatException ex) {
        // Only the pt form is retried: a bad value without that suffix, such as 12px, gives 0
        // silently, while a bad pt value such as 1.5pt is logged before 0 is stored.
        if (paddingLeft.endsWith("pt")) {
          // Trimming allows a space before the unit, so 12 pt also gives 240.
          paddingLeft = paddingLeft.substring(0, paddingLeft.length() - 2).trim();
          try {
            i = Integer.parseInt(paddingLeft) * 20;
          } catch (NumberFormatException ex1) {
            m_Log.error("Can't process PaddingLeft : " + atts.getValue("padding-left"));
          }
        }
      }
      // Stored even when parsing failed, so an unreadable attribute resets the property to 0
      // instead of keeping its earlier value.
      m_Content.setPaddingLeft(i);
    }

    String paddingRight = atts.getValue("padding-right");
    if (paddingRight != null) {
      int i = 0;
      try {
        i = Integer.parseInt(paddingRight);
      } catch (NumberFormatException ex) {
        if (paddingRight.endsWith("pt")) {
          paddingRight = paddingRight.substring(0, paddingRight.length() - 2).trim();
          try {
            i = Integer.parseInt(paddingRight) * 20;
          } catch (NumberFormatException ex1) {
            m_Log.error("Can't process PaddingRight : " + atts.getValue("padding-right"));
          }
        }
      }
      m_Content.setPaddingRight(i);
    }

    String paddingTop = atts.getValue("padding-top");
    if (paddingTop != null) {
      int i = 0;
      try {
        i = Integer.parseInt(paddingTop);
      } catch (NumberFormatException ex) {
        if (paddingTop.endsWith("pt")) {
          paddingTop = paddingTop.substring(0, paddingTop.length() - 2).trim();
          try {
            i = Integer.parseInt(paddingTop) * 20;
          } catch (NumberFormatException ex1) {
            m_Log.error("Can't process PaddingTop : " + atts.getValue("padding-top"));
          }
        }
      }
      m_Content.setPaddingTop(i);
    }

    String paddingBottom = atts.getValue("padding-bottom");
    if (paddingBottom != null) {
      int i = 0;
      try {
        i = Integer.parseInt(paddingBottom);
      } catch (NumberFormatException ex) {
        if (paddingBottom.endsWith("pt")) {
          paddingBottom = paddingBottom.substring(0, paddingBottom.length() - 2).trim();
          try {
            i = Integer.parseInt(paddingBottom) * 20;
          } catch (NumberFormatException ex1) {
            m_Log.error("Can't process PaddingBottom : " + atts.getValue("padding-bottom"));
          }
        }
      }
      m_Content.setPaddingBottom(i);
    }

    // Margins follow the same integer-or-pt rule as the padding values above.
    String marginLeft = atts.getValue("margin-left");
    if (marginLeft != null) {
      int i = 0;
      try {
        i = Integer.parseInt(marginLeft);
      } catch (NumberFormatException ex) {
        if (marginLeft.endsWith("pt")) {
          marginLeft = marginLeft.substring(0, marginLeft.length() - 2).trim();
          try {
            i = Integer.parseInt(marginLeft) * 20;
          } catch (NumberFormatException ex1) {
            m_Log.error("Can't process MarginLeft : " + atts.getValue("margin-left"));
          }
        }
      }
      m_Content.setMarginLeft(i);
    }

    String marginRight = atts.getValue("margin-right");
    if (marginRight != null) {
      int i = 0;
      try {
        i = Integer.parseInt(marginRight);
      } catch (NumberFormatException ex) {
        if (marginRight.endsWith("pt")) {
          marginRight = marginRight.substring(0, marginRight.length() - 2).trim();
          try {
            i = Integer.parseInt(marginRight) * 20;
          } catch (NumberFormatException ex1) {
            m_Log.error("Can't process MarginRight : " + atts.getValue("margin-right"));
          }
        }
      }
      m_Content.setMarginRight(i);
    }

    String marginTop = atts.getValue("margin-top");
    if (marginTop != null) {
      int i = 0;
      try {
        i = Integer.parseInt(marginTop);
      } catch (NumberFormatException ex) {
        if (marginTop.endsWith("pt")) {
          marginTop = marginTop.substring(0, marginTop.length() - 2).trim();
          try {
            i = Integer.parseInt(marginTop) * 20;
          } catch (NumberFormatException ex1) {
            m_Log.error("Can't process MarginTop : " + atts.getValue("margin-top"));
          }
        }
      }
      m_Content.setMarginTop(i);
    }

    String marginBottom = atts.getValue("margin-bottom");
    if (marginBottom != null) {
      int i = 0;
      try {
        i = Integer.parseInt(marginBottom);
      } catch (NumberFormatException ex) {
        if (marginBottom.endsWith("pt")) {
          marginBottom = marginBottom.substring(0, marginBottom.length() - 2).trim();
          try {
            i = Integer.parseInt(marginBottom) * 20;
          } catch (NumberFormatException ex1) {
            m_Log.error("Can't process MarginBottom : " + atts.getValue("margin-bottom"));
          }
        }
      }
      m_Content.setMarginBottom(i);
    }

    m_Content.setExtract(atts.getValue("extract"));

    super.initAttributes(atts);
  }

  /**
   * Takes the finished child object from m_Delegate, which doStart set when the element of the
   * same name opened, and casts it to the type that delegate builds. initial-selection and the two
   * render scripts replace any earlier value, so only the last occurrence is kept. filter,
   * discard, depends, param and group-definition are appended in document order.
   */
  protected void doEnd(String localName) {
    if (localName.equals("initial-selection")) {
      m_Content.setInitialSelection((InitialSelection)
        m_Delegate.getObject());

    } else if (localName.equals("on-render-begin")) {
      m_Content.setOnRenderBegin((Script)m_Delegate.getObject());

    } else if (localName.equals("on-render-end")) {
      m_Content.setOnRenderEnd((Script)m_Delegate.getObject());

    } else if (localName.equals("filter")) {
      Filter value = (Filter) m_Delegate.getObject();
      m_Content.addFilter(value);

    } else if (localName.equals("discard")) {
      Discard value = (Discard) m_Delegate.getObject();
      m_Content.addDiscard(value);

    } else if (localName.equals("depends")) {
      Depends value = (Depends) m_Delegate.getObject();
      m_Content.addDepend(value);

    } else if (localName.equals("param")) {
      Parameter value = (Parameter) m_Delegate.getObject();
      m_Content.addParameter(value);

    } else if (localName.equals("group-definition")) {
      GroupDefinition value = (GroupDefinition) m_Delegate.getObject();
      m_Content.addGroupDefinition(value);

    } else {
      // Any other closing element is left to the base class.
      super.doEnd(localName);
    }
  }
}
