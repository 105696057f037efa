/*
 * A one-page wizard for a FilterGO's filters. Finishing lets the FilterPage write the filters,
 * then marks the GO dirty, and always returns true.
 */
package com.alvator.ensemble.wizard.filter;

import com.alvator.ensemble.canvas.FilterGO;
import com.alvator.wizard.GOWizard;

public class FilterWizard extends GOWizard
{
	public FilterWizard(FilterGO go)
	{
		super("FilterWizard.TITLE");
		m_GO = go;
		buildPages();
	}
	
	public boolean performFinish()
	{
		m_FilterPage.performFinish();
		m_GO.setDirty();
		return true;
	}
	
	protected void buildPages()
	{
		m_FilterPage = new FilterPage(m_GO);
		m_FilterPage.setWizard(this);
		m_Pages.add(m_FilterPage);
	}
	
	private final FilterGO m_GO;
	private FilterPage m_FilterPage;
}
