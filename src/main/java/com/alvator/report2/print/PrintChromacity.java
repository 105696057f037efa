/*
 * Print option choosing between color and monochrome output, stored as "Color" or "Monochrome" and
 * edited in a localized combo box.
 */
package com.alvator.report2.print;

import com.alvator.i18n.I18NComboBox;
import com.alvator.report2.I18N;

import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.Chromaticity;
import javax.swing.JComponent;

//---------------------------------------------------------------
public class PrintChromacity extends PrintAttribute {

  public void buildAttributeSet(PrintRequestAttributeSet set) {
    // Only the exact string "Color" adds Chromaticity.COLOR; null or any other text, including
    // "color", adds MONOCHROME.
    if (COLOR.equals(m_Value)) {
      set.add(Chromaticity.COLOR);
    }
    else {
      set.add(Chromaticity.MONOCHROME);
    }
  }

  public String getName()        { return NAME;       }

  public void setValue(String v) { m_Value = v;       }

  public String getValue()       { return m_Value;    }

  public String getValueKey() {
    // Finds the value's index in ALL and returns the key at the same index, so ALL and KEYS must
    // stay parallel. An unknown value returns null and is then shown raw.
    for (int i = 0; i < ALL.length; i++) {
      if (ALL[i].equals(m_Value)) {
        return KEYS[i];
      }
    }
    return null;
  }

  public JComponent getEditor() {
    I18NComboBox editor = new I18NComboBox(I18NComboBox.buildModel(ALL, I18N.ERD, KEYS));
    editor.setSelectedId(m_Value);
    return editor;
  }

  public void setFromEditor(JComponent c) {
    // Expects the I18NComboBox built by getEditor; any other component causes a
    // ClassCastException.
    m_Value = ((I18NComboBox)c).getSelectedId();
  }

  public PrintChromacity() {
  }

  public PrintChromacity(String value) {
    m_Value = value;
  }

  public static final String NAME       = "Chromacity";
  public static final String COLOR      = "Color";
  public static final String MONOCHROME = "Monochrome";
  public static final String[] ALL      = { COLOR, MONOCHROME };
  public static final String[] KEYS     = { "Print." + COLOR, "Print." + MONOCHROME };

  private String m_Value = MONOCHROME;

} // End PrintChromacity
