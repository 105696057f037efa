/*
 * Print option for a single resolution in dots per inch, applied to both the feed and cross-feed
 * directions and edited in a formatted text field.
 */
package com.alvator.report2.print;

import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.PrinterResolution;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;

//---------------------------------------------------------------
public class PrintPrinterResolution extends PrintAttribute {

  public void buildAttributeSet(PrintRequestAttributeSet set) {
    // 100 is ResolutionSyntax.DPI, so 300 becomes 300 x 300 dpi; PrinterResolution rejects values
    // below 1.
    set.add(new PrinterResolution(m_Resolution, m_Resolution, 100));
  }

  public String getName()        { return NAME;                       }

  public void setValue(String v) {
    // Non-numeric text keeps the previous resolution, which is 300 by default.
    try {
      m_Resolution = Integer.parseInt(v);
    }
    catch (NumberFormatException nfe) {
    }
  }

  public String getValue()       { return String.valueOf(m_Resolution); }

  public String getValueKey()    { return null;                          }

  public JComponent getEditor() {
    JFormattedTextField tf = new JFormattedTextField();
    // Seeding the field with an Integer makes it format and parse integers, so setFromEditor can
    // read its value as a Number.
    tf.setValue(m_Resolution);
    return tf;
  }

  public void setFromEditor(JComponent c) {
    m_Resolution = ((Number)((JFormattedTextField)c).getValue()).intValue();
  }

  public PrintPrinterResolution() { }

  public PrintPrinterResolution(int res) { m_Resolution = res; }

  public static final String NAME = "PrinterResolution";

  private int m_Resolution = 300;

} // End PrintPrinterResolution
