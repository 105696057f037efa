/*
 * Rewrites RML model elements of the boxed-in-text plugin class into callback elements of type
 * BoxedInText. The plugin's comma-separated Property string is parsed into key/value pairs, and
 * each known short key becomes a named attribute. Font styles are decoded into weight and italic
 * flags, and show flags into Yes/No. The model-specific attributes are removed before the new ones
 * are added.
 */
package com.alvator.report2.processor;

import org.jdom2.Element;
import com.alvator.report2.RenderConstants;

import java.awt.Font;
import java.util.HashMap;
import java.util.Map;

public class BoxedInTextProcessor extends DocumentProcessor implements RenderConstants
{
  private static final String BOXEDINTEXT = "com.alvator.report.customplugin.boxedtext.BoxedInTextField";

  public static final String FONT_NAME = "FN";
  public static final String FONT_SIZE = "FS";
  public static final String FONT_STYLE = "FSS";
  public static final String OFFSET_POSITON_X = "OPX";
  public static final String OFFSET_POSITON_Y = "OPY";
  public static final String BOX_COUNT = "BdInCt";
  public static final String TOP_SHOW = "TS";
  public static final String BOTTOM_SHOW = "BS";
  public static final String SIDE_SHOW = "SS";
  public static final String HEIGHT_RATIO = "HR";
  public static final String COLOR = "CL";
  public static final String TRUE = "t";
  public static final String FALSE = "f";
  public static final String CONTROL_SOURCE = "CB";
  public static final String FONT_COLOR = "FC";
  public static final String TEXT_ALIGN = "TA";

  @Override
  public void processElement(Element e)
  {
    if (e.getName().equals("model") && e.getNamespace() == NS_RML) {
      String name = e.getAttributeValue("Class_Name");
      if (BOXEDINTEXT.equals(name)) {
        // Property is read here because it is removed together with the other model attributes
        // below.
        String property = e.getAttributeValue("Property");
        e.setName("callback");
        e.setAttribute("Type", "BoxedInText");
        e.removeAttribute("Model_Name");
        e.removeAttribute("Class_Name");
        e.removeAttribute("Version");
        e.removeAttribute("Property");
        e.removeAttribute("Embedded_Storage");
        addParametersFromModel(e, property);
      }
    }
  }

  protected void addParametersFromModel(Element e, String property)
  {
    Map<String,String> paramMap = new HashMap<String,String>();
    // Tokens alternate key and value, so "FN,Arial,FS,10,FSS,bold" yields FN=Arial, FS=10 and
    // FSS=bold; a trailing unpaired token is ignored because the loop stops at length - 1, and a
    // repeated key keeps its last value.
    String[] values = property.split(",");
    for (int index = 0; index < values.length - 1; index += 2) {
      paramMap.put(values[index], values[index + 1]);
    }

    String fontName = paramMap.get(FONT_NAME);
    String fontSize = paramMap.get(FONT_SIZE);
    int fontStyle = getFontStyle(paramMap.get(FONT_STYLE));
    
    e.setAttribute("Font_Name", fontName);
    e.setAttribute("Font_Size", fontSize);
    // For FSS=bold+italic the style is BOLD|ITALIC, which gives Font_Weight Bold and Font_Italic
    // Yes; a missing or unknown style gives Plain and No.
    e.setAttribute("Font_Weight", (fontStyle & Font.BOLD) != 0 ? "Bold" : "Plain");
    e.setAttribute("Font_Italic", (fontStyle & Font.ITALIC) != 0 ? "Yes" : "No");
    e.setAttribute("Offset_Position_X", paramMap.get(OFFSET_POSITON_X));
    e.setAttribute("Offset_Position_Y", paramMap.get(OFFSET_POSITON_Y));
    e.setAttribute("Box_Count", paramMap.get(BOX_COUNT));
    // Only the flag value "t" yields Yes; "f", a missing key or anything else yields No.
    e.setAttribute("Top_Line", yesNo(paramMap.get(TOP_SHOW)));
    e.setAttribute("Side_Line", yesNo(paramMap.get(SIDE_SHOW)));
    e.setAttribute("Bottom_Line", yesNo(paramMap.get(BOTTOM_SHOW)));
    e.setAttribute("Height_Ratio", paramMap.get(HEIGHT_RATIO));
    e.setAttribute("Color", paramMap.get(COLOR));
    String fontColor = paramMap.get(FONT_COLOR);
    // Without an FC key the font takes the box color from CL.
    if (fontColor == null) {
      fontColor = paramMap.get(COLOR);
    }
    e.setAttribute("Font_Color", fontColor);
    String textAlign = paramMap.get(TEXT_ALIGN);
    // Text_Align defaults to Left when TA is absent.
    if (textAlign == null) {
      textAlign = "Left";
    }
    e.setAttribute("Text_Align", textAlign);
  }

  /**
   * Maps the lower-case style names to java.awt.Font constants; matching is case-sensitive, and
   * null or unrecognised values fall back to PLAIN.
   */
  private static int getFontStyle(String value)
  {
    if (value == null) {
      return Font.PLAIN;
    }
    if (value.equals("plain")) {
      return Font.PLAIN;
    }
    if (value.equals("bold")) {
      return Font.BOLD;
    }
    if (value.equals("italic")) {
      return Font.ITALIC;
    }
    if (value.equals("bold+italic")) {
      return Font.BOLD | Font.ITALIC;
    }
    return Font.PLAIN;
  }

  private static String yesNo(Object value)
  {
    if (TRUE.equals(value)) {
      return "Yes";
    }
    return "No";
  }

}
