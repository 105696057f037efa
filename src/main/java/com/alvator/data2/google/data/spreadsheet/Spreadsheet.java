package com.alvator.data2.google.data.spreadsheet;

import java.util.ArrayList;
import java.util.List;

/**
 * A spreadsheet as read from the service: its name and worksheets.
 */
public class Spreadsheet {

	public Spreadsheet(String name, List<Worksheet> worksheets) {
		m_Name = name;
		m_Worksheets = new ArrayList<Worksheet>(worksheets);
	}

	public String getName() {
		return m_Name;
	}

	public List<Worksheet> getWorksheets() {
		return m_Worksheets;
	}

	/** The named worksheet, or null. */
	public Worksheet getWorksheet(String name) {
		for (Worksheet w : m_Worksheets) {
			if (w.getName().equals(name)) {
				return w;
			}
		}
		return null;
	}

	private final String m_Name;
	private final List<Worksheet> m_Worksheets;
}
