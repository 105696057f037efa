/*
 * Starting page for cube table content. The user picks a datasource file here. On finish it writes
 * the name, URL and auto-refresh flag into the CubeTable, then finishes the CubeFilter, Dimension,
 * Axis and Measure pages, and the Flags page if it exists, in that order.
 */
package com.alvator.perspective.wizard.content;

import com.alvator.arch.Elixir;
import com.alvator.arch.repository.FileType;
import com.alvator.arch.repository.RepositoryExplorer;
import com.alvator.ensemble.wizard.cube.AxisPage;
import com.alvator.ensemble.wizard.cube.FlagsPage;
import com.alvator.ensemble.wizard.cube.HierarchyPage;
import com.alvator.ensemble.wizard.cube.MeasurePage;
import com.alvator.perspective.model.CubeTable;
import com.alvator.ui.wizard.IFinishPage;

public class CubeContentPage extends URLContentPage
							 implements IFinishPage
{

	/**
	 * The page after this one is the cube filter page.
	 */
	public CubeContentPage()
	{ super(NAME, "CubeFilter"); }

	/**
	 * Limits repository browsing to the datasource file type.
	 */
	protected FileType getFilter()
	{
		RepositoryExplorer re =
			Elixir.get(RepositoryExplorer.class);
		return re.getFileType("text/x-datasource");
		}

	public void doFinish()
	{
		ContentWizard wiz = (ContentWizard) m_Wizard;
		CubeTable c = (CubeTable) wiz.getContent();

		wiz.setContentName(m_Name.getText());
		c.setDataURL(m_URL.getText());
		c.setAutoRefresh(m_AutoRefresh.isSelected());

		CubeFilterPage page1 = (CubeFilterPage) wiz.getPage("CubeFilter");
		page1.doFinish();

		HierarchyPage page2 = (HierarchyPage) wiz.getPage("Dimension");
		page2.performFinish();

		AxisPage page3 = (AxisPage) wiz.getPage("Axis");
		page3.performFinish();

		MeasurePage page4 = (MeasurePage) wiz.getPage("Measure");
		page4.performFinish();

		FlagsPage page5 = (FlagsPage) wiz.getPage("Flags");
		// Only the Flags page may be absent from the wizard.
		if (page5 != null) page5.performFinish();
		}

	static final String NAME = "Cube";
	}
