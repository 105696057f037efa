/*
 * Text element carrying its string content plus font, alignment, link and orientation settings and
 * a measured ascent. The content can be built up piece by piece with addText, as the SAX reader
 * does for each chunk of characters. copyAttrs writes the fields into a JDOM element, and
 * shallowCopy and copyInto copy them into another Text. copyEssentialsFrom copies a layout subset
 * between existing instances. clip uses the ascent to decide whether a reduced height still leaves
 * room for the text.
 */
package com.alvator.report2.logical.model;

import org.jdom2.Element;
import com.alvator.sax.IBean;

public class Text extends LogicalElement implements IBean {
  protected String m_FontName;
  protected int m_FontSize;
  protected boolean m_FontBold;
  protected boolean m_FontItalic;
  protected String m_FontColor;
  protected boolean m_FontUnderline;
  protected boolean m_FontStrikethrough;
  protected String m_TextAlign;
  protected String m_URL; // Link for URL text
  protected String m_URLDescription;
  protected String m_URLTarget;
  protected int m_Orientation;
  /**
   * Because the field is transient, default Java serialization skips the ascent, and it comes back
   * as 0.
   */
  protected transient int m_Ascent; // Distance from top of line of text to baseline

  public Text() {
    super();
  }

  public static boolean isHidden(final String methodName) {
    return false;
  }

  public String getTagName() {
    return "text";
  }

  public void loaded() {
    super.loaded();
  }

  public void dispose() {
  }

  public void copyAttrs(Element out) {
    // The boolean flags and the numeric size and orientation are always written, flags as "Yes" or
    // "No"; the string fields are written only when set.
    if (m_FontName != null) {
      out.setAttribute("Font_Name", m_FontName);
    }
    out.setAttribute("Font_Size", Integer.toString(m_FontSize));
    out.setAttribute("Font_Bold", m_FontBold ? "Yes" : "No");
    out.setAttribute("Font_Italic", m_FontItalic ? "Yes" : "No");
    if (m_FontColor != null) {
      out.setAttribute("Font_Color", m_FontColor);
    }
    out.setAttribute("Font_Underline", m_FontUnderline ? "Yes" : "No");
    out.setAttribute("Font_Strikethrough", m_FontStrikethrough ? "Yes" : "No");
    if (m_TextAlign != null) {
      out.setAttribute("Text_Align", m_TextAlign);
    }
    if (m_URL != null) {
      out.setAttribute("URL", m_URL);
    }
    if (m_URLDescription != null) {
      out.setAttribute("URL_Description", m_URLDescription);
    }
    if (m_URLTarget != null) {
      out.setAttribute("URL_Target", m_URLTarget);
    }
    out.setAttribute("Orientation", Integer.toString(m_Orientation));
    out.setAttribute("", Integer.toString(m_Ascent));

    super.copyAttrs(out);
  }

  public Object shallowCopy() throws InstantiationException, IllegalAccessException {
    Text copy = (Text)super.shallowCopy();
    copy.m_FontName = m_FontName;
    copy.m_FontSize = m_FontSize;
    copy.m_FontBold = m_FontBold;
    copy.m_FontItalic = m_FontItalic;
    copy.m_FontColor = m_FontColor;
    copy.m_FontUnderline = m_FontUnderline;
    copy.m_FontStrikethrough = m_FontStrikethrough;
    copy.m_TextAlign = m_TextAlign;
    copy.m_URL = m_URL;
    copy.m_URLDescription = m_URLDescription;
    copy.m_URLTarget = m_URLTarget;
    copy.m_Orientation = m_Orientation;
    copy.m_Ascent = m_Ascent;
    return copy;
  }

  /**
   * With an ascent of 12, clip(15) keeps 15, while clip(12) or clip(8) sets the height to 0,
   * because the height must be strictly greater than the ascent.
   */
  public void clip(final int height) {
    // For text, this keeps the height only if it is greater than the ascent,
    // otherwise the height is thrown away.
    if (height > m_Ascent) {
      m_Height = height;
    } else {
      m_Height = 0;
    }
  }

  /**
   * Copies the content, font, alignment, orientation, keep-together flag, ascent, position and
   * size from another Text. The URL fields and split stay as they were.
   */
  public void copyEssentialsFrom(final Text txt) {
    m_Text = txt.m_Text;
    m_FontName = txt.m_FontName;
    m_FontSize = txt.m_FontSize;
    m_FontBold = txt.m_FontBold;
    m_FontItalic = txt.m_FontItalic;
    m_FontColor = txt.m_FontColor;
    m_FontUnderline = txt.m_FontUnderline;
    m_FontStrikethrough = txt.m_FontStrikethrough;
    m_TextAlign = txt.m_TextAlign;
    m_Orientation = txt.m_Orientation;
    m_KeepTogether = txt.m_KeepTogether;
    m_Ascent = txt.m_Ascent;
    m_Left = txt.m_Left;
    m_Top = txt.m_Top;
    m_Width = txt.m_Width;
    m_Height = txt.m_Height;
  }

  public String getFontName() {
    return m_FontName;
  }

  public void setFontName(final String fontName) {
    m_FontName = fontName;
  }

  public int getFontSize() {
    return m_FontSize;
  }

  public void setFontSize(final int fontSize) {
    m_FontSize = fontSize;
  }

  public boolean isFontBold() {
    return m_FontBold;
  }

  public void setFontBold(final boolean fontBold) {
    m_FontBold = fontBold;
  }

  public boolean isFontItalic() {
    return m_FontItalic;
  }

  public void setFontItalic(final boolean fontItalic) {
    m_FontItalic = fontItalic;
  }

  public String getFontColor() {
    return m_FontColor;
  }

  public void setFontColor(final String fontColor) {
    m_FontColor = fontColor;
  }

  public boolean isFontUnderline() {
    return m_FontUnderline;
  }

  public void setFontUnderline(final boolean fontUnderline) {
    m_FontUnderline = fontUnderline;
  }

  public boolean isFontStrikethrough() {
    return m_FontStrikethrough;
  }

  public void setFontStrikethrough(final boolean fontStrikethrough) {
    m_FontStrikethrough = fontStrikethrough;
  }

  public String getTextAlign() {
    return m_TextAlign;
  }

  public void setTextAlign(final String textAlign) {
    m_TextAlign = textAlign;
  }

  public String getURL() {
    return m_URL;
  }

  public void setURL(final String uRL) {
    m_URL = uRL;
  }

  public String getURLDescription() {
    return m_URLDescription;
  }

  public void setURLDescription(final String uRLDescription) {
    m_URLDescription = uRLDescription;
  }

  public String getURLTarget() {
    return m_URLTarget;
  }

  public void setURLTarget(final String uRLTarget) {
    m_URLTarget = uRLTarget;
  }

  public int getOrientation() {
    return m_Orientation;
  }

  public void setOrientation(final int orientation) {
    m_Orientation = orientation;
  }

  public int getAscent() {
    return m_Ascent;
  }

  public void setAscent(final int ascent) {
    m_Ascent = ascent;
  }

  /**
   * Appends to the existing content and starts from the given string only when the content is
   * null, which happens after setText(null) because the field starts as "".
   */
  public void addText(final String txt) {
    if (m_Text == null) {
      m_Text = txt;
    } else {
      m_Text += txt;
    }
  }

  public void setText(final String txt) {
    m_Text = txt;
  }

  public String getText() {
    return m_Text;
  }

  /**
   * Starts as the empty string, so a Text that received no character data returns "" rather than
   * null.
   */
  protected String m_Text = "";

  /**
   * Builds a new Text and copies every field, including the content, through copyInto.
   */
  public Text deepCopy() {
    Text copy = new Text();
    copyInto(copy);
    return copy;
  }

  /**
   * Parent fields are copied first through super.copyInto, then every Text field including the
   * ascent and the content.
   */
  protected void copyInto(final Text copy) {
    super.copyInto(copy);
    copy.m_FontName = m_FontName;
    copy.m_FontSize = m_FontSize;
    copy.m_FontBold = m_FontBold;
    copy.m_FontItalic = m_FontItalic;
    copy.m_FontColor = m_FontColor;
    copy.m_FontUnderline = m_FontUnderline;
    copy.m_FontStrikethrough = m_FontStrikethrough;
    copy.m_TextAlign = m_TextAlign;
    copy.m_URL = m_URL;
    copy.m_URLDescription = m_URLDescription;
    copy.m_URLTarget = m_URLTarget;
    copy.m_Orientation = m_Orientation;
    copy.m_Ascent = m_Ascent;
    copy.m_Text = m_Text;
  }
}
