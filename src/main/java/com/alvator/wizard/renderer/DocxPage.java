/*
 * Handles DOCX output, which has no options to edit: setWizard only stores the report and applies
 * localized strings. doFinish makes sure the report has a render-details entry for the DOCX MIME
 * type and leaves an existing entry unchanged.
 */
package com.alvator.wizard.renderer;

import com.alvator.arch.wizard.RelativeLayoutWizardPage;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.report2.raw.model.RenderDetails;
import com.alvator.report2.ui.I18N;
import com.alvator.ui.wizard.IWizard;

public class DocxPage extends RelativeLayoutWizardPage implements IRenderPage {
  private RawReport m_Report;

  public DocxPage() {
    super("DOCX", null);
  }

  @Override
  public String getMimeType() {
    return "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
  }

  @Override
  public void setWizard(IWizard wizard) {
    super.setWizard(wizard);

    m_Report = ((RendererWizard)wizard).getReport();

	I18N.REPORT_UI_MAP.injectObject(null, this, "DocxPage");
  }

  @Override
  public boolean isPageComplete() {
    return true;
  }

  @Override
  public void doFinish() {
    RenderDetails rd = m_Report.getRenderDetails("application/vnd.openxmlformats-officedocument.wordprocessingml.document");
    if (rd == null) {
      rd = new RenderDetails();
      rd.setMimeType("application/vnd.openxmlformats-officedocument.wordprocessingml.document");
      m_Report.addRenderDetails(rd);
      // The report is marked dirty only when the entry is added, because nothing else on this page
      // can change it.
      m_Report.setDirty(true);
    }
  }
}
