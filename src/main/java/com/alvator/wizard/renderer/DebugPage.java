/*
 * Edits a single "Paged" flag for the "text/x-rml-logical" output. setWizard reads the flag from
 * the report's render details, or checks the box when there are none. doFinish writes it back as
 * "Yes" or "No", creating the details if missing and marking the report dirty only when the value
 * changed.
 */
package com.alvator.wizard.renderer;

import com.alvator.arch.wizard.RelativeLayoutWizardPage;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.report2.raw.model.RenderDetails;
import com.alvator.report2.ui.I18N;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.wizard.IWizard;

import javax.swing.JCheckBox;

public class DebugPage extends RelativeLayoutWizardPage implements IRenderPage {
  private RawReport m_Report;

  private JCheckBox m_Paged;

  public DebugPage() {
    super("Debug", null);
  }

  @Override
  public String getMimeType() {
    return "text/x-rml-logical";
  }

  @Override
  public void setWizard(IWizard wizard) {
    super.setWizard(wizard);

    m_Report = ((RendererWizard)wizard).getReport();

    m_Paged = SwingFactory.newCheckBox("paged");
    boolean paged = true;
    RenderDetails rd = m_Report.getRenderDetails("text/x-rml-logical");
    if (rd != null) {
    	// Once details exist, the checkbox follows isSet, so the default of checked applies only
    	// when the report has no such entry.
    	paged = rd.isSet("Paged");
    }

    m_Paged.setSelected(paged);

    m_Component.add(m_Paged);
    stickTop("paged");
    stickLeft("paged");
    I18N.REPORT_UI_MAP.injectComponents("DebugPage.", m_Component);
  }

  @Override
  public boolean isPageComplete() {
    return true;
  }

  @Override
  public void doFinish() {
    RenderDetails rd = m_Report.getRenderDetails("text/x-rml-logical");
    if (rd == null) {
      rd = new RenderDetails();
      rd.setMimeType("text/x-rml-logical");
      m_Report.addRenderDetails(rd);
    }

    boolean changed = false;
    changed |= RenderDetailsUtil.setRenderDetails(rd,
        "Paged", 
        m_Paged.isSelected() ? "Yes" : "No");
    if (changed) {
      m_Report.setDirty(true);
    }
  }
}
