/*
 * Wizard page for PowerPoint-style presentation output, with no controls of its own and always
 * complete. setWizard keeps the wizard's report and injects localised texts. doFinish makes sure
 * the report has render details for the presentation MIME type.
 */
package com.alvator.wizard.renderer;

import com.alvator.arch.wizard.RelativeLayoutWizardPage;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.report2.raw.model.RenderDetails;
import com.alvator.report2.ui.I18N;
import com.alvator.ui.wizard.IWizard;

public class PPTPage extends RelativeLayoutWizardPage implements IRenderPage
{
	private RawReport m_Report;

	public PPTPage()
	{
		super("PPT",null);
	}
	public String getMimeType()
	{
		return "application/vnd.openxmlformats-officedocument.presentationml.presentation";
	}
	public void setWizard(IWizard wizard)
	{
		super.setWizard(wizard);

		m_Report = ((RendererWizard)wizard).getReport();

		I18N.REPORT_UI_MAP.injectObject(null,this,"PPTPage");
	}
	public boolean isPageComplete()
	{
		return true;
	}
	public void doFinish()
	{
		RenderDetails rd = m_Report.getRenderDetails("application/vnd.openxmlformats-officedocument.presentationml.presentation");
		// A new empty entry is added and the report marked dirty only when none exists; existing
		// details are left untouched.
		if (rd == null) {
			rd = new RenderDetails();
			rd.setMimeType("application/vnd.openxmlformats-officedocument.presentationml.presentation");
			m_Report.addRenderDetails(rd);
			m_Report.setDirty(true);
		}
	}
}
