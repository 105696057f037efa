/*
 * Rewrites a model element whose Class_Name names the multi-row data cache viewer into a
 * multirow-data element. Its comma-separated Properties attribute is unpacked, and short keys
 * select each value. getProperties runs before Properties is removed. Font style is split into
 * weight and italic flags, and each border flag turns t into Yes.
 */
package com.alvator.report2.processor;

import org.jdom2.Element;
import com.alvator.report2.RenderConstants;

import java.util.Properties;

public class MRDCCleaner
       extends DocumentProcessor
       implements RenderConstants {

  /**
   * Matched against Class_Name, and the namespace is not checked for this element.
   */
  public static final String MRDC_CLASS =
                "com.alvator.report.customplugin.cacheview."
                + "MultiRowDataCacheViewer";

  /**
   * These are short keys in the Properties list, as in FN,Arial,FS,10.
   */
  public static final String FONT_NAME = "FN";
  public static final String FONT_SIZE = "FS";
  public static final String FONT_STYLE = "FSS";
  public static final String COLOR = "CL";

  public static final String OFFSET_POSITON_X = "OPX";
  public static final String OFFSET_POSITON_Y = "OPY";

  public static final String BOX_COUNT = "BdInCt";

  public static final String TOP_SHOW = "TS";
  public static final String BOTTOM_SHOW = "BS";
  public static final String SIDE_SHOW = "SS";

  public static final String HEIGHT_RATIO = "HR";

  public static final String CACHE = "CA";

  public static final char BAR = '|';

  public static final String LEFT = "L";
  public static final String CENTER = "C";
  public static final String RIGHT = "R";

  public void processElement(Element e) {
    if (e.getName().equals("model")
        && MRDC_CLASS.equals(e.getAttributeValue("Class_Name"))) {
      Properties props = getProperties(e);

      e.setName("multirow-data");
      e.removeAttribute("Class_Name");
      e.removeAttribute("Properties");

      e.setAttribute("Font_Name", props.getProperty(FONT_NAME));
      e.setAttribute("Font_SIZE", props.getProperty(FONT_SIZE));

      String style = (String) props.get(FONT_STYLE);

      // bold and bold+italic give Bold, and any other style gives Plain. The italic flag below
      // checks italic and bold+italic the same way.
      String weight = style.equals("bold")
                      || style.equals("bold+italic")
                      ? "Bold" : "Plain";

      e.setAttribute("Font_Weight", weight);

      String italic = style.equals("italic")
                      || style.equals("bold+italic")
                      ? "Yes" : "No";

      e.setAttribute("Font_Italic", italic);

      e.setAttribute("Box_Count", props.getProperty(BOX_COUNT));

      e.setAttribute("Cache", props.getProperty(CACHE));
      
      e.setAttribute("Color", props.getProperty(COLOR));

      e.setAttribute("XOffset", props.getProperty(OFFSET_POSITON_X));
      e.setAttribute("YOffset", props.getProperty(OFFSET_POSITON_Y));
      
      e.setAttribute("SideHeight", props.getProperty(HEIGHT_RATIO));

      // Only the exact value t gives Yes, and any other or missing value gives No.
      e.setAttribute("TopBorder",
                     "t".equals(props.get(TOP_SHOW)) ? "Yes" : "No");
      e.setAttribute("BottomBorder",
                     "t".equals(props.get(BOTTOM_SHOW)) ? "Yes" : "No");
      e.setAttribute("SideBorder",
                     "t".equals(props.get(SIDE_SHOW)) ? "Yes" : "No");
    }
  }

  protected static Properties getProperties(Element e) {
    Properties prop = new Properties();

    String line = e.getAttributeValue("Properties");

    // Entries alternate between key and value, so FN,Arial,FS,10 yields FN=Arial and FS=10.
    String[] values = line.split(",");

    for (int index = 0; index < values.length; index+=2) {
      // A trailing key with no value is dropped, and a repeated key keeps its last value.
      if (index+1 < values.length) {
        prop.put(values[index], values[index + 1]);
      }
    }

    return prop;
  }
}
