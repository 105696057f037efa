package com.alvator.perspective.wizard.content;

import com.alvator.arch.Elixir;
import com.alvator.arch.repository.FileType;
import com.alvator.arch.repository.RepositoryExplorer;
import com.alvator.perspective.model.Content;
import com.alvator.ui.wizard.IFinishPage;

/** File: MapContentPage.java
 *  Desc: 
 *  
 *   This wizardpage facilitates user selection of a repository file that is a 
 *   .map file. It requires the user to choose another dialog for configuring the
 *   rest of the settings.
 */
public class MapContentPage
	extends URLContentPage
	implements IFinishPage
{
	static final String NAME = "Map";

	public MapContentPage()
	{
		super(NAME, "Map-Config");
	}
	
	/**
	 *  Return the map file filter to use for the tree.
	 */
	protected FileType getFilter()
	{
		RepositoryExplorer re = 
			Elixir.get(RepositoryExplorer.class);
		
		// The tree offered by the base page is limited to map files.
		return re.getFileType("text/x-map");
	}
	
	/**
	 *  Do finish is called when we have been selected by the user.
	 */
	public void doFinish()
	{
		ContentWizard wiz = (ContentWizard) m_Wizard;
		Content c = wiz.getContent();	
		wiz.setContentName(m_Name.getText());
		c.setDataURL(m_URL.getText());
		c.setAutoRefresh(m_AutoRefresh.isSelected());
		
		MapConfigPage configPage = 
			(MapConfigPage) m_Wizard.getPage("Map-Config");
		MapDataPage dataPage = 
			(MapDataPage) m_Wizard.getPage("Map-Data");
		
		// Finishing this page also finishes the config and data pages; both must be registered as
		// "Map-Config" and "Map-Data" for the casts to hold.
		configPage.doFinish();
		dataPage.doFinish();
	}
	
	/**
	 * Returning false means this page does not require a data source.
	 */
	protected boolean dataSourceRequired()
	{
		return false;
	}
}
