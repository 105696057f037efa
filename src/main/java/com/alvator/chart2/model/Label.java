/*
 * Holds a label's text and font. When XML is read, the text is built up from pieces passed to
 * addText and the font comes in through setFont. After loading, loaded() marks the label and
 * passes the call on to the font. deepCopy gives the copy its own copy of the font, while the
 * immutable text string is shared.
 */
package com.alvator.chart2.model;

import org.jdom2.Element;
import com.alvator.sax.IBean;

import org.apache.log4j.Logger;

/*
 * <p><nl>
 * <b>Overview:</b>
 * Label is used to represent a label to identify objects. The label contains
 * text and visual attributes to render the text.
 * </p>
 *
 *
 ******************************************************************************
 */
public class Label implements IBean  {
    /**
     * One logger shared by the static log helpers of every Label.
     */
    private static Logger m_Log = Logger.getLogger(Label.class);
    protected static void logError(String msg)
    {
        m_Log.error(msg);
    }

    protected static void logError(String msg, Throwable t)
    {
        m_Log.error(msg, t);
    }

    protected static void logInfo(String msg)
    {
        m_Log.info(msg);
    }

    public static boolean isHidden(String methodName)
    {
        // Returns false for every method name.
        return false;
    }

    public Label() {
		m_IsLoaded = false;
    // Only this constructor sets a default font, taken from Font.LABEL_FONT.
    m_Font = new Font(Font.LABEL_FONT);
	}

	// ---------------------------
	// IBean Interface Methods
	// ---------------------------
	public String getTagName() {
		return TAG_NAME;
	}

	public void loaded() {
		m_IsLoaded = true;
    if (m_Font != null)
    {
      // The font is told it has loaded only if one is set.
      m_Font.loaded();
    }
	}

	public void dispose() {
    if (m_Font != null)
    {
      if (m_Font != null)
      {
        m_Font.dispose();
      }
      // After dispose the font is null, so getFont returns null until setFont is called.
      m_Font = null;
    }
	}

  /**
   * Writes no attributes; a label has none to put on a JDOM element.
   */
  public void copyAttrs(Element out)
  {
  }

	public Object shallowCopy() throws InstantiationException, IllegalAccessException {
		// newInstance runs the runtime class's no-argument constructor, so the copy has the
		// default font and empty text; nothing from this label is carried over.
		Label copy = this.getClass().newInstance();

		return copy;
	}

  public Label(String text) {
    m_IsLoaded = false;
    // This constructor sets no font, so m_Font stays null.
    setText(text);
  }

  public Font getFont() {
    return m_Font;
  }

  public void setFont(Font font) {
    m_Font = font;
  }

  /**
   * This method is invoked by the sax parser.
   */
  public void addText(String txt) {
    // SAX can split one run of text across several characters() calls, so each piece is appended:
    // "Sal" then "es" gives "Sales". The null branch is used only after setText(null).
    if (m_Text == null) {
      m_Text = txt;
    } else {
      m_Text += txt;
    }
  }

  public void setText(String txt) {
    m_Text = txt;
  }

  public String getText() {
    return m_Text;
  }

  /**
   * Starts as an empty string, so the first addText appends to "" rather than replacing null.
   */
  protected String m_Text = new String("");

  public Label deepCopy() {
    // The copy is always a plain Label, whatever the runtime class. It starts with the default
    // label font.
    Label copy = new Label();
    copyInto(copy);
    return copy;
  }

  protected void copyInto(Label copy) {
    if (m_Font != null) {
      // If this label has no font, the copy keeps the default font from its constructor.
      copy.m_Font = m_Font.deepCopy();
    }
    copy.m_Text = m_Text;
  }

	// ---------------------------
	// Attributes
	// ---------------------------
	protected boolean m_IsLoaded;
  protected Font m_Font;

	// ---------------------------
	// Constants.
	// ---------------------------
	public static final String TAG_NAME = "label";

}
