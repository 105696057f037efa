package com.alvator.wizard.report;

/**
 * Splits the fields chosen for a mobile report into detail fields and group levels.
 */
public class MobileSelectGroupLevelPage extends ColumnarSelectGroupingLevelPage
{
	public static final String NAME = "MobileSelectGroupLevelPage";

	public MobileSelectGroupLevelPage()
	{
		super(NAME, MobileSetFieldSortingPage.NAME);
		m_PageType = MobileSelectFieldPage.NAME;
	}
}
