/*
 * Print option holding the number of copies as an int, stored as its decimal string and edited
 * with a spinner.
 */
package com.alvator.report2.print;

import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.Copies;
import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

//---------------------------------------------------------------
public class PrintCopies extends PrintAttribute {

  public void buildAttributeSet(PrintRequestAttributeSet set) {
    // Copies rejects values below 1 with IllegalArgumentException, so a stored "0" fails here
    // rather than in setValue.
    set.add(new Copies(m_Copies));
  }

  public String getName()        { return NAME;                    }

  public void setValue(String v) {
    // A non-numeric string such as "abc" leaves the previous count unchanged, which is 1 by
    // default.
    try {
      m_Copies = Integer.parseInt(v);
    }
    catch (NumberFormatException nfe) {
    }
  }

  public String getValue()    { return String.valueOf(m_Copies);  }

  public String getValueKey() { return null;                      }

  public JComponent getEditor() {
    // The spinner allows 1 to 1000. SpinnerNumberModel throws if the current count lies outside
    // that range, for example 1500 set through setValue.
    return new JSpinner(new SpinnerNumberModel(m_Copies, 1, 1000, 1));
  }

  public void setFromEditor(JComponent c) {
    m_Copies = ((Number)((JSpinner)c).getValue()).intValue();
  }

  public PrintCopies() { }

  public PrintCopies(int copies) {
    m_Copies = copies;
  }

  public static final String NAME = "Copies";

  private int m_Copies = 1;

} // End PrintCopies
