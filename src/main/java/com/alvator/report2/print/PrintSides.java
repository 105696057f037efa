/*
 * Print option for one- or two-sided printing, stored under readable names and edited in a
 * localized combo box. The static getValue turns a Sides code into a stored name for
 * PrintAttribute.extract. buildAttributeSet turns the stored name back into a Sides constant.
 */
package com.alvator.report2.print;

import com.alvator.i18n.I18NComboBox;
import com.alvator.report2.I18N;

import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.Sides;
import javax.swing.JComponent;

//---------------------------------------------------------------
public class PrintSides extends PrintAttribute {

  /**
   * In javax.print, DUPLEX and TUMBLE are the same constants as TWO_SIDED_LONG_EDGE and
   * TWO_SIDED_SHORT_EDGE, so the first matching check wins. A long-edge code returns "Duplex" and
   * a short-edge code returns "Tumble"; any other code returns "One Sided".
   */
  public static String getValue(int value) {
    if (Sides.DUPLEX.getValue() == value) {
      return DUPLEX;
    }
    if (Sides.TUMBLE.getValue() == value) {
      return TUMBLE;
    }
    if (Sides.TWO_SIDED_LONG_EDGE.getValue() == value) {
      return TWO_SIDED_LONG_EDGE;
    }
    if (Sides.TWO_SIDED_SHORT_EDGE.getValue() == value) {
      return TWO_SIDED_SHORT_EDGE;
    }
    return ONE_SIDED;
  }

  public void buildAttributeSet(PrintRequestAttributeSet set) {
    // Names are matched exactly, spaces included; null or an unknown name adds ONE_SIDED.
    if (DUPLEX.equals(m_Value)) {
      set.add(Sides.DUPLEX);
    }
    else if (TUMBLE.equals(m_Value)) {
      set.add(Sides.TUMBLE);
    }
    else if (TWO_SIDED_LONG_EDGE.equals(m_Value)) {
      set.add(Sides.TWO_SIDED_LONG_EDGE);
    }
    else if (TWO_SIDED_SHORT_EDGE.equals(m_Value)) {
      set.add(Sides.TWO_SIDED_SHORT_EDGE);
    }
    else {
      set.add(Sides.ONE_SIDED);
    }
  }

  public String getName()        { return NAME;      }

  public void setValue(String v) {m_Value = v;       }

  public String getValue()       {return m_Value;    }

  public String getValueKey() {
    // Looks up the index in the parallel ALL and KEYS arrays; an unknown value returns null and is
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

  public PrintSides() { }

  public static final String NAME               = "Sides";

  /**
   * Public copy of the fallback name, equal to ONE_SIDED.
   */
  public static final String DEFAULT            = "One Sided";
  private static final String DUPLEX             = "Duplex";
  private static final String TUMBLE             = "Tumble";
  private static final String TWO_SIDED_LONG_EDGE = "Two Sided Long Edge";
  private static final String TWO_SIDED_SHORT_EDGE = "Two Sided Short Edge";
  private static final String ONE_SIDED          = "One Sided";

  public static final String[] ALL = {
    DUPLEX, TUMBLE, TWO_SIDED_LONG_EDGE, TWO_SIDED_SHORT_EDGE, ONE_SIDED
  };

  /**
   * Keys drop the spaces of the stored names, so "Two Sided Long Edge" uses
   * "Print.TwoSidedLongEdge". The order must match ALL.
   */
  public static final String[] KEYS = {
    "Print." + "Duplex", "Print." + "Tumble",
    "Print." + "TwoSidedLongEdge", "Print." + "TwoSidedShortEdge",
    "Print." + "OneSided",
  };

  private String m_Value = ONE_SIDED;

} // End PrintSides
