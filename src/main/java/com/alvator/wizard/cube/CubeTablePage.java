/*
 * Shows a cube table's properties, data source, font and script, on a single-page tabbed wizard.
 * getWizard wraps the page in a OnePageWizard that can be read-only. setWizard adds the cube, font
 * and script tabs, and the static getTabs builds the same tabs into a list the caller provides.
 */
package com.alvator.wizard.cube;

import com.alvator.arch.wizard.TabbedWizardPage;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.CubeTable;
import com.alvator.ui.ITabComponent;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.OnePageWizard;
import com.alvator.wizard.tab.FontTab;
import com.alvator.wizard.tab.ScriptTab;

import java.util.List;

public class CubeTablePage extends TabbedWizardPage implements OnePageWizard.Page
{


	public static IWizard getWizard(CubeTable cube, boolean readOnly)
	{
		OnePageWizard wizard = new OnePageWizard(I18N.ERD.getString("CubeTablePage.wizard"), new CubeTablePage(cube));
		wizard.setReadOnly(readOnly);
		
		return wizard;
		
	}//getWizard
	

	public static void getTabs(CubeTable cube, List<ITabComponent> tabs)
	{
		tabs.add(new CubeTab(cube));
		tabs.add(new FontTab(cube, new FontTab.SimpleSampleProvider()));
		tabs.add(new ScriptTab(cube));
		
	}//getTabs

	
	public CubeTablePage(CubeTable cube)
	{
		super("Cube", null);
		
		m_Cube = cube;
		setTitle(I18N.ERD.getString("CubeTablePage.properties"));
		
	}//constructor
	
	
	public void setWizard(IWizard w)
	{
		super.setWizard(w);
		
		// Tabs are created only once the page is attached to a wizard, not in the constructor.
		addTab(new CubeTab(m_Cube));
		addTab(new FontTab(m_Cube, new FontTab.SimpleSampleProvider()));
		addTab(new ScriptTab(m_Cube));
		
	}//setWizard
	
	
	public boolean isPageComplete()
	{
		return true;	
	
	}//isPageComplete

	
	private CubeTable m_Cube;
	
}//class CubeTablePage
