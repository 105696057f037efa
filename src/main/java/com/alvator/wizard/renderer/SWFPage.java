/*
 * Edits SWF output settings for a report inside the renderer wizard. setWizard reads the report's
 * existing "FrameRate" and "Protected" parameters into a spinner and a checkbox, and doFinish
 * writes them back, creating the render details for this MIME type on first use. setWizard must
 * run before doFinish, since it sets m_Report and both controls.
 */
package com.alvator.wizard.renderer;

import com.alvator.arch.wizard.RelativeLayoutWizardPage;
import com.alvator.report2.raw.model.Parameter;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.report2.raw.model.RenderDetails;
import com.alvator.report2.ui.I18N;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.wizard.IWizard;

import javax.swing.JCheckBox;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class SWFPage extends RelativeLayoutWizardPage implements IRenderPage
{
	private RawReport	m_Report;
	private JSpinner	m_FrameRate;
	private JCheckBox	m_Protected;

	public SWFPage()
	{
		super("SWF", null);
	}

	public String getMimeType()
	{
		return "application/x-shockwave-flash";
	}

	public void setWizard(IWizard wizard)
	{
		super.setWizard(wizard);
		
		// The wizard must be a RendererWizard; any other type fails this cast with a
		// ClassCastException.
		m_Report = ((RendererWizard)wizard).getReport();

		// These defaults apply when the report has no SWF details, or the parameter is absent or
		// not an integer; a stored value of "abc" leaves 12.
		int value = 12;
		boolean protect = false;
		
		RenderDetails rd = m_Report.getRenderDetails("application/x-shockwave-flash");
		if (rd != null)
		{
			Parameter fr = rd.getParameter("FrameRate");
			if (fr != null)
			{
				try
				{
					value = Integer.parseInt(fr.getValue());
				}
				catch (NumberFormatException e)
				{
				}
			}
			
			Parameter prot = rd.getParameter("Protected");
			// Only the exact string "Yes" selects the checkbox; "yes" or "No" both leave it clear.
			protect = prot != null ? "Yes".equals(prot.getValue()) : false;
		}

		// SpinnerNumberModel needs the starting value to lie within 0 to 60; the spinner steps by
		// 1.
		m_FrameRate = new JSpinner(new SpinnerNumberModel(value, 0, 60, 1));
		m_FrameRate.setName("fr");

		m_Protected = SwingFactory.newCheckBox("prot");
		m_Protected.setSelected(protect);
		
		m_Component.add(SwingFactory.newLabel("fr-label"));
		m_Component.add(m_FrameRate);
		m_Component.add(m_Protected);

		stickTop("fr");
		vCenter("fr-label", "fr");
		stickLeft("fr-label");
		putRight("fr", "fr-label", 10);

		stickTop("prot");
		putRight("prot", "fr", 20);

		I18N.REPORT_UI_MAP.injectObject(null, this, "SWFPage");
		I18N.REPORT_UI_MAP.injectComponents("SWFPage.", m_Component);
	}

	public boolean isPageComplete()
	{
		return true;
	}

	public void doFinish()
	{
		RenderDetails rd = m_Report.getRenderDetails("application/x-shockwave-flash");
		if (rd == null)
		{
			rd = new RenderDetails();
			rd.setMimeType("application/x-shockwave-flash");
			
			m_Report.addRenderDetails(rd);
		}
		
		boolean changed = false;
		
		// Each call returns a flag that is OR-ed in here, so the report is marked dirty if either
		// parameter changed.
		changed |= RenderDetailsUtil.setRenderDetails(rd, "FrameRate", String.valueOf(m_FrameRate.getValue()));
		changed |= RenderDetailsUtil.setRenderDetails(rd, "Protected", m_Protected.isSelected() ? "Yes" : "No");
		
		if (changed)
			m_Report.setDirty(true);
	}
}
