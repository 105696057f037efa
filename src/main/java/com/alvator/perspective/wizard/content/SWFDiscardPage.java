/*
 * Lets the user pick which columns of the filtered schema to drop for SWF content. On the first
 * show the discard set comes from the wizard's content. On later shows the panel's own set is
 * kept, while the schema is refreshed from the filter page. getSchema gives the filter page's
 * schema minus the discarded columns, and the parameters page reads it for its forms. Finishing
 * writes the set back only when it changed.
 */
package com.alvator.perspective.wizard.content;

import com.alvator.arch.wizard.RelativeLayoutWizardPage;
import com.alvator.data2.DataSchema;
import com.alvator.data2.SchemaBuilder;
import com.alvator.ensemble.wizard.result.ResultSchemaPanel;
import com.alvator.perspective.I18N;
import com.alvator.perspective.model.Content;
import com.alvator.ui.wizard.IFinishPage;
import com.alvator.ui.wizard.IWizard;

import java.util.Set;

public class SWFDiscardPage extends RelativeLayoutWizardPage implements IFinishPage
{
  static final String PAGE_NAME = "SWFDiscard";

  public SWFDiscardPage()
  {
    super(PAGE_NAME, "SWFParameters");
  }

  @Override
  public void setWizard(IWizard wizard)
  {
    super.setWizard(wizard);

    m_Panel = new ResultSchemaPanel();
    m_Component.add(m_Panel);

    stickTop("schema");
    stickLeft("schema");
    stickRight("schema");
    stickBottom("schema");

    I18N.PERSPECTIVE_MAP.injectObject(null, this, "SWFDiscardPage");
    I18N.PERSPECTIVE_MAP.injectComponents("SWFDiscardPage.", m_Component);
  }

  public void setVisible(boolean b)
  {
    if (b)
    {
      boolean enabled = !m_Wizard.isReadOnly();
      m_Panel.setEnabled(enabled);

      Set<String> discardSet = null;

      // Later shows reuse the panel's set so edits made on an earlier visit survive going back and
      // forth, while the schema is refetched in case the filter changed.
      if (!m_Initialized)
      {
        ContentWizard wiz = (ContentWizard) m_Wizard;
        Content content = wiz.getContent();
        discardSet = content.getDiscardSet();
        m_Initialized = true;
      }
      else
      {
        discardSet = m_Panel.getDiscardSet();
      }

      SWFFilterPage page = (SWFFilterPage) m_Wizard.getPage(SWFFilterPage.PAGE_NAME);
      m_Panel.setSchema(page.getSchema(), discardSet);
    }
    else
    {
      // Hiding the page disposes the panel's editor; doFinish does the same before reading the
      // set.
      m_Panel.disposeEditor();
    }
  }

  public boolean isPageComplete ()
  {
    SWFParametersPage page = (SWFParametersPage) m_Wizard.getPage(SWFParametersPage.PAGE_NAME);
    // Completion is delegated to the parameters page, so this page cannot finish while the SWF
    // file or its form is invalid.
    return page.isPageComplete();
  }

  public DataSchema getSchema ()
  {
    SWFFilterPage page = (SWFFilterPage) m_Wizard.getPage(SWFFilterPage.PAGE_NAME);
    
    // Example: a filtered schema with columns A, B, C and a discard set {B} gives a schema of A
    // and C.
    SchemaBuilder sb = new SchemaBuilder(page.getSchema());
    sb.discard(m_Panel.getDiscardSet());

    return sb.getSchema();
  }

  public void doFinish()
  {
    m_Panel.disposeEditor();

    ContentWizard wiz = (ContentWizard) m_Wizard;
    Content content = wiz.getContent();

    Set discard = m_Panel.getDiscardSet();
    // The content is only written when the page has been shown and the set actually differs.
    if (m_Initialized && !content.getDiscardSet().equals(discard))
    {
      content.setDiscardSet(m_Panel.getDiscardSet());
    }
  }

  private ResultSchemaPanel m_Panel;
  private boolean m_Initialized;
}
