/*
 * Wizard page for a BasicTable's single-select and toggle options and its set of discarded schema
 * columns. The first time the page is shown it loads all three from the content. Later shows keep
 * the panel's current discard set and reapply it to whatever schema TableFilterPage now reports.
 * doFinish writes back only values that differ, and only once the page has been shown. Checking
 * single-select clears and disables the toggle box.
 */
package com.alvator.perspective.wizard.content;

import com.alvator.arch.wizard.RelativeLayoutWizardPage;
import com.alvator.ensemble.wizard.result.ResultSchemaPanel;
import com.alvator.perspective.I18N;
import com.alvator.perspective.model.BasicTable;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.wizard.IFinishPage;
import com.alvator.ui.wizard.IWizard;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Set;

import javax.swing.JCheckBox;

public class TableDiscardPage extends RelativeLayoutWizardPage implements IFinishPage {
   public TableDiscardPage() {
      super(NAME, null);
   }
	
   public void setWizard(IWizard wizard) {
      super.setWizard(wizard);
      m_SingleSelect = SwingFactory.newCheckBox("single-select");
      m_ToggleSelect = SwingFactory.newCheckBox("toggle-select");
      m_SingleSelect.addItemListener(new UpdateListener());
      m_Panel = new ResultSchemaPanel();
		
      m_Component.add(m_SingleSelect);
      m_Component.add(m_ToggleSelect);
      m_Component.add(m_Panel);
		
      stickLeft("single-select"); stickTop("single-select");
      stickTop("toggle-select"); putRight("toggle-select", "single-select", 10);
      putBelow("schema", "single-select", 5); stickLeft("schema"); stickRight("schema"); stickBottom("schema");
      I18N.PERSPECTIVE_MAP.injectObject(null, this, "TableDiscardPage");
		
      I18N.PERSPECTIVE_MAP.injectComponents("TableDiscardPage.", m_Component);		
   }

   public void setVisible(boolean b) {
      if (b) {
         // Re-evaluated on every show, so a read-only wizard disables every control.
         boolean enabled = !m_Wizard.isReadOnly();
         m_SingleSelect.setEnabled(enabled); m_ToggleSelect.setEnabled(enabled); m_Panel.setEnabled(enabled);
         Set<String> discardSet = null;
			
         if (!m_Initialized) {
            ContentWizard wiz = (ContentWizard) m_Wizard;
            BasicTable bt = (BasicTable) wiz.getContent();
            m_SingleSelect.setSelected(bt.isSingleSelect());
            m_ToggleSelect.setSelected(bt.isToggle());
            discardSet = bt.getDiscardSet();
            m_Initialized = true;
         }
         else discardSet = m_Panel.getDiscardSet();
			
         TableFilterPage page = (TableFilterPage) m_Wizard.getPage(TableFilterPage.NAME);
         m_Panel.setSchema(page.getSchema(), discardSet);
      }
      else m_Panel.disposeEditor();
   }

   public boolean isPageComplete() { return true; }
	
   public void doFinish() {
      m_Panel.disposeEditor();
		
      // If the page was never shown, the controls hold no loaded values, so the content is left as
      // it is.
      if (m_Initialized) {
         ContentWizard wiz = (ContentWizard) m_Wizard;
         BasicTable bt = (BasicTable) wiz.getContent();
		
         boolean singleSelect = m_SingleSelect.isSelected();
         // Setters run only on an actual change. For example, a content already single-select with
         // the box checked is not touched.
         if (bt.isSingleSelect() != singleSelect) bt.setSingleSelect(singleSelect);

         boolean toggleSelect = m_ToggleSelect.isSelected();	
         if (bt.isToggle() != toggleSelect) bt.setToggle(toggleSelect);
			
         Set<String> d = m_Panel.getDiscardSet();
         if (!bt.getDiscardSet().equals(d)) bt.setDiscardSet(m_Panel.getDiscardSet());	
      }
   }
	
   private class UpdateListener implements ItemListener {
      /**
       * Checking single-select clears and disables toggle. Unchecking re-enables toggle but leaves
       * it unchecked.
       */
      public void itemStateChanged(ItemEvent e) {
         boolean singleSel = m_SingleSelect.isSelected();
         m_ToggleSelect.setEnabled(!singleSel);
         if (singleSel) m_ToggleSelect.setSelected(false);
      }
   }

   private JCheckBox m_SingleSelect, m_ToggleSelect;
   private ResultSchemaPanel m_Panel;
   private boolean m_Initialized;
	
   static final String NAME = "TableDiscard";
}
