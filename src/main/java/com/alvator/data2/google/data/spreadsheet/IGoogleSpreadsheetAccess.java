package com.alvator.data2.google.data.spreadsheet;

import java.io.IOException;
import java.util.List;

/**
 * Reads spreadsheets of an online spreadsheet service: the names of the spreadsheets, their
 * worksheets, and a worksheet's columns and rows; and creates spreadsheets.
 */
public interface IGoogleSpreadsheetAccess {

	/**
	 * Sets the account and the service addresses used from now on; when check is true, the
	 * service is asked at once whether the account may use it.
	 */
	public void setConnection(String user, String password, String spreadsheetURL, String docURL,
		boolean check) throws IOException;

	/** The names of the spreadsheets of the account. */
	public List<String> getSpreadsheetNames() throws IOException;

	/** The names of the worksheets of the named spreadsheet. */
	public List<String> getWorksheetNames(String spreadsheet) throws IOException;

	/** The named spreadsheet with its worksheets, or null if there is none. */
	public Spreadsheet getSpreadsheet(String name) throws IOException;

	/** Creates an empty spreadsheet; false when one of that name exists or it is refused. */
	public boolean createSpreadSheet(String name) throws IOException;
}
