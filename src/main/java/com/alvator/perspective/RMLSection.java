/*
 * Mutable holder pairing a raw report with a section name; both fields start null and are set
 * independently through the setters.
 */
package com.alvator.perspective;

import com.alvator.report2.raw.model.RawReport;

public class RMLSection
{
	private RawReport m_Report;
	private String m_SectionName;

	public RawReport getReport()
	{
		return m_Report;
	}

	public void setReport(RawReport report)
	{
		m_Report = report;
	}

	public String getSectionName()
	{
		return m_SectionName;
	}

	public void setSectionName(String sectionName)
	{
		m_SectionName = sectionName;
	}
}
