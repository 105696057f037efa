/*
 * Filter step between the content page and the chart-choice page. It reads the data source path
 * from the content page and, as that page does, allows finishing only when the wizard is not
 * adding content.
 */
package com.alvator.perspective.wizard.content.swf.chart;

import com.alvator.perspective.I18N;
import com.alvator.perspective.wizard.content.AbstractFilterPage;
import com.alvator.perspective.wizard.content.ContentWizard;

public class SWFChartFilterPage extends AbstractFilterPage
{
	public final static String NAME = "SWF-CHART-FILTER";

	public SWFChartFilterPage( )
	{
		super( NAME, "ChooseSWTChart" );

		I18N.PERSPECTIVE_MAP.injectObject( null, this, "ChartFilterPage" );
	}

	public String getDataSourcePath( )
	{
		SWFChartContentPage page = (SWFChartContentPage) m_Wizard.getPage( SWFChartContentPage.NAME );
		return page.getDataSourcePath( );
	}

	public boolean isPageComplete( )
	{
		if( ! canFlipToNextPage( ) )
			return false;

		return ! ((ContentWizard) m_Wizard).isAdd( );
	}
}
