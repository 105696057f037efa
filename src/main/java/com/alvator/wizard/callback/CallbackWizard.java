/*
 * Wizard that edits one CallbackElement, with a type-picking start page followed by pages from
 * WizardRegistry. Once the element has a type, that type's page serves as the starting page, so
 * canFinish and performFinish go to it instead of the picker. A page that fails to load is logged
 * and left out rather than stopping construction.
 */
package com.alvator.wizard.callback;

import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.CallbackElement;
import com.alvator.ui.wizard.IFinishPage;
import com.alvator.ui.wizard.IWizardPage;
import com.alvator.ui.wizard.PageHolder;
import com.alvator.ui.wizard.Wizard;

import java.util.Iterator;

import org.apache.log4j.Logger;

/** Class <code>CallbackWizard</code>
 ***/
public
class CallbackWizard extends Wizard {

  /** Constructor <code>CallbackWizard</code>
   *@param callbackElement CallbackElement
   *@param readOnly boolean
   **/
  public
  CallbackWizard(CallbackElement callbackElement, boolean readOnly) {
    super(I18N.ERD.getString("CallbackWizard.title"));
    setReadOnly(readOnly);
    // The element is set before buildPages because pages read it in setWizard, as HTMLCallbackPage
    // does.
    m_CallbackElement = callbackElement;
    buildPages();
  }

  /** Method <code>getCallbackElement</code>
   *@return CallbackElement
   **/
  public CallbackElement
  getCallbackElement() {
    return m_CallbackElement;
  }

  public boolean
  canFinish() {
    IWizardPage first = getStartingPage();
    if (first != null) {
      return first.isPageComplete();
    }
    return false;
  }

  public boolean
  performFinish() {
    // The superclass finish runs first, then the starting page's doFinish.
    super.performFinish();
    IWizardPage first = getStartingPage();
    if (first instanceof IFinishPage) {
      ((IFinishPage)first).doFinish();
    }
    return true;
  }

  /** Method <code>getStartingPage</code>
   *@return IWizardPage
   **/
  public IWizardPage
  getStartingPage() {
    String callbackType = m_CallbackElement.getType();
    if (callbackType == null) {
      return super.getStartingPage();
    }
    else {
      // For example, an element of type "HTML" starts on the page named HTML, skipping the picker.
      return getPage(callbackType);
    }
  }

  protected void
  buildPages() {
    CallbackStartPage m_StartPage = new CallbackStartPage();
    m_StartPage.setWizard(this);
    // The picker goes in first; registry pages follow in iterator order.
    m_Pages.add((IWizardPage)m_StartPage);

    for (Iterator<PageHolder> it = WizardRegistry.getPageHolders(); it.hasNext(); ) {
      PageHolder ph = it.next();
      try {
        // A failure in getPage or setWizard skips only this page; the rest still load.
        IWizardPage page = ph.getPage();
        page.setWizard(this);
        m_Pages.add(page);
      }
      catch (Exception ex) {
        m_Log.warn("Can't load page " + ph.getPageClassName() + " : " + ex);
        ex.printStackTrace();
      }
    }
  }

  private CallbackElement m_CallbackElement = null;

  private static final Logger m_Log = Logger.getLogger(CallbackWizard.class);

}
