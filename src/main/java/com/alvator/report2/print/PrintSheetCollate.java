/*
 * Print option for whether multiple copies are collated, stored as "Yes" or "No" and edited with a
 * check box.
 */
package com.alvator.report2.print;

import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.SheetCollate;
import javax.swing.JCheckBox;
import javax.swing.JComponent;

//---------------------------------------------------------------
public class PrintSheetCollate extends PrintAttribute {

  public void buildAttributeSet(PrintRequestAttributeSet set) {
    // Collates by default, since m_Collated starts true.
    set.add(m_Collated ? SheetCollate.COLLATED : SheetCollate.UNCOLLATED);
  }

  public String getName()        { return NAME;                     }

  public void setValue(String v) {
    // Only the exact string "Yes" means collated; null, "No", "yes" or any other text turns
    // collation off.
    m_Collated = "Yes".equals(v);
  }

  public String getValue()       { return m_Collated ? "Yes" : "No"; }

  public String getValueKey()    { return null;                      }

  public JComponent getEditor() {
    JCheckBox editor = new JCheckBox();
    editor.setSelected(m_Collated);
    return editor;
  }

  public void setFromEditor(JComponent c) {
    m_Collated = ((JCheckBox)c).isSelected();
  }

  public PrintSheetCollate() { }

  public PrintSheetCollate(boolean flag) { m_Collated = flag; }

  public static final String NAME = "SheetCollate";

  private boolean m_Collated = true;

} // End PrintSheetCollate
