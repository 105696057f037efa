/*
 * Wizard page for key/value charts that serves both pie charts and other category charts. On each
 * show it makes sure the chart holds a chart type matching its category and picks a PieTab or
 * CategoryTab to match. It then rebuilds the tabs, binds the key and value tabs to the type's
 * key/value source through the inner FieldUpdates classes, and sets the title from the category.
 * doFinish writes every tab back and then copies the chosen key field into the chart's group key.
 */
package com.alvator.perspective.wizard.content.swf.chart;

import com.alvator.chart2.model.CategoryType;
import com.alvator.chart2.model.CategoryUi;
import com.alvator.chart2.model.ChartType;
import com.alvator.chart2.model.ControlSourceList;
import com.alvator.chart2.model.PieType;
import com.alvator.chart2.model.PieUi;
import com.alvator.data2.IDataSource;
import com.alvator.perspective.I18N;
import com.alvator.perspective.model.IKeyValueSource;
import com.alvator.perspective.view.swf.chart.SWFChartUtil;
import com.alvator.perspective.wizard.content.swf.chart.tab.CategoryTab;
import com.alvator.perspective.wizard.content.swf.chart.tab.DataTab;
import com.alvator.perspective.wizard.content.swf.chart.tab.FieldUpdates;
import com.alvator.perspective.wizard.content.swf.chart.tab.GroupTab;
import com.alvator.perspective.wizard.content.swf.chart.tab.PieTab;
import com.alvator.perspective.wizard.content.swf.chart.tab.ResultSchemaPanel;
import com.alvator.report2.raw.model.ControlSource;
import com.alvator.ui.wizard.IFinishPage;
import com.alvator.util.StringUtil;

public class SWFChartCategoryPage extends SWFChartBasePage 
	implements IFinishPage
{
	public final static String NAME = "Chart-Category";

	private KeyFieldUpdate m_KeyFieldUpdate;

	// key/value field - both points to the same object.
	private IKeyValueSource m_KeyValueSource;

	// key/value ui.
	private DataTab m_KeyField, m_ValueFields;

	// category tab, can be pie or category...
	private CategoryTab m_CategoryTab;
	private GroupTab m_GroupTab;
	
	public SWFChartCategoryPage( )
	{
		super( NAME, null );
	}

	public void setVisible( boolean bVisible )
	{
		// Showing the page again re-runs the whole setup, so a changed category is picked up on
		// the next show.
		if( bVisible )
		{
			// init fields
			if( SWFChartUtil.isPieType( m_Chart.getCategory( ) ) )
				ensureValidCategoryPieType( );
			else
				ensureValidCategoryChartType( );

			buildTabs( );

			IDataSource src = m_ContentWizard.getDataSource( );
			if( m_DataSource != src )
			{
				m_DataSource = src;
				m_GroupTab.setDataSource( src );
				
				m_KeyField.setDataSource( src );
				m_ValueFields.setDataSource( src );
			}

			// init field
			m_KeyField.init( m_KeyFieldUpdate = new KeyFieldUpdate( ) );
			m_ValueFields.init( new ValueFieldsUpdate( ) );
			m_CategoryTab.init( m_Chart );
			
			m_GroupTab.init( m_Chart, m_KeyFieldUpdate );
			m_GroupTab.setEnableField( false );		// readonly

			// set the page title
			setTitle( I18N.SWF_CHART.getString( m_Chart.getCategory( ) ) );
		}
	}

	protected void ensureValidCategoryPieType( )
	{
		ChartType ct = m_Chart.getChartType( );
		// A non-pie type is replaced with a new pie type whose key source and value list are
		// empty, discarding earlier field choices.
		if( ct == null || ! (ct instanceof PieType) )
		{
			PieType pt = new PieType( );
			pt.setKeySource( new ControlSource( ) );
			pt.setValueSource( new ControlSourceList( ) );
			PieUi ui = new PieUi( );
			ui.init( );
			pt.setPieUi( ui );
			m_Chart.setChartType( pt );
		}
		m_KeyValueSource = SWFChartUtil.getSource( m_Chart );
		
		// PieTab is assigned to a CategoryTab field, so it is a CategoryTab subtype; this is why
		// both ensure methods test for PieTab, here and in the category branch.
		if( m_CategoryTab == null || ! (m_CategoryTab instanceof PieTab) )
			m_CategoryTab = new PieTab( );
		
		ensureGroup( );
	}

	protected void ensureValidCategoryChartType( )
	{
		ChartType ct = m_Chart.getChartType( );
		if( ct == null || ! (ct instanceof CategoryType) )
		{
			CategoryType cat = new CategoryType( );
			cat.setKeySource( new ControlSource( ) );
			cat.setValueSource( new ControlSourceList( ) );
			CategoryUi ui = new CategoryUi( );
			ui.init( );
			cat.setCategoryUi( ui );
			m_Chart.setChartType( cat );
		}
		m_KeyValueSource = SWFChartUtil.getSource( m_Chart );
		
		if( m_CategoryTab == null || m_CategoryTab instanceof PieTab )
			m_CategoryTab = new CategoryTab( );
		
		ensureGroup( );
	}

	/**
	 * Tab order is key, values, group, then the type-specific tab; that last tab must already be
	 * set by one of the ensure methods, as setVisible does.
	 */
	protected void buildTabs( )
	{
		removeAllTab( );

		// source field
		// map the tab
		//  key --> key
		//  value --> value
		if( m_KeyField == null )
			m_KeyField = new DataTab( "Key", DataTab.TYPE_ALL, ResultSchemaPanel.SELECT_SINGLE, false );
		addTab( m_KeyField );

		if( m_ValueFields == null )
			m_ValueFields = new DataTab( "Values", DataTab.TYPE_NUMERIC, ResultSchemaPanel.SELECT_MULTIPLE, false );
		addTab( m_ValueFields );

		if( m_GroupTab == null )
			m_GroupTab = new GroupTab( );
		addTab( m_GroupTab );

		// dependent on the category type.
		assert m_CategoryTab != null;
		addTab( m_CategoryTab );
	}

	public void doFinish( )
	{
		// Each tab is checked for null because doFinish can run before the page was ever shown.
		if( m_KeyField != null )
			m_KeyField.performFinish( );

		if( m_ValueFields != null )
			m_ValueFields.performFinish( );

		if( m_CategoryTab != null )
			m_CategoryTab.performFinish( );

		if( m_GroupTab != null )
			m_GroupTab.performFinish( );

		// update the group with the correct key
		if( m_KeyFieldUpdate != null )
		{
			String[] fields = m_KeyFieldUpdate.getFields( );
			// With key field Region chosen, the group key becomes Region; an empty key or a
			// missing group leaves the group unchanged.
			if( fields != null && fields.length > 0 && m_Chart.getGroup( ) != null )
				m_Chart.getGroup( ).setKey( fields[ 0 ] );
		}
	}

	public boolean isPageComplete( )
	{
		return true;
	}

	// key field
	class KeyFieldUpdate implements FieldUpdates
	{
		/**
		 * Returns one name when a key source with a non-empty field exists, else an empty array.
		 */
		public String[] getFields( )
		{
			assert m_KeyValueSource != null;
			ControlSource cs = m_KeyValueSource.getKeySource( );
			if( cs != null && !StringUtil.isEmpty(cs.getField()) )
			{
				String name = cs.getField( );
				return new String[] { name };
			}
			return StringUtil.EMPTY_ARRAY;
		}

		public void setFields( String[] values )
		{
			// An empty selection keeps the old key; otherwise a missing key source is created and
			// stored back before its field is set.
			if( values.length > 0 )
			{
				ControlSource cs = m_KeyValueSource.getKeySource( );
				if( cs == null )
					cs = new ControlSource( );
				m_KeyValueSource.setKeySource( cs );
				cs.setField( values[ 0 ] );
			}
		}
	}

	// value field
	class ValueFieldsUpdate implements FieldUpdates
	{
		/**
		 * Yields one field per control source, in list order.
		 */
		public String[] getFields( )
		{
			assert m_KeyValueSource != null;
			ControlSourceList listOfSource = m_KeyValueSource.getValueSource( );
			assert listOfSource != null;

			int sz = listOfSource.getControlSourceCount( );
			String[] values = new String[ sz ];
			for( int i = 0; i < values.length; i++ )
			{
				ControlSource cs = listOfSource.getControlSource( i );
				values[ i ] = cs.getField( );
			}
			return values;
		}

		public void setFields( String[] values )
		{
			// Clears and rebuilds the list: values Sales and Cost give two new sources, and an
			// empty array leaves none.
			ControlSourceList listOfSource = m_KeyValueSource.getValueSource( );
			listOfSource.removeAllControlSources( );

			if( values.length > 0 )
			{
				for( int i = 0; i < values.length; i++ )
				{
					ControlSource cs = new ControlSource( );
					cs.setField( values[ i ] );
					listOfSource.addControlSource( cs );
				}				
			}
		}
	}
}
