/*
 * First page of the callback wizard: a list of the registered callback types, where the selection
 * decides which page comes next. Selecting an entry asks the wizard container to refresh its
 * buttons. The next page is looked up by the selected type's name. Completeness and finishing are
 * delegated to that page, and doFinish first writes the chosen type into the wizard's
 * CallbackElement.
 */
package com.alvator.wizard.callback;

import com.alvator.arch.wizard.RelativeLayoutWizardPage;
import com.alvator.report2.I18N;
import com.alvator.ui.LCellRenderer;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.wizard.IFinishPage;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.IWizardContainer;
import com.alvator.ui.wizard.IWizardPage;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public
class CallbackStartPage extends RelativeLayoutWizardPage
  implements ListSelectionListener, IFinishPage {

  /** Constructor <code>CallbackStartPage</code>
   *
   **/
  public
  CallbackStartPage() {
    super("CallbackStart", null);
  }

  /** Method <code>setWizard</code>
   *@param wiz IWizard
   **/
  public void
  setWizard(IWizard wiz) {
    super.setWizard(wiz);

    m_Component.setLayout(new BorderLayout());
    m_Component.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

    m_Types = SwingFactory.newList("type");
    m_Types.setFixedCellHeight(40);
    // VERTICAL_WRAP with a visible row count of 0 fills as many rows as fit the list's height
    // before wrapping into a new column.
    m_Types.setLayoutOrientation(JList.VERTICAL_WRAP);
    m_Types.setVisibleRowCount(0);
    m_Types.setCellRenderer(new LCellRenderer());
    m_Types.addListSelectionListener(this);
    m_Component.add(SwingFactory.newScrollPane("scroll-type", m_Types), "Center");
    buildList();

    // Injection runs after the list and scroll pane are built, so the localized settings reach
    // them.
    I18N.ERD_MAP.injectObject(null, this, "CallbackStartPage");
    I18N.ERD_MAP.injectComponents("CallbackStartPage.", m_Component);

  }

  /** Method <code>valueChanged</code>
   *@param e ListSelectionEvent
   **/
  public void
  valueChanged(ListSelectionEvent e) {
    IWizardContainer container = m_Wizard.getContainer();
    // Skipped when the wizard has no container yet.
    if (container != null) {
      container.updateButtons();
    }
  }

  /** Method <code>canFlipToNextPage</code>
   *@return boolean
   **/
  public boolean
  canFlipToNextPage() {
    return (getNextPage() != null);
  }

  /** Method <code>isPageComplete</code>
   *@return boolean
   **/
  public boolean
  isPageComplete() {
    // With no selection there is no next page, so the page reports incomplete;
    // CallbackWizard.canFinish asks the starting page, so Finish stays off too.
    IWizardPage page = getNextPage();
    if (page != null) {
      return page.isPageComplete();
    }
    return false;
  }

  /** Method <code>getNextPage</code>
   *@return IWizardPage
   **/
  public IWizardPage
  getNextPage() {
    WizardRegistry.CallbackType type = (WizardRegistry.CallbackType)m_Types.getSelectedValue();
    if (type != null) {
      // The type's name doubles as the name of its page in the wizard.
      return m_Wizard.getPage(type.getName());
    }
    return null;
  }

  /** Method <code>doFinish</code>
   **/
  public void
  doFinish() {
    // The type name is stored on the element before the next page finishes; afterwards
    // CallbackWizard.getStartingPage goes straight to that page.
    WizardRegistry.CallbackType type = (WizardRegistry.CallbackType)m_Types.getSelectedValue();
    ((CallbackWizard)m_Wizard).getCallbackElement().setType(type.getName());
    IWizardPage page = getNextPage();
    if (page instanceof IFinishPage) {
      ((IFinishPage)page).doFinish();
    }
  }

  /** Method <code>buildList</code>
   **/
  protected void
  buildList() {
    DefaultListModel model = new DefaultListModel();
    WizardRegistry.CallbackType[] ts = WizardRegistry.getTypes();
    for (int i = 0; i < ts.length; i++) {
      model.addElement(ts[i]);
    }
    m_Types.setModel(model);
  }

  private JList  m_Types = null;

}
