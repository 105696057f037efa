/*
 * Stores index schedules and the global search flags in the tables repertoire.schedule_index and
 * repertoire.search, keeps the scheduled indexing jobs held by SearchConfig in step with those
 * rows, and renders both as compact XML. Each public method opens its own DBManager on "system",
 * commits its own update and closes the connection in a finally block, ignoring close errors; SQL
 * failures are logged and rethrown, except in updateIndexDate. Schedule changes read the row first
 * through getSchedule, write the row, then add or remove the job by name, so the stored name is
 * what ties a row to its job.
 */
package com.alvator.search.manage;

import com.alvator.arch.Elixir;
import com.alvator.ers2.db.DBManager;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

import java.io.OutputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.quartz.SchedulerException;

public class SearchManagement {

	/**
	 * One row of repertoire.schedule_index; name doubles as the job name passed to SearchConfig
	 * when the job is added or removed.
	 */
	public static class ScheduleIndex {
		public long id;
		public String name;
		public String type;
		public String cron;
		public boolean enabled;
	}
	
	/**
	 * Snapshot built by getSearchIndexInfo: searchEnabled and lastIndex come from
	 * repertoire.search, while indexEnabled is true when at least one schedule row is enabled;
	 * lastIndex is null when the column is null.
	 */
	public static class SearchIndexInfo {
		public boolean searchEnabled;
		public boolean indexEnabled;
		public Date    lastIndex;
	}
	
	public static Logger m_Log = Logger.getLogger(SearchManagement.class);
	/**
	 * Integer values written to the enabled columns; on reading, only exactly 1 counts as true, so
	 * a stored 2 reads as disabled.
	 */
	private static final int ENABLED = 1;
	private static final int DISABLED = 0;
	
	/**
	 * Writes a schedules root with one schedule element per row from getSchedules, in query order,
	 * each carrying id, name, type, cron and enabled as attributes; an empty table yields an empty
	 * schedules element.
	 */
	public void outputScheduleXML(OutputStream out) throws Exception {
		Document doc = new Document();
		Element root = new Element("schedules");
		doc.setRootElement(root);
		
		List<ScheduleIndex> ls = getSchedules();
		for (ScheduleIndex scheduleIdx: ls) {
			Element newSchedule = new Element("schedule");
			newSchedule.setAttribute("id", Long.toString(scheduleIdx.id));
			newSchedule.setAttribute("name", scheduleIdx.name);
			newSchedule.setAttribute("type", scheduleIdx.type);
			newSchedule.setAttribute("cron", scheduleIdx.cron);
			newSchedule.setAttribute("enabled", Boolean.toString(scheduleIdx.enabled));
			root.addContent(newSchedule);
		}
		 
		XMLOutputter outputter = new XMLOutputter(Format.getCompactFormat());
		outputter.output (doc, out);
	}
	
	/**
	 * Looks up one schedule by an id checked through idValue; returns null when no row matches,
	 * and when several rows match the last one read wins because each row replaces si.
	 */
	public ScheduleIndex getSchedule(String id) throws SQLException {
		DBManager db = null;
		ScheduleIndex si = null;
		
		try {
			db = new DBManager("system", false);
			StringBuilder sb = new StringBuilder();
			sb.append("select id,name,type,cron,enabled  from repertoire.schedule_index where id=" + idValue(id));
			ResultSet rs = db.query(sb.toString());
			
			while (rs.next()) {
				si = new ScheduleIndex();
				si.id = rs.getLong(1);
				si.name = rs.getString(2);
				si.type = rs.getString(3);
				si.cron = rs.getString(4);
				si.enabled = getBooleanValue(rs.getShort(5));
			}
		}
		catch (SQLException e) {
			m_Log.error("Unable to add schedule", e);
			throw e;
		}
		finally {
			try {if (db != null) {db.close();}}catch(SQLException e){}
		}
		return si;
	}
	
	/**
	 * Reads every schedule row; the list is empty, never null, when the table has no rows.
	 */
	public List<ScheduleIndex> getSchedules() throws SQLException {
		List<ScheduleIndex> list = new ArrayList<ScheduleIndex>();
		DBManager db = null;
		
		try {
			db = new DBManager("system", false);
			StringBuilder sb = new StringBuilder();
			sb.append("select id,name,type,cron,enabled  from repertoire.schedule_index");
			ResultSet rs = db.query(sb.toString());
			
			while (rs.next()) {
				ScheduleIndex si = new ScheduleIndex();
				si.id = rs.getLong(1);
				si.name = rs.getString(2);
				si.type = rs.getString(3);
				si.cron = rs.getString(4);
				si.enabled = getBooleanValue(rs.getShort(5));
				list.add(si);
			}
		}
		catch (SQLException e) {
			m_Log.error("Unable to add schedule", e);
			throw e;
		}
		finally {
			try {if (db != null) {db.close();}}catch(SQLException e){}
		}
		return list;
	}
	
	/**
	 * Update an index schedule and enable or disable its job.
	 * @throws java.text.ParseException 
	 * @throws SQLException 
	 * @throws SchedulerException 
	 */
	public void setIndexSchedule(String id, String name, String type, String cron, boolean enabled) throws java.text.ParseException, SchedulerException, SQLException {
		
		DBManager db = null;
		
		try {
			// Read before the update so the previous name is still known; once the row is
			// rewritten the old job name could no longer be found.
			ScheduleIndex old = getSchedule(id);
			db = new DBManager("system", false);
			StringBuilder sb = new StringBuilder();
			sb.append("update repertoire.schedule_index set enabled=" + getIntValue(enabled))
					.append(", name=").append(quote(name)).append(", type=").append(quote(type))
					.append(", cron=").append(quote(cron)).append("where id=" + idValue(id));
			db.update(sb.toString());
			// Committed before enabling or disabling, because enableIndexSchedule re-reads the row
			// over its own connection and must see the new name, type and cron to register the
			// job.
			db.commit();
			// A job still registered under the previous name is removed.
			if (old != null && old.name != null && !old.name.equals(name)) {
				SearchConfig sc = Elixir.get(SearchConfig.class);
				sc.removeScheduleIndexing(old.name);
			}
			// Example: renaming job A to B with enabled true removes A above, then
			// enableIndexSchedule removes and re-adds B with the new cron.
			if (enabled) {
				enableIndexSchedule(id, name);
			}
			else {
				disableIndexSchedule(id, name);
			}
		}
		catch (SQLException e) {
			m_Log.error("set index schedule", e);
			throw e;
		}
		finally {
			try {if (db != null) {db.close();}}catch(SQLException e){}
		}
	}
	
	/**
	 * Example: O'Brien becomes 'O''Brien', surrounding quotes included.
	 */
	private String quote(String str) {
		// Escape embedded quotes so the value stays a single SQL literal
		return '\'' + (str == null ? null : str.replace("'", "''")) + '\'';
	}
	
	// The schedule id is numeric; reject anything else instead of putting it into SQL
	private static String idValue(String id) throws SQLException {
		// A null id becomes the SQL word null, and "where id=null" matches no row under standard
		// SQL comparison, so lookups return null and updates change nothing.
		if (id == null) {
			return "null";
		}
		try {
			// Trims and re-renders the number, e.g. " 007 " becomes 7; text such as 12a, and
			// numbers beyond the long range, fail parsing and surface as SQLException.
			return Long.toString(Long.parseLong(id.trim()));
		}
		catch (NumberFormatException e) {
			throw new SQLException("Invalid schedule id: " + id);
		}
	}
	
	public void enableIndexSchedule(String id, String jobName) throws java.text.ParseException, SchedulerException, SQLException {
		
		DBManager db = null;
		
		try {
			//remove the item if it already exists
			ScheduleIndex s = getSchedule(id);
			if (s != null) {
				SearchConfig sc = Elixir.get(SearchConfig.class);
				// Removing before adding keeps a single job per name when the schedule was already
				// active; when no row exists nothing is registered, and the update below matches
				// no row.
				sc.removeScheduleIndexing(s.name);
				sc.addScheduleIndexing(s.name, s.type, s.cron);
			}
			// The job is registered before the flag is written, so a cron ParseException or a
			// SchedulerException leaves the stored enabled value unchanged.
			db = new DBManager("system", false);
			
			//save the schedule into the database
			StringBuilder sb = new StringBuilder();
			sb.append("update repertoire.schedule_index set enabled=1");
			sb.append(" where id=" + idValue(id));
			db.update(sb.toString());
			db.commit();
			
		}
		catch(SQLException e) {
			m_Log.error("Enable index schedule", e);
			
			throw e;
		}
		finally {
			try {
				if (db != null) {
					db.close();
				}
			}
			catch(SQLException e) {}
		}
	}
	
	public void disableIndexSchedule(String id, String jobName) throws SQLException {
		
		DBManager db = null;
		
		try {
			db = new DBManager("system", false);
			//save the schedule into the database
			
			StringBuilder sb = new StringBuilder();
			sb.append("update repertoire.schedule_index set enabled=0");
			sb.append(" where id=" + idValue(id));
			db.update(sb.toString());
			db.commit();
			// The flag is committed before the job is removed, and the job is found by the
			// caller-supplied jobName, not by the name stored in the row.
			SearchConfig sc = Elixir.get(SearchConfig.class);
			sc.removeScheduleIndexing(jobName);
		}
		catch(SQLException e) {
			m_Log.error("Enable index schedule", e);
			
			throw e;
		}
		finally {
			try {if (db != null) {db.close();}}catch(SQLException e){}
		}
	}
	
	public void setSearchEnable(boolean bool) throws SQLException {
		
		DBManager db = null;
		
		try {
			db = new DBManager("system", false);
			//save the search flag into the database
			
			StringBuilder sb = new StringBuilder();
			// No where clause: every row of repertoire.search receives the flag.
			sb.append("update repertoire.search set enabled_search=" + getIntValue(bool));
			db.update(sb.toString());
			db.commit();
			// Mirrors the flag into the JVM system property elx.search, set only after the commit
			// succeeds, so the in-process setting follows the stored value.
			System.setProperty("elx.search", Boolean.toString(bool));
		}
		catch(SQLException e) {
			m_Log.error("Enable index schedule", e);
			
			throw e;
		}
		finally {
			try {if (db != null) {db.close();}}catch(SQLException e){}
		}
		
	}
	
	public void updateIndexDate() {
		
		DBManager db = null;
		
		try {
			db = new DBManager("system", false);
			//save the last index time into the database
			
			StringBuilder sb = new StringBuilder();
			// The timestamp comes from the database clock, not the JVM's.
			sb.append("update repertoire.search set last_index=CURRENT_TIMESTAMP");
			db.update(sb.toString());
			db.commit();
		}
		catch(SQLException e) {
			m_Log.error("Enable index schedule", e);
		}
		finally {
			try {if (db != null) {db.close();}}catch(SQLException e){}
		}
		
	}
	
	/**
	 * Emits one search-info element whose attributes carry the caller's admin flag, the two
	 * enabled flags and, when a last index time exists, that time formatted with date, 24-hour
	 * time and time-zone name.
	 */
	public void outputSearchInfo(OutputStream out, boolean isadmin) throws Exception {
		Document doc = new Document();
		Element root = new Element("search-info");
		doc.setRootElement(root);
		SearchIndexInfo sii = getSearchIndexInfo();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss z");
		root.setAttribute("admin", Boolean.toString(isadmin));
		root.setAttribute("search-enabled", Boolean.toString(sii.searchEnabled));
		root.setAttribute("index-enabled", Boolean.toString(sii.indexEnabled));
		if (sii.lastIndex != null) {
			root.setAttribute("last-index-date", sdf.format(sii.lastIndex));
		}

		XMLOutputter outputter = new XMLOutputter(Format.getCompactFormat());
		outputter.output (doc, out);
	}
	
	/**
	 * Expects repertoire.search to hold a row; with several rows the last one read wins. The
	 * result set is closed before getSchedules runs, which opens its own connection.
	 */
	public SearchIndexInfo getSearchIndexInfo() throws SQLException {
		SearchIndexInfo sii = null;
		DBManager db = null;
		
		try {
			db = new DBManager("system", false);
			StringBuilder sb = new StringBuilder();
			sb.append("select enabled_search, last_index from repertoire.search");
			ResultSet rs = db.query(sb.toString());
			
			while (rs.next()) {
				sii = new SearchIndexInfo();
				sii.searchEnabled = getBooleanValue(rs.getShort(1));
				sii.lastIndex = rs.getTimestamp(2);
			}		
			rs.close();
			
			//Indexing is enabled if any schedule is enabled
			List<ScheduleIndex> list = getSchedules();
			for (ScheduleIndex scheduleIndex: list) {
				if (scheduleIndex.enabled) {
					// One enabled schedule is enough, so the scan stops there.
					sii.indexEnabled = true;
					break;
				}
			}
		}
		catch(SQLException e) {
			m_Log.error("Enable index schedule", e);
			throw e;
		}
		finally {
			try {if (db != null) {db.close();}}catch(SQLException e){}
		}
		return sii;
	}
	
	private static int getIntValue(boolean value) {
		if (value) {
			return ENABLED;
		}
		return DISABLED;
	}

	
	private static boolean getBooleanValue(short val) {
		return val == ENABLED;
	}
}
