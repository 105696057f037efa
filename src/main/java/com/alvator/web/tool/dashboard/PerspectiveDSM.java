/*
 * Data source manager that resolves names against the current perspective session before falling
 * back to a delegate. "view:" names return a view state's full, selected or unselected data.
 * "slice:" names intersect the selections of grid views into a filtered data source. All other
 * names, and every temporary data source call, go to the delegate set through
 * setDSMImplementation.
 */
package com.alvator.web.tool.dashboard;

import com.alvator.data2.DataException;
import com.alvator.data2.DataSourceManager;
import com.alvator.data2.DataSourceManagerFactory;
import com.alvator.data2.DataTable;
import com.alvator.data2.IDataSource;
import com.alvator.data2.TransientDataSourceManager;
import com.alvator.data2.datasource.NullDataSource;
import com.alvator.data2.datasource.filter.FilteredDataSource;
import com.alvator.data2.datasource.filter.SelectionFilter;
import com.alvator.perspective.state.GridState;
import com.alvator.perspective.state.IState;

import java.util.BitSet;

import org.apache.log4j.Logger;

public class PerspectiveDSM implements DataSourceManager, TransientDataSourceManager, DataSourceManagerFactory.ISettableDSM {

	public PerspectiveDSM() {
		setDSMImplementation(DataSourceManagerFactory.createManager());
	}

	public void setDSMImplementation(DataSourceManager dsm) {
		m_EnsembleDSM = dsm;
		// The delegate must also implement TransientDataSourceManager, or this cast throws
		// ClassCastException. Both fields then refer to the same object.
		m_TransientDSM = (TransientDataSourceManager) dsm;
	}

    @Override
	public IDataSource getDataSource(DataSourceManager context, String name) throws DataException {
    	assert name != null;
    	if (name.startsWith("view:")) {
    		// Drops the "view:" prefix (5 characters), then a ".selected" (9) or ".unselected"
    		// (11) suffix. For example, "view:sales.selected" gives the view name "sales".
    		String viewName = name.substring(5);
    		if (viewName.endsWith(".selected")) viewName = viewName.substring(0, viewName.length() - 9);
    		else if (viewName.endsWith(".unselected")) viewName = viewName.substring(0, viewName.length() - 11);
    		
        	PerspectiveSession ps = PerspectiveSession.getCurrentSession();
        	IState state = ps.getState(viewName);
        	if (state != null) {
        		// The suffix is tested on the full name, so a name without a suffix yields the
        		// view's complete data source.
        		if (name.endsWith(".selected")) return state.getSelectedDataSource();
        		if (name.endsWith(".unselected")) return state.getUnselectedDataSource();
        		return state.getDataSource();
        	} else {
        		// An unknown view yields an empty NullDataSource rather than null or an exception.
        		return new NullDataSource();
        	}
    	} else if (name.startsWith("slice:")) {
    		PerspectiveSession ps = PerspectiveSession.getCurrentSession();
    		// The views named after "slice:" are separated by "&" and trimmed, so "slice:a & b"
    		// looks up "a" and "b". States that are missing or are not grids are skipped with a
    		// warning.
    		String[] slices = name.substring(6).split("&");
        	BitSet result = null;
        	DataTable data = null;
    		for (int i = 0; i < slices.length; ++i) {
    			IState state = ps.getState(slices[i].trim());
    			if (state == null) {
    				m_Log.warn("Slice " + slices[i] + " not in PerspectiveState stateMap");
    			} else if (state instanceof GridState == false) {
    				m_Log.warn("Slice " + slices[i] + " is not a grid");
    			} else {
    				BitSet bs = ((GridState)state).getSelection();
    				// The first grid's selection is copied into a new BitSet, so the later and()
    				// calls leave that grid's own selection unchanged. Its data source is the one
    				// that gets filtered. Later grids only narrow the rows: selections {1,2,3} and
    				// {2,3,4} keep rows 2 and 3.
    				if (result == null) {
    					result = new BitSet();
    					result.or(bs);
    					data = ((GridState)state).getDataSource();
    				} else {
    					result.and(bs);
    				}
    			}
    		}
    		// When no slice named a grid state, nothing was combined, and an empty NullDataSource
    		// is returned.
    		if (result == null) return new NullDataSource();
    		
			SelectionFilter filter = new SelectionFilter("Keep", result);
			return new FilteredDataSource("selection", data, filter);
		} else {
			return m_EnsembleDSM.getDataSource(context, name);
		}
	}
    
    /**
     * Temporary data sources are handled entirely by the delegate.
     */
    public String addTempDataSource(IDataSource s) {
    	return m_TransientDSM.addTempDataSource(s);
	}
    
	public IDataSource getTempDataSource(String srcName) {
		return m_TransientDSM.getTempDataSource(srcName);
	}
    
	public boolean isTempDataSource(String name) {
		return m_TransientDSM.isTempDataSource(name);
	}
	
	public void removeTempDataSource(String srcName) {
		m_TransientDSM.removeTempDataSource(srcName);
	}

	private DataSourceManager m_EnsembleDSM;
	private TransientDataSourceManager m_TransientDSM;
	
    private static final Logger m_Log = Logger.getLogger(PerspectiveDSM.class);
}
