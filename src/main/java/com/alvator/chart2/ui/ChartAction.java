/*
 * Binds wizard actions to the chart action resource bundle by name.
 */
package com.alvator.chart2.ui;

import com.alvator.arch.ElixirAction;
import com.alvator.chart2.I18N;

public abstract class ChartAction extends ElixirAction
{
	public ChartAction(String name)
	{
		super(I18N.CHART_ACTIONS, name);
	}
}
