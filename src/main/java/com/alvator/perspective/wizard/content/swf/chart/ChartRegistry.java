/*
 * Chart category/type registry filled from the chart.xml resource on the class path; the shared
 * CHART_REGISTRY instance is created at class load, and its constructor loads the configuration at
 * once.
 */
package com.alvator.perspective.wizard.content.swf.chart;

import com.alvator.arch.categorytype.AbstractCategoryTypeRegistry;
import com.alvator.perspective.I18N;

import java.io.InputStream;

import org.apache.log4j.Logger;

class ChartRegistry extends AbstractCategoryTypeRegistry
{
	public static ChartRegistry CHART_REGISTRY = new ChartRegistry( );
	
	protected ChartRegistry( )
	{
		super( Logger.getLogger( ChartRegistry.class ), I18N.SWF_CHART );
		load( );
	}

	protected InputStream getConfigStream() 
	{
		return this.getClass( ).getClassLoader( ).getResourceAsStream( "com/alvator/perspective/wizard/content/swf/chart/chart.xml" );
	}

}
