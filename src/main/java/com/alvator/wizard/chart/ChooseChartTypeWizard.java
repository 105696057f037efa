package com.alvator.wizard.chart;

import com.alvator.report2.I18N;
import com.alvator.ui.wizard.Wizard;

/**
 * Wizard for creating a new chart element, this process allows to user to select 
 * the type of chart to be used.
 */
public class ChooseChartTypeWizard extends Wizard
{
	/**
	 * Wizard for the allowing the user to select the chart type
	 */
	public ChooseChartTypeWizard(boolean readOnly)
	{
		// Reuses ChartWizard's title key. No pages are added here.
		super(I18N.ERD.getString("ChartWizard.title"));
		setReadOnly(readOnly);
	}
}
