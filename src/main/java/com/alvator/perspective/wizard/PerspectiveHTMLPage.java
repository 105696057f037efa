/*
 * Wizard page that edits the perspective's HTML head in a single text area stretched to all four
 * edges of the page. setWizard builds the text area from the current head, so it must run before
 * setVisible or performFinish, both of which use it. When the page is shown, editing is turned off
 * if the "Security" page reports read-only. performFinish always stores the text as a new HTMLHead
 * and marks the perspective dirty, even when nothing changed. The page allows finishing at any
 * time.
 */
package com.alvator.perspective.wizard;

import com.alvator.arch.wizard.RelativeLayoutWizardPage;
import com.alvator.perspective.I18N;
import com.alvator.perspective.model.HTMLHead;
import com.alvator.perspective.model.Perspective;
import com.alvator.ui.wizard.IWizard;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class PerspectiveHTMLPage extends RelativeLayoutWizardPage
{
  public PerspectiveHTMLPage()
  {
    super(NAME, "Security");
  }

  public void setWizard(IWizard wizard)
  {
    super.setWizard(wizard);
    IPerspectiveWizard wiz = (IPerspectiveWizard) m_Wizard;
    Perspective p = wiz.getPerspective();

    // A perspective without a head starts with an empty text area.
    String htmlHead = getHTML(p.getHTMLHead());
    m_HTMLHeadText = new JTextArea(htmlHead);
    m_Component.add("html-head", new JScrollPane(m_HTMLHeadText));

    positionComponents();

    I18N.PERSPECTIVE_MAP.injectObject(null, this, "PerspectiveHTMLPage");
    I18N.PERSPECTIVE_MAP.injectComponents("PerspectiveHTMLPage.", m_Component);

  }

  private void positionComponents()
  {
    stickTop("html-head");
    stickLeft("html-head");
    stickRight("html-head");
    stickBottom("html-head");
  }

  public boolean canFlipToNextPage()
  {
    return canFinish();
  }

  public boolean canFinish()
  {
    return true;
  }

  public void setVisible(boolean visible)
  {
    super.setVisible(visible);
    if (visible)
    {
      // Assumes the wizard holds a page named "Security" that is a SecurityPage; otherwise the
      // cast or the call fails.
      SecurityPage sec = (SecurityPage) m_Wizard.getPage("Security");
      m_HTMLHeadText.setEnabled(!sec.isReadOnly());
    }
  }

  public void performFinish()
  {
    IPerspectiveWizard wiz = (IPerspectiveWizard) m_Wizard;
    Perspective p = wiz.getPerspective();
    p.setHTMLHead(new HTMLHead(m_HTMLHeadText.getText()));
    p.setDirty(true);
  }

  protected String getHTML(HTMLHead h)
  {
    if (h == null)
    {
      return "";
    }

    return h.getText();
  }

  private JTextArea m_HTMLHeadText;

  static final String NAME = "HTMLPage";
}
