package com.alvator.wizard.report;

import com.alvator.report2.I18N;

/**
 * Chooses the fields of a mobile report from the report's data source. The grouping page that
 * follows reads the chosen fields from it.
 */
public class MobileSelectFieldPage extends StandardReportPage
{
	public static final String NAME = "MobileSelectFieldPage";

	public MobileSelectFieldPage()
	{
		super(NAME, MobileSelectGroupLevelPage.NAME);
		setTitle(I18N.ERD.getString("StandardReportPage.title"));
		setMessage(I18N.ERD.getString("StandardReportPage.message"));
	}
}
