/*
 * Holds one table of records for a piece of content, together with a bitset of selected row
 * indices, and publishes both as data sources. prepareData loads the content's data source, wraps
 * it in the content's filters and builds m_Data. refresh then either reapplies the on-refresh
 * selection or maps the previously selected records onto the new rows by identity or string form.
 * Selection setters clear and refill the bitset before firing a selection change, and the selected
 * and unselected sources view m_Data through that same bitset.
 */
package com.alvator.perspective.state;

import com.alvator.arch.Elixir;
import com.alvator.data2.DataException;
import com.alvator.data2.DataRecord;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataTable;
import com.alvator.data2.IDataSource;
import com.alvator.data2.datasource.NullDataSource;
import com.alvator.data2.datasource.filter.FilteredDataSource;
import com.alvator.data2.datasource.filter.SelectionFilter;
import com.alvator.i18n.I18NUtil;
import com.alvator.perspective.I18N;
import com.alvator.perspective.model.BasicTable;
import com.alvator.util.BitSetIterator;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class TableState extends AbstractETagState implements ISelectableState
	{

	public TableState(PerspectiveState pstate, BasicTable content, String eTag)
		{
		super(pstate, content, eTag);
		// An empty placeholder table gives refresh a non-null m_Data before any data has been
		// loaded.
		m_Data = new DataTable("Uninitialised", new DataSchema(), new DataRecord[0]);
		refresh();
		registerState();
		}

	public void setSelection(BitSet s)
		{
		// Only the reference is stored, and getSelection returns the same object, so the caller
		// and this state share one bitset.
		m_Selection = s;
		fireSelectionChanged();
		}
	
	@Override
	public void setSelectableState(List<DataRecord> records)
		{
		m_Selection.clear();
		DataRecord[] recs = m_Data.getRecords();
		for (DataRecord rec : records)
			{
			// Records with no match in the current table are skipped, so every set bit is an index
			// into m_Data.
			int idx = indexOf(recs, rec);
			if (idx >= 0)
				m_Selection.set(idx);
			}
		fireSelectionChanged();
		}

	@Override
	public void setSelectableStateAll()
		{
		m_Selection.clear();
		int count = m_Data.getRecordCount();
		for (int i = 0; i < count; i++)
			m_Selection.set(i);
		fireSelectionChanged();
		}

	@Override
	public List<DataRecord> getSelectableState()
		{
		return getSelectedRecords();
		}

	public BitSet getSelection()
		{
		return m_Selection;
		}

	public void refresh(boolean force)
		{
		try
			{
			long start = System.currentTimeMillis(), stop =0L;

			if (hasOnRefreshBehaviour())
				{
				prepareData();
				if (needsUpdate(force))
					{
					StateUtil.applySelectionOnRefresh(this);
					notifyStateChanged();
					}
				}
			else
				{
				// Selected rows are captured as records before prepareData replaces m_Data,
				// because the bit indices would not refer to the right rows of the new table.
				List<DataRecord> oldSel = getSelectedRecords();
				prepareData();
				if (needsUpdate(force))
					{
					restoreSelectedRecords(oldSel);
					notifyStateChanged();
					}
				}
				
			if (m_Log.isDebugEnabled())
				{
				stop = System.currentTimeMillis();
				m_Log.debug("Table refresh: "+getName()+" "+(stop - start));
				}
			}
		catch (Throwable t)
			{
			// Any throwable is logged and swallowed, leaving whatever m_Data and selection
			// prepareData had reached.
			m_Log.error("Error refreshing: "+t, t);
			}
		}

	public DataTable getDataSource()
		{
		return m_Data;
		}

	public IDataSource getSelectedDataSource()
		{
		SelectionFilter filter = new SelectionFilter("Keep", m_Selection);
		return new FilteredDataSource("selection", m_Data, filter);
		}
	
	public IDataSource getUnselectedDataSource()
		{
		SelectionFilter filter = new SelectionFilter("Discard", m_Selection);
		return new FilteredDataSource("unselection", m_Data, filter);
		}

	public boolean hasSelection()
		{
		// nextSetBit returns -1 when no bit is set.
		return m_Selection.nextSetBit(0) >= 0;
		}

	public List<DataRecord> getSelectedRecords()
		{
		List<DataRecord> ret = new ArrayList<DataRecord>();
		BitSetIterator it = new BitSetIterator(m_Selection);
		while (it.hasNext())
			ret.add(m_Data.getRecord(it.next()));
		// Returns a snapshot of the records in index order that callers cannot modify.
		return Collections.unmodifiableList(ret);
		}

	public String toString()
		{
		return "TableState(" + m_Content.getName() + ")";
		}

	private void prepareData()
		{
		String dsName = m_Content.getDataURL();
		IDataSource ds = null;
		try
			{
			ds = m_PState.loadDataSource(null, dsName);
			// A missing source and a read error both report the error and fall back to a
			// NullDataSource, so the filter and build steps below still run.
			if (ds == null)
				{
				Elixir.error(I18NUtil.getString(I18N.PERSPECTIVE,
												"Error.CANT_READ_DATASOURCE_X",
												new Object[]{dsName}));
				ds = new NullDataSource();
				}
			}
		catch (DataException ex)
			{
			String msg =
				I18NUtil.getString(I18N.PERSPECTIVE, "Error.CANT_READ_DATASOURCE_X",
													 new Object[]{dsName});
			Elixir.error(msg, ex);
			ds = new NullDataSource();
			}
		FilteredDataSource filter = buildFilters();
		filter.setParent(ds);
		try
			{
			m_Data = buildData(filter);
			}
		catch (DataException ex)
			{
			Elixir.error(I18NUtil.getString(I18N.PERSPECTIVE, "State.ERROR_BUILDING_DS_TABLE", new Object[]{dsName}), ex);
			// An empty table named "Error" keeps m_Data non-null after a failed build.
			m_Data = new DataTable("Error", new DataSchema(), new DataRecord[0]);
			}
		}

	protected void restoreSelectedRecords(List<DataRecord> rows)
		{
		m_Selection.clear();
		boolean changed = false;
		DataRecord[] recs = m_Data.getRecords();
		for (DataRecord rec : rows)
			{
			int idx = indexOf(recs, rec);
			if (idx >= 0)
				m_Selection.set(idx);
			else
				changed = true;
			}
		// A change is fired only if some old record has no match; when every record is found, the
		// selection is rebuilt silently. For example, 3 old rows with 2 still present give 2 set
		// bits and one event.
		if (changed)
			fireSelectionChanged();
		}

	private int indexOf(DataRecord[] recs, DataRecord rec)
		{
		// Matches first by identity, then by equal toString text, and returns the first matching
		// index or -1. Each call is a linear scan, so restoring k records over n rows costs k
		// times n comparisons.
		String test = rec.toString();
		for (int i = 0; i < recs.length; i++)
			{
			if (recs[i] == rec)
				return i;
			String r = recs[i].toString();
			if (test.equals(r))
				return i;
			}
		return -1;
		}

	private BitSet m_Selection = new BitSet();

	private static final Logger m_Log = Logger.getLogger(TableState.class);

	}
