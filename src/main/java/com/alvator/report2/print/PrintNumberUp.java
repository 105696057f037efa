/*
 * Print option for how many pages are printed on each sheet, held as an int and edited with a
 * spinner.
 */
package com.alvator.report2.print;

import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.NumberUp;
import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

//---------------------------------------------------------------
public class PrintNumberUp extends PrintAttribute {

  public void buildAttributeSet(PrintRequestAttributeSet set) {
    // NumberUp rejects values below 1 with IllegalArgumentException.
    set.add(new NumberUp(m_No));
  }

  public String getName()        { return NAME;                    }

  public void setValue(String v) {
    // Unparseable text keeps the previous value, which is 1 by default.
    try {
      m_No = Integer.parseInt(v);
    }
    catch (NumberFormatException nfe) {
    }
  }

  public String getValue() {
    return String.valueOf(m_No);
  }

  public String getValueKey() { return null;                       }

  public JComponent getEditor() {
    // The spinner allows 1 to 64; a current value outside that range makes the SpinnerNumberModel
    // constructor throw.
    return new JSpinner(new SpinnerNumberModel(m_No, 1, 64, 1));
  }

  public void setFromEditor(JComponent c) {
    m_No = ((Number)((JSpinner)c).getValue()).intValue();
  }

  public PrintNumberUp() {
  }

  public PrintNumberUp(int value) {
    m_No = value;
  }

  public static final String NAME = "NumberUp";

  private int m_No = 1;

} // End PrintNumberUp
