/*
 * Edits a cube header's font in a single-page wizard, with the header's title as the sample text.
 * getWizard wraps the page in a OnePageWizard that can be read-only, and setWizard adds the font
 * tab. The static getTabs builds the same tab into a list the caller provides.
 */
package com.alvator.wizard.cube;

import com.alvator.arch.wizard.TabbedWizardPage;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.CubeHeader;
import com.alvator.ui.ITabComponent;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.OnePageWizard;
import com.alvator.util.StringUtil;
import com.alvator.wizard.tab.FontTab;

import java.util.List;

public class CubeHeaderPage extends TabbedWizardPage implements OnePageWizard.Page
{


	public static IWizard getWizard(CubeHeader cm, boolean readOnly)
	{
		OnePageWizard wizard = new OnePageWizard(I18N.ERD.getString("CubeHeaderPage.title"), new CubeHeaderPage(cm));
		wizard.setReadOnly(readOnly);
		
		return wizard;
		
	}//getWizard
	

	public static void getTabs(CubeHeader cube, List<ITabComponent> tabs)
	{
		tabs.add(new FontTab(cube, new Sample(cube)));			
		
	}//getTabs

	
	public CubeHeaderPage(CubeHeader cm)
	{
		super("Cube Header", null);
		m_CubeHeader = cm;
		
	}//constructor
	
	
	public void setWizard(IWizard w)
	{
		super.setWizard(w);
		
		addTab(new FontTab(m_CubeHeader, new Sample(m_CubeHeader)));
		
	}//setWizard
	
	
	public boolean isPageComplete()
	{
		return true;	
	
	}//isPageComplete

	
	private static class Sample implements FontTab.SampleProvider 
	{

		
		public Sample(CubeHeader ch) 
		{
			m_CubeHeader = ch;
		
		}//constructor
		
		
		/**
		 * An empty or null title falls back to the literal "Sample" so the font preview always has
		 * text.
		 */
		public String getText()
		{
			String title = m_CubeHeader.getTitle();
			if (StringUtil.isEmpty(title))
			{
				title = "Sample";	
			}//if
			
			return title;
		
		}//getText
			
		

		private CubeHeader m_CubeHeader;
		
	}//class Sample
	
	
	private CubeHeader m_CubeHeader;
	
}//class CubeHeaderPage
