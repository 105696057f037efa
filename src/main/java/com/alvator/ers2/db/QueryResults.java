/*
 * Bundles a result set with the statement and connection that produced it, so a caller can read
 * rows and then release all three through one dispose call.
 */
package com.alvator.ers2.db;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.log4j.Logger;

public class QueryResults
{
////////////////////////////////////////////////////////////////
//
// PUBLIC METHODS
//
////////////////////////////////////////////////////////////////

	public QueryResults(ResultSet rs, Statement s, Connection c)
	{
		m_ResultSet = rs;
		m_Statement = s;
		m_Connection = c;
	}

////////////////////////////////////////////////////////////////

	public ResultSet getResultSet()
	{
		return m_ResultSet;
	}

////////////////////////////////////////////////////////////////

	public void dispose()
	{
		try {
			// Closes in order: result set, statement, connection; if one close throws, the later
			// ones are skipped and the error is only logged.
			m_ResultSet.close();
			m_Statement.close();
			m_Connection.close();
		}
		catch (SQLException ex) {
			m_Log.warn("Error closing SQL Connection: " + ex);
		}
	}

////////////////////////////////////////////////////////////////
//
// PRIVATE MEMBERS
//
////////////////////////////////////////////////////////////////

	private ResultSet m_ResultSet;
	private Statement m_Statement;
	private Connection m_Connection;

////////////////////////////////////////////////////////////////
//
// CLASS MEMBERS
//
////////////////////////////////////////////////////////////////

	private static final Logger m_Log = Logger.getLogger(QueryResults.class);
}
