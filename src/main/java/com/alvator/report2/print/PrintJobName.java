/*
 * Print option carrying a free-text job name, edited in a text field and sent with the default
 * locale.
 */
package com.alvator.report2.print;

import java.util.Locale;

import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.JobName;
import javax.swing.JComponent;
import javax.swing.JTextField;

//---------------------------------------------------------------
public class PrintJobName extends PrintAttribute {

   /**
    * A null name, which is the initial state, adds nothing to the set; an empty string is still
    * added.
    */
   public void buildAttributeSet(PrintRequestAttributeSet pSet) { if (m_Value != null) pSet.add(new JobName(m_Value, Locale.getDefault())); }

   public String getName() { return NAME; }

   public void setValue(String pValue) { m_Value = pValue; }

   public String getValue() { return m_Value; }

   public String getValueKey() { return null; }

   /**
    * A null value shows as an empty field, so reading the editor back turns null into "".
    */
   public JComponent getEditor() { return new JTextField(m_Value); }

   public void setFromEditor(JComponent pEditor) { m_Value = ((JTextField)pEditor).getText(); }

   public PrintJobName() { }

   public PrintJobName(String s) { m_Value = s; }

   public static final String NAME = "JobName";

   private String m_Value;

} // End PrintJobName
