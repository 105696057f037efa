/*
 * Wizard page for PostScript output, with no controls of its own and always complete. setWizard
 * keeps the wizard's report and injects localised texts. doFinish makes sure the report has
 * PostScript render details.
 */
package com.alvator.wizard.renderer;

import com.alvator.arch.wizard.RelativeLayoutWizardPage;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.report2.raw.model.RenderDetails;
import com.alvator.report2.ui.I18N;
import com.alvator.ui.wizard.IWizard;

public class PSPage extends RelativeLayoutWizardPage implements IRenderPage
{
	private RawReport m_Report;

	public PSPage()
	{
		super("PS",null);
	}
	public String getMimeType()
	{
		return "application/postscript";
	}
	public void setWizard(IWizard wizard)
	{
		super.setWizard(wizard);

		m_Report = ((RendererWizard)wizard).getReport();

		I18N.REPORT_UI_MAP.injectObject(null,this,"PSPage");
	}
	public boolean isPageComplete()
	{
		return true;
	}
	public void doFinish()
	{
		RenderDetails rd = m_Report.getRenderDetails("application/postscript");
		// Only a missing entry is created and marks the report dirty.
		if (rd == null) {
			rd = new RenderDetails();
			rd.setMimeType("application/postscript");
			m_Report.addRenderDetails(rd);
			m_Report.setDirty(true);
		}
	}
}
