/*
 * Migrates RML field elements. The element text becomes a control-source child typed Script or
 * Field, font-weight becomes a Yes/No font-bold flag, and a pipe-separated format attribute
 * becomes a format child. Obsolete attributes are removed at the end, and the control-source child
 * is appended last, after any format child.
 */
package com.alvator.report2.processor;

import org.jdom2.Element;
import org.jdom2.Namespace;
import com.alvator.report2.RenderConstants;
import com.alvator.scm.Scheme;
import com.alvator.util.StringUtil;

import org.apache.log4j.Logger;

public class FieldCleaner extends DocumentProcessor implements RenderConstants {
  public void processElement(Element e)
  {
    if (e.getName().equals("field") && e.getNamespace().equals(NS_RML)) {
      String csrc = e.getText();
      Element cs = new Element("control-source");
      cs.setAttribute("space", "preserve", Namespace.XML_NAMESPACE);
      // Text starting with "=" is a script and is passed through Scheme.convert; anything else is
      // a field name, copied unchanged to the field attribute.
      if (csrc.startsWith("=")) {
        cs.setAttribute("type", "Script");
        csrc = Scheme.convert(csrc);
      }
      else {
        cs.setAttribute("type", "Field");
        cs.setAttribute("field", csrc);
      }
      cs.setAttribute("running-value", e.getAttributeValue("running-sum"));
      cs.setText(csrc);
      String fw = e.getAttributeValue("font-weight");
      // Only the exact value "Bold" gives Yes.
      e.setAttribute("font-bold", "Bold".equals(fw) ? "Yes" : "No");
      e.removeAttribute("font-weight");
      try {
        String pattern = e.getAttributeValue("format");
        if (StringUtil.notEmpty(pattern) && !"None".equals(pattern)) {
          Element format = new Element("format");
          // parts[0] is the type and parts[1] says whether parts[2] is a custom pattern; Date,
          // Time and Date/Time all become type Date/Time, while the branches below still test the
          // original parts[0].
          String[] parts = pattern.split("\\|");
          String type = parts[0];
          if ("Date".equals(type)) {
            type = "Date/Time";
          }
          else if ("Time".equals(type)) {
            type = "Date/Time";
          }
          else if ("Date/Time".equals(type)) {
            type = "Date/Time";
          }
          format.setAttribute("type", type);
          boolean customized = "true".equals(parts[1]);
          if (customized) {
            format.setAttribute("custom-pattern", parts[2]);
          }
          else if ("Currency".equals(type) ||
                   "Number".equals(type) ||
                   "Percent".equals(type)) {
            // For "Number|false|1|10|0|2|true|3|false" this gives integer digits 1 to 10, fraction
            // digits 0 to 2, grouping Yes with size 3, and decimal separator No.
            format.setAttribute("min-integer-digits", parts[2]);
            format.setAttribute("max-integer-digits", parts[3]);
            format.setAttribute("min-fraction-digits", parts[4]);
            format.setAttribute("max-fraction-digits", parts[5]);
            format.setAttribute("grouping-used", "true".equals(parts[6]) ? "Yes" : "No");
            format.setAttribute("grouping-size", parts[7]);
            format.setAttribute("decimal-separator-always-shown", "true".equals(parts[8]) ? "Yes" : "No");
          }
          else if ("Date".equals(parts[0])) {
            // For "Date|false|Medium" the date format is Medium and the time format is None.
            format.setAttribute("date-format", parts[2]);
            format.setAttribute("time-format", "None");
          }
          else if ("Time".equals(parts[0])) {
            format.setAttribute("date-format", "None");
            format.setAttribute("time-format", parts[2]);
          }
          else if ("Date/Time".equals(parts[0])) {
            format.setAttribute("date-format", parts[2]);
            format.setAttribute("time-format", parts[3]);
          }
          e.addContent(format);
        }
      }
      catch (Exception x) {
        m_Log.error("Can't migrate format: " + x, x);
      }
      String locale = e.getAttributeValue("locale");
      if ("Template Locale".equals(locale)) {
        e.removeAttribute("locale");
      }
      e.removeAttribute("control-source");
      e.removeAttribute("running-sum");
      e.removeAttribute("space", Namespace.XML_NAMESPACE);
      e.addContent(cs);
    }
  }

  private static final Logger m_Log = Logger.getLogger(FieldCleaner.class);
}
