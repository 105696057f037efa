package com.alvator.wizard.report;

/**
 * Sets the sort fields of a mobile report's detail; the last page of the mobile report wizard.
 */
public class MobileSetFieldSortingPage extends ColumnarSetFieldSortingPage
{
	public static final String NAME = "MobileSetFieldSortingPage";

	public MobileSetFieldSortingPage()
	{
		super(NAME, null);
		m_PrevPage = MobileSelectGroupLevelPage.NAME;
	}
}
