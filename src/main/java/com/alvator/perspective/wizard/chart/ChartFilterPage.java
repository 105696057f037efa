/*
 * Provides the filter page of the chart wizard, which is followed by the chart chooser page. Its
 * schema comes from the data source URL entered on the chart content page.
 */
package com.alvator.perspective.wizard.chart;

import com.alvator.perspective.I18N;
import com.alvator.perspective.wizard.content.AbstractFilterPage;
import com.alvator.perspective.wizard.content.ContentWizard;

public class ChartFilterPage extends AbstractFilterPage 
{
/*......................................................................*/

	public static final String NAME = "ChartFilter";
	
/*......................................................................*/

	public ChartFilterPage()
	{
		super(NAME, "ChooseChart");
		// Fills the page's localized texts from the "ChartFilterPage" resource entries.
		I18N.PERSPECTIVE_MAP.injectObject(null, this, "ChartFilterPage");
	}
/*......................................................................*/
	
	public String getDataSourcePath()
	{
		ChartContentPage page = (ChartContentPage)m_Wizard.getPage(ChartContentPage.NAME);
		return page.getDataSourcePath();
	}
/*......................................................................*/

	public boolean isPageComplete()
	{
		ContentWizard wiz;
		
		if ( ! canFlipToNextPage()) {
			return false;
		}
		wiz = (ContentWizard)m_Wizard;
		// As on the content page, Finish is offered here only when editing existing chart content.
		return !wiz.isAdd();
	}
/*......................................................................*/

	
}
