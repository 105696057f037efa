/*
 * Suggests default names for new data sources, page setups, sections and styles. Each method
 * gathers the names already used in the report and appends the smallest unused positive number to
 * a prefix that ends in a space.
 */
package com.alvator.erd.util;

import com.alvator.report2.raw.model.DataSource;
import com.alvator.report2.raw.model.PageSetup;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.report2.raw.model.Section;
import com.alvator.report2.raw.model.Style;

import java.util.HashSet;
import java.util.Set;

public class ReportUtil
{
	public static String getNextDataSourceName(RawReport report)
	{
		final Set<String> names = new HashSet<String>();
		for (DataSource source : report.getDataSourceList())
		{
			names.add(source.getName());
		}
		return getName(names, "DataSource ");
	}

	public static String getNextPageSetupName(RawReport report)
	{
		final Set<String> names = new HashSet<String>();
		for (PageSetup setup : report.getPageSetupList())
		{
			names.add(setup.getName());
		}
		return getName(names, "PageSetup ");
	}

	public static String getNextSectionName(RawReport report)
	{
		int i;
		final Set<String> names = new HashSet<String>();
		for (Section section : report.getSectionList())
		{
			names.add(section.getName());
		}
		for (i = 1; names.contains("Section " + i); i++)
		{
			// loop until finds first unused number
		}
		return getName(names, "Section ");
	}

	public static String getNextStyleName(RawReport report)
	{
		final Set<String> names = new HashSet<String>();
		for (Style style : report.getStyleMap().values())
		{
			names.add(style.getName());
		}
		return getName(names, "Style ");
	}

	/**
	 * Counting starts at 1 and stops at the first free name. With names {"Style 1", "Style 3"},
	 * "Style 1" is taken and "Style 2" is free, so "Style 2" is returned. Gaps are reused before
	 * higher numbers.
	 */
	public static String getName(Set<String> names, String name)
	{
		int i;
		for (i = 1; names.contains(name + i); i++)
		{
			// loop until finds first unused number
		}
		return name + i;
	}
}
