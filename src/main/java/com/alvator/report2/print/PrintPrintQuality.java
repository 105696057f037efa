/*
 * Print option for draft, normal or high quality, stored under those names and edited in a
 * localized combo box. The static getValue converts a PrintQuality code for
 * PrintAttribute.extract, and buildAttributeSet converts the stored name back.
 */
package com.alvator.report2.print;

import com.alvator.i18n.I18NComboBox;
import com.alvator.report2.I18N;

import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.PrintQuality;
import javax.swing.JComponent;

//---------------------------------------------------------------
public class PrintPrintQuality extends PrintAttribute {

  /**
   * Only the DRAFT and HIGH codes are tested; every other code, including NORMAL's, returns
   * "Normal".
   */
  public static String getValue(int value) {
    if (value == PrintQuality.DRAFT.getValue()) {
      return DRAFT;
    }
    if (value == PrintQuality.HIGH.getValue()) {
      return HIGH;
    }
    return NORMAL;
  }

  public void buildAttributeSet(PrintRequestAttributeSet set) {
    // Matches "Draft" or "High" exactly; null or anything else adds PrintQuality.NORMAL, the same
    // as the default.
    if (DRAFT.equals(m_Value)) {
      set.add(PrintQuality.DRAFT);
    }
    else if (HIGH.equals(m_Value)) {
      set.add(PrintQuality.HIGH);
    }
    else {
      set.add(PrintQuality.NORMAL);
    }
  }

  public String getName()        { return NAME;          }

  public void setValue(String v) {m_Value = v;           }

  public String getValue()       {return m_Value;        }

  public String getValueKey() {
    // Looks up the index in the parallel ALL and KEYS arrays; an unknown value gives null and is
    // shown raw.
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
    m_Value = ((I18NComboBox)c).getSelectedId();
  }

  public PrintPrintQuality() {
  }

  public static final String NAME    = "PrintQuality";
  /**
   * Public copy of the fallback name, equal to NORMAL.
   */
  public static final String DEFAULT = "Normal";

  private static final String DRAFT   = "Draft";
  private static final String HIGH    = "High";
  private static final String NORMAL  = "Normal";
  public static final String[] ALL   = {
    DRAFT, HIGH, NORMAL
  };

  /**
   * Must stay in the same order as ALL, since getValueKey and the combo box pair the two arrays by
   * index.
   */
  public static final String[] KEYS  = {
    "Print." + DRAFT, "Print." + HIGH, "Print." + NORMAL
  };

  private String m_Value             = NORMAL;

} // End PrintPrintQuality
