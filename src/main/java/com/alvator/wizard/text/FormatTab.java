package com.alvator.wizard.text;

import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.IFormatHolder;
import com.alvator.ui.TabComponent;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;

/**
 * Place a Format editor on a wizard tab.
 */
public class FormatTab extends TabComponent {

   /**
    * Construct a Format tab.
    * 
    * @param formatHolder a <code>IFormatHolder</code> value
    */
   public FormatTab(IFormatHolder formatHolder) {
      // The holder's locale and format are read once here; later changes to the holder are not
      // shown.
      m_FormatHolder = formatHolder;
      m_FormatPanel = new FormatPanel();
      m_FormatPanel.setFormat(m_FormatHolder.getLocale(), m_FormatHolder
            .getFormat());
      setLayout(new BorderLayout());
      setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
      add(m_FormatPanel);
   }

   /**
    * Get the name to display on the tab.
    * 
    * @return a <code>String</code> value
    */
   @Override
   public String getName() {
      return I18N.ERD.getString("FormatTab.name");
   }

   /**
    * Enable or disable all components in the tab.
    * 
    * @param b a <code>boolean</code> value
    */
   @Override
   public void setEnabled(boolean b) {
      super.setEnabled(b);
      m_FormatPanel.setEnabled(b);
   }

   /**
    * Get the message to display at the top of the tab.
    * 
    * @return a <code>String</code> value
    */
   public String getMessage() {
      return I18N.ERD.getString("FormatTab.message");
   }

   /**
    * Show this tab when the Format property is being edited.
    * 
    * @param name a <code>String</code> value
    * @return a <code>boolean</code> value
    */
   public boolean containsProperty(String name) {
      // The tab is shown only for the "Field.Format" property.
      return "Field.Format".equals(name);
   }

   /**
    * Test if the user has entered a valid format.
    * 
    * @return a <code>boolean</code> value
    */
   public boolean isFormatValid() {
      // Callers can disable finishing while the custom pattern does not produce a sample.
      return m_FormatPanel.isFormatValid();
   }

   /**
    * Copy the edited Format to the format holder.
    */
   public void performFinish() {
      // Stores null when type None is selected.
      m_FormatHolder.setFormat(m_FormatPanel.getFormat());
   }

   // Private variables

   private IFormatHolder m_FormatHolder;
   private FormatPanel m_FormatPanel;

}
