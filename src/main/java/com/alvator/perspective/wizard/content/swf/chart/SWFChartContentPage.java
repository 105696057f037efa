/*
 * First page of the chart content wizard; it owns the Chart edited by the later pages and stores
 * it in the content as a JDOM document. On the first setWizard it rebuilds the chart from the
 * saved document by replaying it as SAX events into ChartSAX, or else starts a new Column chart.
 * doFinish saves the name, URL and refresh flag and lets the filter and chart-choice pages finish.
 * It then writes the chart back as a document.
 */
package com.alvator.perspective.wizard.content.swf.chart;

import com.alvator.arch.Elixir;
import com.alvator.arch.repository.FileType;
import com.alvator.arch.repository.RepositoryExplorer;
import com.alvator.chart2.model.Chart;
import com.alvator.chart2.model.ChartSAX;
import com.alvator.chart2.sax.CMLSAXOut;
import org.jdom2.Document;
import org.jdom2.JDOMException;
import org.jdom2.input.sax.SAXHandler;
import org.jdom2.output.SAXOutputter;
import com.alvator.perspective.model.SWFChartContent;
import com.alvator.perspective.wizard.content.ContentWizard;
import com.alvator.perspective.wizard.content.URLContentPage;
import com.alvator.ui.wizard.IFinishPage;
import com.alvator.ui.wizard.IWizard;

import org.apache.log4j.Logger;

public class SWFChartContentPage extends URLContentPage
	implements IFinishPage
{
	public static Logger m_Logger = Logger.getLogger( SWFChartContentPage.class );

	final static String NAME = "SWF-CHART";

	private Chart m_Chart;

	private SWFChartContent m_ChartContent;

	private boolean m_Initialized;

	public SWFChartContentPage( )
	{
		super( NAME, "SWF-CHART-FILTER" );
	}

	public void setWizard( IWizard wizard )
	{
		super.setWizard( wizard );

		// The guard keeps a second setWizard call from reloading the document and discarding a
		// chart the other pages have already changed.
		if( ! m_Initialized )
		{
			// load config....
			ContentWizard wiz = (ContentWizard) m_Wizard;
			m_ChartContent = (SWFChartContent) wiz.getContent( );

			if( m_ChartContent.getChartDocument( ) == null )
			{
				m_Chart = new Chart( );
				m_Chart.setCategory( "Column" );
				m_Chart.setType( "Column" );
			}
			else
			{
				Document doc = m_ChartContent.getChartDocument( );

				// create the retriever
				ChartSAX handler = new ChartSAX( );
		
				// create the outputter with the bean retriever as content handler
				SAXOutputter out = new SAXOutputter( handler );
		
				try
				{
					// send out the event
					out.output( doc );
		
					// retrieve the root object
					m_Chart = (Chart) handler.getObject( );
					m_Chart.loaded( );
				}
				catch( JDOMException e )
				{
					// If replaying the document raises JDOMException, the error is logged and a
					// new default Column chart is used, so the wizard still opens.
					m_Logger.info( "Load chart error, use a new chart,  "+e.getMessage( ), e );
					m_Chart = new Chart( );
					m_Chart.setCategory( "Column" );
					m_Chart.setType( "Column" );
				}
			}
			
			//  done
			m_Initialized = true;
		}
	}

	protected FileType getFilter( )
	{
		RepositoryExplorer re = Elixir.get( RepositoryExplorer.class );
		return re.getFileType( "text/x-datasource" );
	}


	public void setVisible( boolean b )
	{
		super.setVisible( b );
	}

	public boolean isPageComplete( )
	{
		if( ! canFlipToNextPage( ) )
			return false;

		// Finishing here is possible only when the page could move on and the wizard is not adding
		// content; while adding, this returns false.
		return ! ((ContentWizard) m_Wizard).isAdd( );
	}

	public void doFinish( )
	{
		if( m_Initialized )
		{
			// basic
			ContentWizard wiz = (ContentWizard) m_Wizard;
			String name = m_Name.getText( );
			wiz.setContentName( name );

			m_ChartContent.setDataURL( m_URL.getText( ) );
			m_ChartContent.setAutoRefresh( m_AutoRefresh.isSelected( ) );

			// get the config, save...
			SWFChartFilterPage page1 = (SWFChartFilterPage) m_Wizard.getPage( SWFChartFilterPage.NAME );
			SWFChooseChartPage page2 = (SWFChooseChartPage) m_Wizard.getPage( "ChooseSWTChart" );

			// The filter and chart-choice pages finish first, so anything they write is in place
			// before the chart is serialised below.
			page1.doFinish( );
			page2.doFinish( );

			SAXHandler handler = new SAXHandler( );
			handler.setIgnoringElementContentWhitespace( true );
			// CMLSAXOut is given the handler and the chart, and the document the handler holds
			// afterwards becomes the content's chart document.
			new CMLSAXOut( handler, m_Chart, false );
			m_ChartContent.setChartDocument( handler.getDocument( ) );
		}
	}

	public SWFChartContent getContent( )
	{
		return m_ChartContent;
	}

	public Chart getChart( )
	{
		return m_Chart;
	}
}
