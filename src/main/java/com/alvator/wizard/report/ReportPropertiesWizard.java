/*
 * Builds an edit wizard that pairs a ReportPropertiesPage and a SecurityPage for one RawReport.
 * Both pages are registered and attached in the constructor. Finishing runs the base finish, then
 * the properties page's finish, which also finishes the security page, and returns its result.
 */
package com.alvator.wizard.report;

import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.ui.wizard.Wizard;

/**
 * Report properties wizard (Edit)
 * 
 */
public class ReportPropertiesWizard extends Wizard
{
	public ReportPropertiesWizard(RawReport report)
	{
		super(I18N.ERD.getString("ReportPropertiesPage.title"));
		m_PropertiesPage = new ReportPropertiesPage(report);
		m_SecurityPage = new SecurityPage(report);
		m_Pages.add(m_PropertiesPage);
		m_Pages.add(m_SecurityPage);
		m_PropertiesPage.setWizard(this);
		m_SecurityPage.setWizard(this);
	}
	
	public boolean performFinish()
	{
		// The superclass result is discarded, and the properties page's result is returned, which
		// is true in every path.
		super.performFinish();
		return m_PropertiesPage.performFinish();
	}
	
	private final ReportPropertiesPage m_PropertiesPage;
	private final SecurityPage m_SecurityPage;
}
