/*
 * Serves as the first page of the chart content wizard and edits the content's name, data URL and
 * auto-refresh flag. On finish it also finishes the chart filter page and the chart chooser page.
 * The content object is fetched from the wizard the first time the page is shown, so doFinish
 * relies on the page having been shown.
 */
package com.alvator.perspective.wizard.chart;

import com.alvator.arch.Elixir;
import com.alvator.arch.repository.FileType;
import com.alvator.arch.repository.RepositoryExplorer;
import com.alvator.chart2.ui.ChooseChartPage;
import com.alvator.perspective.model.ChartContent;
import com.alvator.perspective.wizard.content.ContentWizard;
import com.alvator.perspective.wizard.content.URLContentPage;
import com.alvator.ui.wizard.IFinishPage;

public class ChartContentPage extends URLContentPage implements IFinishPage
{
/*......................................................................*/

	public static final String NAME = "Chart";

/*......................................................................*/

	public ChartContentPage()
	{
		// The page after this one is the chart filter page.
		super(NAME, "ChartFilter");
	}
/*......................................................................*/

	protected FileType getFilter()
	{
		RepositoryExplorer re;
		
		re = Elixir.get(RepositoryExplorer.class);
		// Offers data source files as choices for the URL, which is the same file type the filter
		// page loads its schema from.
		return re.getFileType("text/x-datasource");
	}
/*......................................................................*/

	public void setVisible(boolean	visible)
	{
		ContentWizard	wiz;
		
		super.setVisible(visible);
		// The content is taken from the wizard only on the first show; later shows keep the same
		// object.
		if (visible && !m_Initialized) {
			wiz = (ContentWizard)m_Wizard;
			m_ChartContent = (ChartContent)wiz.getContent();
			m_Initialized = true;
		}
	}
/*......................................................................*/

	public boolean isPageComplete()
	{
		ContentWizard wiz;
		
		if (!canFlipToNextPage()) {
			return false;
		}

		wiz = (ContentWizard)m_Wizard;
		
		// Finish is offered from this page only when editing; when adding, the user has to go
		// through the later pages.
		return !wiz.isAdd();
	}
/*......................................................................*/
		
	public void doFinish()
	{
		ContentWizard wiz;
		String name;
		ChartFilterPage page1;
		ChooseChartPage page2;
		
		wiz = (ContentWizard)m_Wizard;
		name = m_Name.getText();
		wiz.setContentName(name);
		m_ChartContent.setDataURL(m_URL.getText());
		m_ChartContent.setAutoRefresh(m_AutoRefresh.isSelected());
		
		page1 = (ChartFilterPage)
			m_Wizard.getPage(ChartFilterPage.NAME);
		page2 = (ChooseChartPage)
			m_Wizard.getPage("ChooseChart");
		
		// The filter and chart pages store their settings into the content after the name, URL and
		// refresh flag are set.
		page1.doFinish();
		page2.doFinish();
	}
/*......................................................................*/

	public ChartContent getChartContent()
	{
		return m_ChartContent;
	}
/*......................................................................*/

	private ChartContent	m_ChartContent;
	private boolean			m_Initialized;
	
}
