package com.alvator.wizard.report;

import com.alvator.report2.I18N;

/**
 * Chooses the fields of a columnar report from the report's data source. The grouping page that
 * follows reads the chosen fields from it.
 */
public class ColumnarSelectFieldPage extends StandardReportPage
{
	public static final String NAME = "Columnar Select Field";

	public ColumnarSelectFieldPage()
	{
		super(NAME, ColumnarSelectGroupingLevelPage.NAME);
		setTitle(I18N.ERD.getString("StandardReportPage.title"));
		setMessage(I18N.ERD.getString("StandardReportPage.message"));
	}
}
