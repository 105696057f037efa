/*
 * Extends the ensemble manager to wrap data sources with the row and column filters that apply to
 * the current user and their groups. getDataSource picks the path to look rules up by and gathers
 * the names from getAccess. It returns the plain source when no filter matches.
 */
package com.alvator.ers2.data;

import com.alvator.arch.Elixir;
import com.alvator.arch.ISecurity;
import com.alvator.arch.IServer;
import com.alvator.data2.DataException;
import com.alvator.data2.DataSourceManager;
import com.alvator.data2.FileBasedDataSource;
import com.alvator.data2.IDataSource;
import com.alvator.data2.datasource.filter.Filter;
import com.alvator.ensemble.EnsembleDSM;
import com.alvator.util.StringUtil;

import java.util.ArrayList;
import java.util.HashSet;

public class SecureRowColDataSourceManager extends EnsembleDSM {

    @SuppressWarnings("resource")
    @Override
    public IDataSource getDataSource(DataSourceManager context, String name) throws DataException {
	IDataSource ds = super.getDataSource(context, name);
	String dsPath = name;

	if (ds instanceof FileBasedDataSource) {
	    FileBasedDataSource fbds = (FileBasedDataSource) ds;
	    ISecurity is = fbds.getSecurity();
	    assert (is != null);
	    // For an encrypted file source, the security name replaces the requested name as the
	    // lookup path when it is not empty.
	    if (is.isEncrypted()) {
		String securePath = is.getName();
		if (!StringUtil.isEmpty(securePath)) {
		    dsPath = securePath;
		}
	    }
	}
	// Drops the 11-character repository: prefix, so repository:/sales/q1.ds is looked up as
	// /sales/q1.ds.
	dsPath = dsPath.startsWith("repository:") ? dsPath.substring(11) : dsPath;
	String[] users = getAccess();
	SecureRowColumnManager srcm = new SecureRowColumnManager();
	synchronized (srcm) {

	    ArrayList<Filter> listOfRowFilters = new ArrayList<Filter>();
	    ArrayList<Filter> listOfColFilters = new ArrayList<Filter>();

	    srcm.extractDataFilters(dsPath, users, listOfRowFilters, listOfColFilters);
	    if (listOfRowFilters.size() < 1 && listOfColFilters.size() < 1) {
		return ds; // no filters apply
	    }
	    return new SecureRowColDataSource(ds, listOfRowFilters, listOfColFilters);
	}
    }

    public String[] getAccess() {
	// A set collapses a user name equal to a group name into one entry.
	HashSet<String> names = new HashSet<String>();
	IServer server = Elixir.get(IServer.class);

	// groups
	final String[] groupNames = server.getGroupNames();
	for (int i = 0; i < groupNames.length; i++) {
	    names.add(groupNames[i]);
	}
	// user
	final String userName = server.getUserName();
	names.add(userName);

	return names.toArray(new String[names.size()]);
    }
}
