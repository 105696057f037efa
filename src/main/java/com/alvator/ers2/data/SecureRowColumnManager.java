/*
 * Reads and writes filter rules in the repertoire.datarowcolfilter table and turns stored rules
 * into data filters. extractDataFilters queries the rules that match a dataset path and a list of
 * user or group names. It parses each rowfilter text into comparison filters and each colfilter
 * text into column-blanking filters, and appends them to the caller's lists. The remaining public
 * methods list, insert, update and delete rule rows. Each database call opens its own DBManager;
 * reads pass autocommit true, and writes pass false and commit explicitly.
 */
package com.alvator.ers2.data;

import com.alvator.data2.datasource.filter.EqualsFilter;
import com.alvator.data2.datasource.filter.Filter;
import com.alvator.data2.datasource.filter.LessThanFilter;
import com.alvator.data2.datasource.filter.MoreThanFilter;
import com.alvator.data2.datasource.filter.NotWrapper;
import com.alvator.data2.datasource.filter.OrFilter;
import com.alvator.ers2.db.DBManager;
import com.alvator.util.StringUtil;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

import org.apache.log4j.Logger;

public class SecureRowColumnManager {

    public static Logger m_Log = Logger.getLogger(SecureRowColumnManager.class);

    public void extractDataFilters(String dsPath, String[] userNames, ArrayList<Filter> rowFilters,
	    ArrayList<Filter> columnFilters) {
	// rules for this dataset or all datasets ('*') and each of the user's names (user and groups)
	for (int i = 0; i < userNames.length; i++) {
	    // Passing "AND" means each query matches only rows whose dspath and username both equal
	    // the given values.
	    extractDataFilters(dsPath, userNames[i], rowFilters, columnFilters, "AND");
	    extractDataFilters("*", userNames[i], rowFilters, columnFilters, "AND");
	}
	// rules for all users ('*') on this dataset or on all datasets
	extractDataFilters(dsPath, "*", rowFilters, columnFilters, "AND");
	extractDataFilters("*", "*", rowFilters, columnFilters, "AND");
    }

    /**
     * condition joins the dspath and username tests and is spliced into the SQL, so only "AND" or
     * "OR" may be passed. '*' is matched as a stored value only. DISTINCT works within one query
     * only, so a rule matched by two names is added again.
     */
    private void extractDataFilters(String dsPath, String username, ArrayList<Filter> rowFilters,
	    ArrayList<Filter> columnFilters, String condition) {
	ResultSet rs = null;
	DBManager db = null;
	try {

	    db = newDBManager(true);
	    PreparedStatement ps = db.prepare("SELECT DISTINCT id,rowfilter,colfilter FROM repertoire.datarowcolfilter WHERE dspath = ? "
		    + condition + " username = ?");
	    ps.setString(1, dsPath);
	    ps.setString(2, username);
	    rs = ps.executeQuery();
	    while (rs.next()) {
		String value = rs.getString(2);
		// rowfilter holds conditions separated by '|'; a condition createFilter cannot parse
		// yields null and is skipped, so region==East|bad|amount>100 gives two filters.
		String[] filterVals = StringUtil.arrayOfSubstrings(value, '|');
		for (int i = 0; i < filterVals.length; i++) {
		    Filter f = createFilter(filterVals[i]);
		    if (f != null) {
			rowFilters.add(f);
		    }
		}
		String cols = rs.getString(3);
		// An empty colfilter hides nothing; each '|'-separated column name is trimmed before it
		// becomes a SecureColumnFilter.
		if (StringUtil.notEmpty(cols)) {
		    String[] columnNames = StringUtil.arrayOfSubstrings(cols, '|');
		    for (int i = 0; i < columnNames.length; i++) {
			columnFilters.add(new SecureColumnFilter(columnNames[i].trim()));
		    }
		}
	    }
	} catch (SQLException sqlExp) {
	    m_Log.error("Error in query " + sqlExp.getMessage());
	    // Rethrowing as an unchecked exception carries the failure out through getDataSource
	    // instead of returning the source with some rules missing.
	    throw new IllegalStateException("Error in query " + sqlExp.getMessage(), sqlExp);
	} finally {
	    // Close failures are ignored so they cannot replace the query's result or exception.
	    try {
		if (rs != null) {
		    rs.close();
		}
		if (db != null) {
		    db.close();
		}
	    } catch (SQLException e) {
	    }
	}
    }

    /**
     * Parses '|'-separated row filter text the same way extractDataFilters does, without database
     * access; parts that cannot be parsed are left out.
     */
    public ArrayList<Filter> getFilter(String value) {
	ArrayList<Filter> listOfFilters = new ArrayList<Filter>();
	String[] filterVals = StringUtil.arrayOfSubstrings(value, '|');
	for (int i = 0; i < filterVals.length; i++) {
	    Filter f = createFilter(filterVals[i]);
	    if (f != null) {
		listOfFilters.add(f);
	    }
	}
	return listOfFilters;
    }

    /**
     * Operators are tried longest first, <= and >= before < and >, and != and == before =, so x!=5
     * matches != at index 1 rather than = at index 2. Each index must be above 0, so text with no
     * name before its operator, such as =5, matches nothing and null is returned.
     */
    private Filter createFilter(String filterVal) {
	Object o = null;
	int i = -1;

	// amount<=100 finds <= at index 6 and splits into amount and 100, which feed both the
	// LessThanFilter and the EqualsFilter joined by the OrFilter.
	if ((i = filterVal.indexOf("<=")) > 0) {
	    String[] val = split2(filterVal, i);
	    LessThanFilter less = new LessThanFilter(val[0], val[1]);

	    EqualsFilter equal = new EqualsFilter(val[0], val[1]);
	    OrFilter or = new OrFilter();
	    or.addFilter(less);
	    or.addFilter(equal);
	    o = or;
	} else if ((i = filterVal.indexOf(">=")) > 0) {
	    String[] val = split2(filterVal, i);
	    MoreThanFilter more = new MoreThanFilter(val[0], val[1]);

	    EqualsFilter equal = new EqualsFilter(val[0], val[1]);
	    OrFilter or = new OrFilter();
	    or.addFilter(more);
	    or.addFilter(equal);
	    o = or;

	} else if ((i = filterVal.indexOf("!=")) > 0) {
	    String[] vals = split2(filterVal, i);
	    EqualsFilter match = new EqualsFilter(vals[0], vals[1]);
	    NotWrapper not = new NotWrapper(match);

	    o = not;
	} else if ((i = filterVal.indexOf("==")) > 0) {
	    String[] vals = split2(filterVal, i);
	    EqualsFilter match = new EqualsFilter(vals[0], vals[1]);
	    o = match;
	} else if ((i = filterVal.indexOf("=")) > 0) {
	    String[] vals = split1(filterVal, i);
	    EqualsFilter match = new EqualsFilter(vals[0], vals[1]);
	    o = match;
	} else if ((i = filterVal.indexOf(">")) > 0) {
	    String[] vals = split1(filterVal, i);
	    MoreThanFilter match = new MoreThanFilter(vals[0], vals[1]);
	    o = match;
	} else if ((i = filterVal.indexOf("<")) > 0) {
	    String[] vals = split1(filterVal, i);
	    LessThanFilter match = new LessThanFilter(vals[0], vals[1]);
	    o = match;
	}
	return (Filter) o;
    }

    /**
     * Cuts around a two-character operator at i and trims both sides; " a >= 3 " with i=3 gives a
     * and 3.
     */
    private String[] split2(String filterVal, int i) {
	String[] strs = new String[2];
	strs[0] = filterVal.substring(0, i).trim();
	strs[1] = filterVal.substring(i + 2, filterVal.length()).trim();
	return strs;
    }

    /**
     * Same as split2 for a one-character operator, skipping one character after i.
     */
    private String[] split1(String filterVal, int i) {
	String[] strs = new String[2];
	strs[0] = filterVal.substring(0, i).trim();
	strs[1] = filterVal.substring(i + 1, filterVal.length()).trim();
	return strs;
    }

    /**
     * On a query error the failure is only logged, and the ids read so far, possibly none, are
     * returned.
     */
    public ArrayList<Integer> getFilterIDs() {
	ArrayList<Integer> listOfIDs = new ArrayList<Integer>();
	ResultSet rs = null;
	DBManager db = null;
	try {

	    db = newDBManager(true);
	    rs = db.query("SELECT id FROM repertoire.datarowcolfilter");
	    while (rs.next()) {
		listOfIDs.add(rs.getInt(1));
	    }
	} catch (SQLException sqlExp) {
	    m_Log.error("Error in getFilterIDs Query " + sqlExp.getMessage());
	} finally {
	    try {
		if (rs != null) {
		    rs.close();
		}
		if (db != null) {
		    db.close();
		}
	    } catch (SQLException e) {
	    }
	}
	return listOfIDs;
    }

    /**
     * Loads every rule row as a FilterModel; like getFilterIDs, it logs an error and returns what
     * it has read.
     */
    public ArrayList<FilterModel> getFilters() {
	ArrayList<FilterModel> listOfFilters = new ArrayList<FilterModel>();
	ResultSet rs = null;
	DBManager db = null;
	try {
	    db = newDBManager(true);
	    rs = db.query("SELECT id,dspath,username,rowfilter,colfilter FROM repertoire.datarowcolfilter");

	    while (rs.next()) {

		FilterModel fm = new FilterModel(rs.getInt(1), rs.getString(2), rs.getString(3), rs.getString(4),
			rs.getString(5));
		listOfFilters.add(fm);

	    }
	} catch (SQLException sqlExp) {
	    m_Log.error("Error in getColumnFilters Query " + sqlExp.getMessage());
	} finally {
	    try {
		if (rs != null) {
		    rs.close();
		}
		if (db != null) {
		    db.close();
		}
	    } catch (SQLException e) {
	    }
	}
	return listOfFilters;
    }

    /**
     * Inserts one rule and returns its generated id, or -1 when no generated key comes back. The
     * commit sits in the finally block and runs only when the statement was prepared.
     */
    public int createFilter(String dsPath, String username, String rowFilters, String colFilters) throws SQLException {

	DBManager db = newDBManager(false);
	PreparedStatement ps = null;
	int id = -1;
	try {
	    int index = 1;
	    ps = db.prepare(
		    "INSERT INTO repertoire.datarowcolfilter (dspath,username,rowfilter,colfilter) VALUES(?,?,?,?)",
		    Statement.RETURN_GENERATED_KEYS);
	    ps.setString(index++, dsPath);
	    ps.setString(index++, username);
	    ps.setString(index++, rowFilters);
	    ps.setString(index++, colFilters);
	    ps.execute();
	    ResultSet keys = ps.getGeneratedKeys();
	    if (keys.next()) {
		id = keys.getInt(1);
	    }
	    keys.close();
	} finally {
	    if (ps != null) {
		ps.close();

		db.commit();
	    }
	    ps = null;
	    db.close();
	}
	return id;
    }

    /**
     * Overwrites all four text columns of the row with this id; setInt unboxes id, so a null id
     * throws NullPointerException.
     */
    public void updateFilter(Integer id, String dsPath, String userName, String rowFilters, String colFilters)
	    throws SQLException {

	DBManager db = newDBManager(false);
	PreparedStatement ps = null;
	try {
	    int index = 1;
	    ps = db.prepare(
		    "UPDATE repertoire.datarowcolfilter SET dspath=?, username=?, rowfilter=?,colfilter=? WHERE id=?");
	    ps.setString(index++, dsPath);
	    ps.setString(index++, userName);
	    ps.setString(index++, rowFilters);
	    ps.setString(index++, colFilters);
	    ps.setInt(index++, id);
	    ps.execute();
	    db.commit();
	} finally {
	    if (ps != null) {
		ps.close();
	    }
	    ps = null;
	    db.close();
	}
    }

    /**
     * Inserts all models in one batch with one commit; m_ID is not used.
     */
    public void createFilters(ArrayList<FilterModel> listOfCreateFilters) throws SQLException {

	DBManager db = newDBManager(false);
	PreparedStatement ps = db.prepare(
		"INSERT INTO repertoire.datarowcolfilter (dspath,username,rowfilter,colfilter) VALUES(?,?,?,?)",
		2);
	try {

	    for (FilterModel filterModel : listOfCreateFilters) {
		int index = 1;
		ps.setString(index++, filterModel.m_Path);
		ps.setString(index++, filterModel.m_User);
		ps.setString(index++, filterModel.m_Row);
		ps.setString(index++, filterModel.m_Column);
		ps.addBatch();

	    }
	    ps.executeBatch();
	    db.commit();

	} finally {
	    if (ps != null) {
		ps.close();
	    }
	    db.close();
	}
    }

    /**
     * Batches one update per model, matched by m_ID, and commits them together.
     */
    public void updateFilters(ArrayList<FilterModel> listOfUpdateFilters) throws SQLException {

	DBManager db = newDBManager(false);
	PreparedStatement ps = db
		.prepare("UPDATE repertoire.datarowcolfilter SET dspath=?, username=?, rowfilter=?,colfilter=? WHERE id=?");
	try {
	    for (FilterModel filterModel : listOfUpdateFilters) {
		int index = 1;
		ps.setString(index++, filterModel.m_Path);
		ps.setString(index++, filterModel.m_User);
		ps.setString(index++, filterModel.m_Row);
		ps.setString(index++, filterModel.m_Column);
		ps.setInt(index++, filterModel.m_ID);
		ps.addBatch();
	    }

	    ps.executeBatch();
	    db.commit();
	} finally {
	    if (ps != null) {
		ps.close();
	    }
	    db.close();
	}
    }

    /**
     * Deletes the listed ids in one batch.
     */
    public void deleteFilters(ArrayList<Integer> ids) throws SQLException {

	DBManager db = newDBManager(false);

	PreparedStatement ps = null;
	try {
	    ps = db.prepare("DELETE FROM repertoire.datarowcolfilter WHERE id=?");
	    for (Integer id : ids) {
		ps.setInt(1, id);
		ps.addBatch();

	    }
	    ps.executeBatch();
	    db.commit();
	} finally {
	    // The commit runs only after the batch succeeds; otherwise the partial batch is rolled back.
	    if (ps != null) {
		ps.close();
	    }
	    db.rollback();
	    db.close();
	}
    }

    /**
     * Every DBManager in this class is created here with the argument "system".
     */
    private static DBManager newDBManager(boolean autoCommit) throws SQLException {
	return new DBManager("system", autoCommit);
    }
}
