/*
 * Shared base for the chart detail pages. When attached to a wizard it takes the Chart being
 * edited from the content page, and ensureGroup gives subclasses a Group on that chart, creating
 * one if absent.
 */
package com.alvator.perspective.wizard.content.swf.chart;

import com.alvator.arch.wizard.TabbedWizardPage;
import com.alvator.chart2.model.Chart;
import com.alvator.chart2.model.Group;
import com.alvator.data2.IDataSource;
import com.alvator.perspective.wizard.content.ContentWizard;
import com.alvator.ui.wizard.IFinishPage;
import com.alvator.ui.wizard.IWizard;

public abstract class SWFChartBasePage extends TabbedWizardPage
	implements IFinishPage
{
	protected Group m_Group;
	protected Chart m_Chart;
	protected IDataSource m_DataSource;
	protected ContentWizard m_ContentWizard;

	public SWFChartBasePage( String name, String next )
	{
		super( name, next );
	}

	public void setWizard( IWizard wizard )
	{
		super.setWizard( wizard );

		// Both casts fail unless the wizard is a ContentWizard holding a SWFChartContentPage named
		// SWF-CHART. That page's setWizard must already have run, or getChart returns null.
		m_ContentWizard = (ContentWizard) m_Wizard;
		SWFChartContentPage spage = (SWFChartContentPage) m_ContentWizard.getPage( "SWF-CHART" );
		m_Chart = spage.getChart( );
	}

	protected void ensureGroup( )
	{
		m_Group = m_Chart.getGroup( );
		if( m_Group == null )
		{
			m_Chart.setGroup( m_Group = new Group( ) );
		}
	}
}
