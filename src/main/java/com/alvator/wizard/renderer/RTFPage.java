/*
 * Lets the user edit author, company and comments text and a Word 2003 flag, all kept as
 * parameters of the report's "application/rtf" render details. setWizard creates labelled fields
 * and a checkbox, fills them from existing details and lays them out. doFinish creates the details
 * when missing, writes each value through RenderDetailsUtil, and marks the report dirty only when
 * a value changed.
 */
package com.alvator.wizard.renderer;

import com.alvator.arch.wizard.RelativeLayoutWizardPage;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.report2.raw.model.RenderDetails;
import com.alvator.report2.ui.I18N;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.wizard.IWizard;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

public class RTFPage extends RelativeLayoutWizardPage implements IRenderPage
{
	private RawReport m_Report;
	private JTextField m_Author;
	private JTextField m_Company;
	private JTextField m_Comments;
	private JCheckBox m_Word2003;

	public RTFPage()
	{
		super("RTF",null);
	}
	public String getMimeType()
	{
		return "application/rtf";
	}
	public void setWizard(IWizard wizard)
	{
		super.setWizard(wizard);
		m_Report = ((RendererWizard)wizard).getReport();

		m_Author = addLabelledField("author");
		m_Company = addLabelledField("company");
		m_Comments = addLabelledField("comments");
		m_Word2003 = SwingFactory.newCheckBox("word2003");

		m_Component.add(m_Word2003);

		RenderDetails rd = m_Report.getRenderDetails("application/rtf");
		if (rd != null) {
			m_Author.setText(rd.getParameterValue("Author"));
			m_Company.setText(rd.getParameterValue("Company"));
			m_Comments.setText(rd.getParameterValue("Comments"));
			// Only an exact "Yes" ticks the box; a missing value or "No" leaves it clear.
			m_Word2003.setSelected("Yes".equals(rd.getParameterValue("Word2003")));
		}

		stickTop("author");
		// The author field sits at the top, to the right of all three labels with a gap of 10; the
		// other controls line up beneath it.
		putRight("author","author-label,company-label,comments-label",10);
		alignBelow("company","author");
		alignBelow("comments","company");
		alignBelow("word2003","comments");

		I18N.REPORT_UI_MAP.injectObject(null,this,"RTFPage");
		I18N.REPORT_UI_MAP.injectComponents("RTFPage.",m_Component);
	}
	public boolean isPageComplete()
	{
		return true;
	}
	public void doFinish()
	{
		RenderDetails rd = m_Report.getRenderDetails("application/rtf");
		if (rd == null) {
			rd = new RenderDetails();
			rd.setMimeType("application/rtf");
			// The dirty flag is not set here: a new details object without these parameters gets
			// each one added, so changed ends true below.
			m_Report.addRenderDetails(rd);
		}
		boolean changed = false;
		changed |= RenderDetailsUtil.setRenderDetails(rd,"Author",m_Author.getText());
		changed |= RenderDetailsUtil.setRenderDetails(rd,"Company",m_Company.getText());
		changed |= RenderDetailsUtil.setRenderDetails(rd,"Comments",m_Comments.getText());
		// Stored as "Yes" or "No", the same strings setWizard reads back.
		changed |= RenderDetailsUtil.setRenderDetails(rd,"Word2003",m_Word2003.isSelected()?"Yes":"No");

		if (changed) {
			m_Report.setDirty(true);
		}
	}
}
