/*
 * Edits the two options of the XHTML-Zip output, Paged and SVGPassThrough, as checkboxes.
 * setWizard loads them from the report's render details for "application/x-xhtml-zip". doFinish
 * stores them back as "Yes" or "No", adding the details if they are absent, and marks the report
 * dirty only when a value changed.
 */
package com.alvator.wizard.renderer;

import com.alvator.arch.wizard.RelativeLayoutWizardPage;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.report2.raw.model.RenderDetails;
import com.alvator.report2.ui.I18N;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.wizard.IWizard;

import javax.swing.JCheckBox;

public class XHTMLZipPage extends RelativeLayoutWizardPage implements IRenderPage
{
	private RawReport	m_Report;

	private JCheckBox	m_Paged;

	private JCheckBox	m_SVGPassThrough;

	public XHTMLZipPage()
	{
		super("XHTML-Zip", null);
	}

	public String getMimeType()
	{
		return "application/x-xhtml-zip";
	}

	public void setWizard(IWizard wizard)
	{
		super.setWizard(wizard);
		
		// The wizard must be a RendererWizard, or this cast throws ClassCastException.
		m_Report = ((RendererWizard)wizard).getReport();

		m_Paged = SwingFactory.newCheckBox("paged");
		m_SVGPassThrough = SwingFactory.newCheckBox("svg");

		// These defaults apply only when the report has no XHTML-Zip details. Once details exist,
		// a missing or non-"Yes" value reads as unchecked, so Paged then starts off.
		boolean paged = true;
		boolean svg = false;
		
		RenderDetails rd = m_Report.getRenderDetails("application/x-xhtml-zip");
		if (rd != null)
		{
			paged = "Yes".equals(rd.getParameterValue("Paged"));
			svg = "Yes".equals(rd.getParameterValue("SVGPassThrough"));
		}
		
		m_Paged.setSelected(paged);
		m_SVGPassThrough.setSelected(svg);
		
		m_Component.add(m_Paged);
		m_Component.add(m_SVGPassThrough);
		
		stickTop("paged");
		stickLeft("paged");
		
		// Places the SVG checkbox under the Paged one; both are found by the names given when they
		// were created.
		alignBelow("svg", "paged");
		
		I18N.REPORT_UI_MAP.injectObject(null, this, "XHTMLZipPage");
		I18N.REPORT_UI_MAP.injectComponents("XHTMLZipPage.", m_Component);
	}

	public boolean isPageComplete()
	{
		return true;
	}

	public void doFinish()
	{
		RenderDetails rd = m_Report.getRenderDetails("application/x-xhtml-zip");
		if (rd == null)
		{
			rd = new RenderDetails();
			rd.setMimeType("application/x-xhtml-zip");
			
			m_Report.addRenderDetails(rd);
		}
		
		// The flags from the two calls are OR-ed together, so one changed option is enough to set
		// the dirty flag.
		boolean changed = false;
		
		changed |= RenderDetailsUtil.setRenderDetails(rd, "Paged", m_Paged.isSelected() ? "Yes" : "No");
		changed |= RenderDetailsUtil.setRenderDetails(rd, "SVGPassThrough", m_SVGPassThrough.isSelected() ? "Yes" : "No");

		if (changed)
			m_Report.setDirty(true);
	}
}
