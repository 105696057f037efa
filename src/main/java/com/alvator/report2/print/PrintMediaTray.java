/*
 * Print option selecting the paper tray, mapping between the tray names stored here and the
 * MediaTray constants of javax.print. The static getValue turns a MediaTray code into a stored
 * name for PrintAttribute.extract. buildAttributeSet turns the stored name back into a constant.
 * The combo box editor shows localized labels while storing the plain names. Names outside the
 * known set fall back to the main tray.
 */
package com.alvator.report2.print;

import com.alvator.i18n.I18NComboBox;
import com.alvator.report2.I18N;

import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.MediaTray;
import javax.swing.JComponent;

//---------------------------------------------------------------
public class PrintMediaTray extends PrintAttribute {

  /**
   * Compares the code with each known tray constant in turn; a code matching none of them returns
   * "Main".
   */
  public static String getValue(int value) {
    if (value == MediaTray.MAIN.getValue()) {
      return MAIN;
    }
    if (value == MediaTray.MANUAL.getValue()) {
      return MANUAL;
    }
    if (value == MediaTray.BOTTOM.getValue()) {
      return BOTTOM;
    }
    if (value == MediaTray.ENVELOPE.getValue()) {
      return ENVELOPE;
    }
    if (value == MediaTray.LARGE_CAPACITY.getValue()) {
      return LARGE_CAPACITY;
    }
    if (value == MediaTray.MIDDLE.getValue()) {
      return MIDDLE;
    }
    if (value == MediaTray.SIDE.getValue()) {
      return SIDE;
    }
    if (value == MediaTray.TOP.getValue()) {
      return TOP;
    }
    return MAIN;
  }

  public void buildAttributeSet(PrintRequestAttributeSet set) {
    // Chooses the constant by exact string comparison; null or an unrecognized name such as "main"
    // adds MediaTray.MAIN.
    if (MAIN.equals(m_Value)) {
      set.add(MediaTray.MAIN);
    }
    else if (MANUAL.equals(m_Value)) {
      set.add(MediaTray.MANUAL);
    }
    else if (BOTTOM.equals(m_Value)) {
      set.add(MediaTray.BOTTOM);
    }
    else if (ENVELOPE.equals(m_Value)) {
      set.add(MediaTray.ENVELOPE);
    }
    else if (LARGE_CAPACITY.equals(m_Value)) {
      set.add(MediaTray.LARGE_CAPACITY);
    }
    else if (MIDDLE.equals(m_Value)) {
      set.add(MediaTray.MIDDLE);
    }
    else if (SIDE.equals(m_Value)) {
      set.add(MediaTray.SIDE);
    }
    else if (TOP.equals(m_Value)) {
      set.add(MediaTray.TOP);
    }
    else {
      set.add(MediaTray.MAIN);
    }
  }

  public String getName()        { return NAME;       }

  public void setValue(String v) { m_Value = v;       }

  public String getValue()       { return m_Value;    }

  public String getValueKey() {
    // ALL and KEYS are parallel arrays. An unknown value returns null, so the raw name is
    // displayed.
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
    // Reads back the id selected in the combo box that getEditor built.
    m_Value = ((I18NComboBox)c).getSelectedId();
  }

  public PrintMediaTray() {
  }

  public static final String NAME          = "MediaTray";

  /**
   * Public copy of the fallback name, equal to MAIN.
   */
  public static final String DEFAULT       = "Main";
  private static final String MAIN          = "Main";
  private static final String BOTTOM        = "Bottom";
  private static final String ENVELOPE      = "Envelope";
  private static final String LARGE_CAPACITY = "LargeCapacity";
  private static final String MANUAL        = "Manual";
  private static final String MIDDLE        = "Middle";
  private static final String SIDE          = "Side";
  private static final String TOP           = "Top";

  /**
   * This order sets the order of entries in the editor and must match KEYS.
   */
  public static final String[] ALL = {
    MAIN, BOTTOM, ENVELOPE, LARGE_CAPACITY, MANUAL, MIDDLE, SIDE, TOP
  };

  public static final String[] KEYS = {
    "Print.Media." + MAIN,
    "Print.Media." + BOTTOM,
    "Print.Media." + ENVELOPE,
    "Print.Media." + LARGE_CAPACITY,
    "Print.Media." + MANUAL,
    "Print.Media." + MIDDLE,
    "Print.Media." + SIDE,
    "Print.Media." + TOP
  };

  private String m_Value = MAIN;

} // End PrintMediaTray
