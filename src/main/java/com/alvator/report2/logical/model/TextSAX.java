/*
 * SAX handler that builds a Text. Start-tag attributes set the formatting fields, and character
 * data is appended to the content unless a nested handler is active. Numeric attributes accept
 * plain integers or a "pt" suffix. Boolean attributes are true only for the exact string "Yes".
 */
package com.alvator.report2.logical.model;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class TextSAX extends LogicalElementSAX {
  protected Text m_Text;
  private String m_Tag;

  public TextSAX() {
    this("text");
  }

  public TextSAX(final String tag) {
    m_Tag = tag;
    setText(new Text());
  }

  public String getTag() {
    return m_Tag;
  }

  protected void setText(final Text obj) {
    m_Text = obj;
    setLogicalElement(obj);
  }

  public Object getObject() {
    return m_Text;
  }

  public void characters(char[] ch, int start, int length) throws SAXException {
    // While a delegate handles a nested element, characters go to it. Otherwise each chunk is
    // appended, because a parser may split one run of text across several calls.
    if (m_Delegate != null) {
      m_Delegate.characters(ch, start, length);
    } else {
      m_Text.addText(new String(ch, start, length));
    }
  }

  protected void doStart(final String localName, final Attributes atts) {
    // Attributes are read on the first start tag matching this handler's tag name; other start
    // tags go to the parent handler.
    if ((!m_AttributesInitialized) && localName.equals(m_Tag)) {
      initAttributes(atts);
    } else {
      super.doStart(localName, atts);
    }
  }

  protected void initAttributes(final Attributes atts) {
    // Utility variables for parsing non-integer values
    String s = null;
    int i = 0;

    // String attributes are assigned even when missing, so each absent one sets its field to null.
    m_Text.setFontName(atts.getValue("Font_Name"));

    s = atts.getValue("Font_Size");
    if (s != null) {
      i = 0;
      try {
        // For example, "10" gives 10 and "10pt" gives 200. "10.5pt" logs an error and stores 0,
        // and a bad value without "pt" is stored as 0 with no log.
        i = Integer.parseInt(s);
      } catch (NumberFormatException ex) {
        // Assume we might be dealing with points.
        if (s.endsWith("pt")) {
          s = s.substring(0, s.length() - 2).trim();
          try {
            i = 20 * Integer.parseInt(s);
          } catch (NumberFormatException ex_1) {
            m_Log.error("Can't process FontSize : " + atts.getValue("Font_Size"));
          }
        }
      }
      m_Text.setFontSize(i);
    }

    s = atts.getValue("Font_Bold");
    if (s != null) {
      // Any value other than "Yes", including "yes" or "true", sets the flag to false; a missing
      // attribute leaves the flag as it was.
      m_Text.setFontBold("Yes".equals(s));
    }

    s = atts.getValue("Font_Italic");
    if (s != null) {
      m_Text.setFontItalic("Yes".equals(s));
    }

    m_Text.setFontColor(atts.getValue("Font_Color"));

    s = atts.getValue("Font_Underline");
    if (s != null) {
      m_Text.setFontUnderline("Yes".equals(s));
    }

    s = atts.getValue("Font_Strikethrough");
    if (s != null) {
      m_Text.setFontStrikethrough("Yes".equals(s));
    }

    m_Text.setTextAlign(atts.getValue("Text_Align"));

    m_Text.setURL(atts.getValue("URL"));

    m_Text.setURLDescription(atts.getValue("URL_Description"));

    m_Text.setURLTarget(atts.getValue("URL_Target"));

    s = atts.getValue("Orientation");
    if (s != null) {
      i = 0;
      try {
        i = Integer.parseInt(s);
      } catch (NumberFormatException ex) {
        // A "pt" suffix is stripped and the value scaled by 20.
        if (s.endsWith("pt")) {
          s = s.substring(0, s.length() - 2).trim();
          try {
            i = 20 * Integer.parseInt(s);
          } catch (NumberFormatException ex_1) {
            m_Log.error("Can't process Orientation : " + atts.getValue("Orientation"));
          }
        }
      }
      m_Text.setOrientation(i);
    }

    // Parent attributes are read after the Text ones.
    super.initAttributes(atts);
  }

  protected void doEnd(final String localName) {
    super.doEnd(localName);
  }
}
