/*
 * Print option holding a page range in the text form that PageRanges parses, such as "1-3,5". The
 * text is kept as typed and edited in a text field.
 */
package com.alvator.report2.print;

import com.alvator.arch.Elixir;
import com.alvator.i18n.I18NUtil;
import com.alvator.report2.I18N;
import com.alvator.util.StringUtil;

import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.PageRanges;
import javax.swing.JComponent;
import javax.swing.JTextField;

//---------------------------------------------------------------
public class PrintPageRange extends PrintAttribute {
   /**
    * Matches the primary registered name; PrintAttribute also accepts "Page Range".
    */
   public static final String NAME = "PageRange";

   public PrintPageRange() { }

   public PrintPageRange(String value) { m_PageRange = value; }

   public void buildAttributeSet(PrintRequestAttributeSet pSet) {
      // Text rejected by StringUtil.notEmpty adds no range. Text that PageRanges cannot parse is
      // reported through Elixir.error with that text, and the set is left without a range.
      if (StringUtil.notEmpty(m_PageRange)) {
         try {
            pSet.add(new PageRanges(m_PageRange));
         }
         catch (Throwable t) {
            Elixir.error(I18N.ERD.getString("PrintPageRange.error-set-pagerange") + " " + m_PageRange, t);
         }
      }
   }

   public String getName() { return NAME; }

   public void setValue(String pValue) { m_PageRange = pValue; }

   public String getValue() { return m_PageRange; }

   public String getValueKey() { return null; }

   public JComponent getEditor() { return new JTextField(m_PageRange); }

   public void setFromEditor(JComponent pEditor) {
      // Validates by parsing a throwaway PageRanges, and only text that parses is stored.
      // Otherwise the old range stays and a RuntimeException carrying a localized message that
      // names the text reaches the caller.
      String text = ((JTextField)pEditor).getText();
      try {
         new PageRanges(text);
         m_PageRange = text;
      }
      catch (Throwable t) {
         String msg = I18NUtil.getString(I18N.ERD, "PrintPageRange.InvalidPageRange", new Object[]{text});
         throw new RuntimeException(msg);
      }
   }

   private String m_PageRange = "";
} // End PrintPageRange
