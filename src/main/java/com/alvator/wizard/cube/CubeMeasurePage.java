/*
 * Edits a cube measure's font, format and colour on a single-page tabbed wizard. getTabs builds
 * these tabs into a list the caller supplies, and setWizard adds the same tabs in the same order
 * to this page. The font preview text comes from the measure's aggregate function.
 */
package com.alvator.wizard.cube;

import com.alvator.arch.Elixir;
import com.alvator.arch.wizard.TabbedWizardPage;
import com.alvator.data2.function.Function;
import com.alvator.data2.function.IFunctionFactory;
import com.alvator.data2.olap.CubeHelper;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.CubeMeasure;
import com.alvator.ui.ITabComponent;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.OnePageWizard;
import com.alvator.wizard.tab.FontTab;
import com.alvator.wizard.text.FormatTab;

import java.util.List;

public class CubeMeasurePage extends TabbedWizardPage implements OnePageWizard.Page
{


	public static IWizard getWizard(CubeMeasure cm, boolean readOnly)
	{
		OnePageWizard wizard = new OnePageWizard(I18N.ERD.getString("CubeMeasurePage.title"), new CubeMeasurePage(cm));
		wizard.setReadOnly(readOnly);
		
		return wizard;
		
	}//getWizard
	

	public static void getTabs(CubeMeasure cube, List<ITabComponent> tabs)
	{
		tabs.add(new FontTab(cube, new Sample(cube)));			
		tabs.add(new FormatTab(cube));
		tabs.add(new ColorTab(cube));
		
	}//getTabs

	
	public CubeMeasurePage(CubeMeasure cm)
	{
		super("Cube Measure", null);
		m_CubeMeasure = cm;
		
	}//constructor
	
	
	public void setWizard(IWizard w)
	{
		super.setWizard(w);
		
		addTab(new FontTab(m_CubeMeasure, new Sample(m_CubeMeasure)));
		addTab(new FormatTab(m_CubeMeasure));
		addTab(new ColorTab(m_CubeMeasure));
		
	}//setWizard
	
	
	public boolean isPageComplete()
	{
		return true;	
	
	}//isPageComplete

	
	private static class Sample implements FontTab.SampleProvider 
	{

		
		public Sample(CubeMeasure cm) 
		{
			m_CubeMeasure = cm;
		
		}//constructor
		
		
		/**
		 * Looks up the measure's function for the cube data type through the IFunctionFactory
		 * service, then lets that function build the display name from the measure name.
		 */
		public String getText()
		{
			IFunctionFactory ff = Elixir.get(IFunctionFactory.class);
			Function f = ff.getFunction(CubeHelper.CUBE_DATA_TYPE, m_CubeMeasure.getFunction());
			return f.getResultName(m_CubeMeasure.getName());
		
		}//getText
			

		private CubeMeasure m_CubeMeasure;
		
	}//class Sample
	
	
	private CubeMeasure m_CubeMeasure;
	
}//class CubeMeasurePage
