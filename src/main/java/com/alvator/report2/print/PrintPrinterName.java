/*
 * Print option holding a printer name as plain text, edited in a text field and checked against
 * the PrinterName attribute.
 */
package com.alvator.report2.print;

import java.util.Locale;

import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.PrinterName;
import javax.swing.JComponent;
import javax.swing.JTextField;

//---------------------------------------------------------------
public class PrintPrinterName extends PrintAttribute {

  public void buildAttributeSet(PrintRequestAttributeSet pSet) {
  }

  public String getName() { return NAME; }

  public void setValue(String pValue) { m_Value = pValue; }

  public String getValue() { return m_Value; }

  public String getValueKey() { return null; }

  public JComponent getEditor() { return new JTextField(m_Value); }

  public void setFromEditor(JComponent pEditor) {
     // The PrinterName object is built only as a check. Text it rejects leaves the old value in
     // place and throws a RuntimeException naming the text.
     String text = ((JTextField)pEditor).getText();
     try {
        new PrinterName(text, Locale.getDefault());
        m_Value = text;
     }
     catch (Throwable t) {
        throw new RuntimeException("Invalid printer name: " + text);
     }
  }

  public static final String NAME = "PrinterName";

  /**
   * Starts null, so getEditor first shows an empty field.
   */
  private String m_Value;

} // End PrintPrinterName
