/*
 * Builds a page that collects the name and description for a new report. Its widgets are created
 * in setWizard rather than the constructor, so getReportName, getDescription and isPageComplete
 * need setWizard to have run first. Only the name is validated: it must be non-empty and accepted
 * by the ReportWizard's isValidNewName. The description is optional and not watched.
 */
package com.alvator.wizard.report;

import com.alvator.arch.ui.ArchLayout;
import com.alvator.report2.I18N;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.wizard.FieldWatcher;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.WizardPage;
import com.alvator.util.StringUtil;

import javax.swing.BorderFactory;
import javax.swing.JTextField;

/**
 * A simple page used for entering the report name and description.
 */
public class ReportInfoPage extends WizardPage
{
	public static final String NAME = "Report Info";
	
	public ReportInfoPage()
	{
		super(NAME,"Choose DataSource");
	}
	
	/**
	 * Returns the name of the new report.
	 */
	public String getReportName()
	{
		return m_ReportName.getText();
	}
	
	/**
	 * Returns the description of the new report.
	 */
	public String getDescription()
	{
		return m_Description.getText();
	}
	
	/* ==========================================================================
	 * Validation
	 * ==========================================================================
	 */

	/**
	 * Checks to go forward
	 */
	public boolean canFlipToNextPage()
	{
		return isPageComplete();
	}

	/**
	 * Mark page as complete
	 */
	public boolean isPageComplete()
	{
		String name = m_ReportName.getText();
		// An empty name reports name-required. A non-empty name the wizard rejects, such as one
		// already in use, reports name-used. Either way the container message is refreshed before
		// returning.
		boolean ok = StringUtil.notEmpty(name);
		if (ok)
		{
			// Requires the attached wizard to be a ReportWizard, or the cast throws.
			if (((ReportWizard)m_Wizard).isValidNewName(name))
			{
				setError(null);
			} else
			{			
				ok = false;
				setError(I18N.ERD.getString("Wizard.name-used"));
			}
		}
		else
		{
			setError(I18N.ERD.getString("Wizard.name-required"));
		}
		m_Wizard.getContainer().updateMessage();
		return ok;
	}

	/* ==========================================================================
	 * Setup
	 * ==========================================================================
	 */

	public void setWizard(IWizard wizard)
	{
		super.setWizard(wizard);

		ArchLayout layout = new ArchLayout();
		m_Component.setLayout(layout);
		m_Component.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));

		m_Component.add(SwingFactory.newLabel("name-label"));
		m_ReportName = SwingFactory.newTextField("name");
		// Only the name field is watched, so typing in the description does not trigger
		// revalidation.
		m_ReportName.getDocument().addDocumentListener(new FieldWatcher(m_Wizard));
		m_Component.add(m_ReportName);
		
		m_Component.add(SwingFactory.newLabel("desc-label"));
		m_Description = SwingFactory.newTextField("desc");
		m_Component.add(m_Description);

		layout.stickLeft("name-label");
		layout.stickTop("name");
		layout.vCenter("name-label","name");
		// Both text fields start 10 pixels right of the wider label, and the description field is
		// aligned under the name field.
		layout.putRight("name","name-label,desc-label",10);
		layout.stickRight("name");
				
		layout.stickLeft("desc-label");
		layout.alignBelow("desc","name");
		layout.vCenter("desc-label","desc");
		layout.stickRight("desc");

		// inject
		I18N.ERD_MAP.injectComponents("ReportInfoPage.",m_Component);
		I18N.ERD_MAP.injectObject(null,this,"ReportInfoPage");
	}
	private JTextField m_ReportName;
	private JTextField m_Description;
}
