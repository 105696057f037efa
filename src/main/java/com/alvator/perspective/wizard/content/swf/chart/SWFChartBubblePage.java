/*
 * Wizard page that turns the shared chart into a bubble chart and lets the user pick a non-numeric
 * key field plus X, Y and value fields. Each time it is shown, ensureBubble reuses or creates the
 * BubbleType and caches its four control sources, and buildTabs rebuilds the tab list. The tabs
 * are then bound to those sources through the two FieldUpdates inner classes, and doFinish writes
 * the choices back.
 */
package com.alvator.perspective.wizard.content.swf.chart;

import com.alvator.chart2.model.BubbleType;
import com.alvator.chart2.model.BubbleUi;
import com.alvator.chart2.model.ChartType;
import com.alvator.data2.IDataSource;
import com.alvator.perspective.I18N;
import com.alvator.perspective.wizard.content.swf.chart.tab.DataTab;
import com.alvator.perspective.wizard.content.swf.chart.tab.DataXYTab;
import com.alvator.perspective.wizard.content.swf.chart.tab.FieldUpdates;
import com.alvator.perspective.wizard.content.swf.chart.tab.ResultSchemaPanel;
import com.alvator.perspective.wizard.content.swf.chart.tab.XYTab;
import com.alvator.report2.raw.model.ControlSource;
import com.alvator.ui.wizard.IWizard;

public class SWFChartBubblePage extends SWFChartBasePage
{
	public final static String NAME = "Chart-Bubble";

	/**
	 * Labels for the X, Y and value pickers, looked up once in the SWF chart bundle when the class
	 * loads.
	 */
	public final static String[] XYV = {
		I18N.SWF_CHART.getString( "X" ),
		I18N.SWF_CHART.getString( "Y" ),
		I18N.SWF_CHART.getString( "Value" )
	};

	private DataTab m_KeyField;

	// for sanity check
	private boolean m_Initialized;

	// bubble field
	private BubbleType m_BubbleType;
	/**
	 * These cache the bubble type's parts; ensureBubble refreshes them on every show, so they
	 * point at the chart's current BubbleType.
	 */
	private BubbleUi m_BubbleUi;
	private ControlSource m_GroupControlSource;
	private ControlSource m_XControlSource, m_YControlSource, m_ZControlSource;
	private XYTab m_XYTab;
	private DataXYTab m_XYValueField;
	
	public SWFChartBubblePage( )
	{
		super( NAME, null );
	}

	public void setWizard( IWizard wizard )
	{
		super.setWizard( wizard );
	}

	/**
	 * Nothing happens on hide; on show the order matters, since the field inits below need the
	 * sources that ensureBubble sets and the tabs that buildTabs creates.
	 */
	public void setVisible( boolean bVisible )
	{
		if( bVisible )
		{
			// init fields
			ensureBubble( );

			buildTabs( );

			IDataSource src = m_ContentWizard.getDataSource( );
			// The data-driven tabs are rebound only when the wizard's data source is a different
			// object than last time, while the field values below are reloaded on every show.
			if( m_DataSource != src )
			{
				m_DataSource = src;
				m_KeyField.setDataSource( src );
				m_XYValueField.setReferenceSchema( src.getSchema( ) );
			}

			// init field
			m_KeyField.init( new GroupFieldsUpdate( ) );
			m_XYValueField.init( new XYValueFieldsUpdate( ) );
			
			m_XYTab.init( m_Chart );
			m_Initialized = true;
		}
	}

	public void buildTabs( )
	{
		removeAllTab( );

		// key field
		if( m_KeyField == null )
			m_KeyField = new DataTab( "Key", DataTab.TYPE_NON_NUMERIC, ResultSchemaPanel.SELECT_SINGLE, false );
		addTab( m_KeyField );

		if( m_XYValueField == null )
			m_XYValueField = new DataXYTab( "ValueBubble", XYV,true );
		addTab( m_XYValueField );

		if( m_XYTab == null )
			m_XYTab = new XYTab( "Bubble" );
		addTab( m_XYTab );
	}

	private void ensureBubble( )
	{
		ChartType ct = m_Chart.getChartType( );
		// Any other chart type is replaced by a fresh bubble type with four empty control sources
		// and a new, initialised BubbleUi, so earlier field choices are dropped.
		if( ct == null || ! (ct instanceof BubbleType) )
		{
			// create bubble type
			m_BubbleType = new BubbleType( );
			m_BubbleType.setGroupOnSource( new ControlSource( ) );
			m_BubbleType.setXSource( new ControlSource( ) );
			m_BubbleType.setYSource( new ControlSource( ) );
			m_BubbleType.setZSource( new ControlSource( ) );
			
			m_Chart.setChartType( m_BubbleType );
			m_BubbleUi = new BubbleUi( );
			m_BubbleUi.init( );
			m_BubbleType.setBubbleUi( m_BubbleUi );
		}
		else
		{
			m_BubbleType = (BubbleType) ct;
			m_BubbleUi = m_BubbleType.getBubbleUi( );
		}
		m_GroupControlSource = m_BubbleType.getGroupOnSource( );
		m_XControlSource = m_BubbleType.getXSource( );
		m_YControlSource = m_BubbleType.getYSource( );
		m_ZControlSource = m_BubbleType.getZSource( );
	}

 	public boolean isPageComplete( )
	{
		return true;
	}

	public void doFinish( )
	{
		// The tabs exist only after the page has been shown, so finishing an unseen page writes
		// nothing.
		if( m_Initialized )
		{
			m_KeyField.performFinish( );
			m_XYValueField.performFinish();
			m_XYTab.performFinish();			
		}
	}

	// x/y/value fields
	final class XYValueFieldsUpdate implements FieldUpdates
	{
		public String[] getFields( )
		{
			String[] fields = new String[ 3 ];
			
			fields[0] = m_XControlSource.getField( );
			fields[1] = m_YControlSource.getField( );
			fields[2] = m_ZControlSource.getField( );
			return fields;
		}

		public void setFields( String[] values )
		{
			int sz = values.length;

			// Copies at most three values in order: two values set X and Y and leave the value
			// source as it was, and a fourth value is ignored.
			for( int i = 0; i < sz && i<3; i++ )
			{
				if (i == 0)
					m_XControlSource.setField( values[ 0 ] );
				else if (i == 1)
					m_YControlSource.setField( values[ 1 ] );
				else if (i == 2)
					m_ZControlSource.setField( values[ 2 ] );
			}
		}
	}

	// key field
	final class GroupFieldsUpdate implements FieldUpdates
	{
		public String[] getFields( )
		{
			return new String[] { m_GroupControlSource.getField( ) };
		}

		public void setFields( String[] values )
		{
				// An empty selection keeps the current group field.
				if( values.length > 0 )
					m_GroupControlSource.setField( values[ 0 ] );
		}
	}
}
