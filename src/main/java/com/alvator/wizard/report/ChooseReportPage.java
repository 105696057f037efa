/*
 * A wizard page that lists report types and, for the selected type, the report elements under it,
 * both taken from XML elements. The chosen report's id goes to the ReportWizard, and its next
 * attribute names the page that follows. The wizard's buttons are refreshed after each selection
 * so their state follows the page.
 */
package com.alvator.wizard.report;

import org.jdom2.Element;
import com.alvator.report2.I18N;
import com.alvator.ui.wizard.IWizardContainer;
import com.alvator.ui.wizard.IWizardPage;
import com.alvator.wizard.TypesAndItemsPage;

import java.util.Iterator;

import javax.swing.DefaultListModel;

public class ChooseReportPage extends TypesAndItemsPage {

  public static final String NAME = "Choose Report";

  public ChooseReportPage() {
    super(NAME, "<dynamic>");
    I18N.ERD_MAP.injectObject(null, this, "ChooseReportPage");
  }

  /**
   * Replaces the item list with the type's report children and selects the first one, so an item
   * is chosen whenever the type has any.
   */
  public void typeSelected(Element type) {
    Iterator it = type.getChildren("report").iterator();
    DefaultListModel model = new DefaultListModel();
    while (it.hasNext()) {
      model.addElement(it.next());
    }
    m_Items.setModel(model);
    if (model.size() > 0) {
      m_Items.setSelectedIndex(0);
    }
    IWizardContainer container = m_Wizard.getContainer();
    if (container != null) {
      container.updateButtons();
    }
  }

  /**
   * Moving on requires the inherited completeness check to pass and the selected item to name a
   * next page.
   */
  public boolean canFlipToNextPage() {
    if (super.isPageComplete()) {
      Element item = (Element) m_Items.getSelectedValue();
      String next = item.getAttributeValue("next");
      return (next != null);
    }
    return false;
  }

  /**
   * This page counts as complete only when the selected type is named ReportWizard.BlankReport.
   */
  public boolean isPageComplete() {
    if (m_Types.getSelectedValue() == null) {
      return false;
    }
    Element item = (Element) m_Types.getSelectedValue();
    return "ReportWizard.BlankReport".equals(item.getAttributeValue("name"));
  }

  public void itemSelected(Element item) {
    // A null item passes a null id to the wizard.
    String id = null;
    if (item != null) {
      id = item.getAttributeValue("id");
    }
    ((ReportWizard) m_Wizard).setReportId(id);
    IWizardContainer container = m_Wizard.getContainer();
    if (container != null) {
      container.updateButtons();
    }
  }

  public IWizardPage getNextPage() {
    Element item = (Element) m_Items.getSelectedValue();
    if (item != null) {
      String next = item.getAttributeValue("next");
      if (next != null) {
        return m_Wizard.getPage(next);
      }
    }
    return null;
  }

}
