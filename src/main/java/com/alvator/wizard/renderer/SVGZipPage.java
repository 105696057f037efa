package com.alvator.wizard.renderer;

import com.alvator.arch.wizard.RelativeLayoutWizardPage;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.report2.raw.model.RenderDetails;
import com.alvator.report2.ui.I18N;
import com.alvator.ui.wizard.IWizard;

/**
 * Page of the SVG-Zip output, which has no settings of its own; finishing only makes sure the
 * report has render details for the type.
 */
public class SVGZipPage extends RelativeLayoutWizardPage implements IRenderPage
{
	private static final String MIME_TYPE = "application/x-svg-zip";

	private RawReport m_Report;

	public SVGZipPage()
	{
		super("SVG-Zip",null);
	}
	public String getMimeType()
	{
		return MIME_TYPE;
	}
	public void setWizard(IWizard wizard)
	{
		super.setWizard(wizard);

		m_Report = ((RendererWizard)wizard).getReport();

		I18N.REPORT_UI_MAP.injectObject(null,this,"SVGZipPage");
	}
	public boolean isPageComplete()
	{
		return true;
	}
	/**
	 * Existing details are left untouched, and the report is marked dirty only when a new entry is
	 * added.
	 */
	public void doFinish()
	{
		RenderDetails rd = m_Report.getRenderDetails(MIME_TYPE);
		if (rd == null) {
			rd = new RenderDetails();
			rd.setMimeType(MIME_TYPE);
			m_Report.addRenderDetails(rd);
			m_Report.setDirty(true);
		}
	}
}
