/*
 * Loads a view's data table and keeps its selection as a BitSet of row indexes into that table.
 * refresh reloads the table through prepareData, asks needsUpdate whether anything changed, and
 * then sets the selection again. If the content's initial selection applies on refresh, StateUtil
 * handles it; otherwise the previously selected records are matched against the new rows. Each
 * path that changes the selection notifies state listeners and fires a "select" view action. Other
 * views can read the selected or unselected rows as filtered data sources over the current table.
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
import com.alvator.perspective.model.Content;
import com.alvator.util.BitSetIterator;
import com.alvator.util.StringUtil;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class AbstractSWFState extends AbstractETagState implements ISelectableState {
    protected BitSet m_Selection = new BitSet();
    protected final Logger m_Log;

    public AbstractSWFState(PerspectiveState pstate, Content content,
            String name, Logger log) {
        super(pstate, content, name);
        m_Log = log;
    }

    public void setSelection(BitSet selection) {
        // The caller's BitSet becomes the live selection, so the later clear() calls in this class
        // change that same object.
        m_Selection = selection;

        fireSelectionChanged();
    }

    @Override
    public void setSelectableState(List<DataRecord> rows) {
        // Rows that cannot be found in the current table are skipped without notice. m_Data must
        // already be loaded by prepareData, or getRecords fails.
        m_Selection.clear();

        DataRecord[] recs = m_Data.getRecords();

        for (DataRecord rec : rows) {
            int idx = indexOf(recs, rec);

            if (idx >= 0) {
                m_Selection.set(idx);
            }
        }

        fireSelectionChanged();
    }

    @Override
    public void setSelectableStateAll() {
        m_Selection.clear();

        int count = m_Data.getRecordCount();

        // Sets bits 0 to count-1, one per record; an empty table leaves no bits set.
        for (int ii = 0; ii < count; ii++) {
            m_Selection.set(ii);
        }

        fireSelectionChanged();
    }

    @Override
    public List<DataRecord> getSelectableState() {
        return getSelectedRecords();
    }

    public BitSet getSelection() {
        return m_Selection;
    }

    public void refresh(boolean force) {
        try {
            long start = System.currentTimeMillis();

            // The two branches differ in where the new selection comes from. Old records are read
            // before prepareData because the bits index the old table; after the reload the same
            // bits would point at rows of the new table.
            if (hasOnRefreshBehaviour()) {
                prepareData();

                // needsUpdate stores the new tag as a side effect. When it returns false, the bits
                // are left as they are and no listener is told.
                if (needsUpdate(force)) {
                    StateUtil.applySelectionOnRefresh(this);

                    notifyStateChanged();
                }
            } else {
                List<DataRecord> oldSel = getSelectedRecords();

                prepareData();

                if (needsUpdate(force)) {
                    restoreSelectedRecords(oldSel);

                    notifyStateChanged();
                }
            }

            if (m_Log.isDebugEnabled()) {
                long stop = System.currentTimeMillis();
                m_Log.debug("SWF refresh: " + getName() + " " + (stop - start));
            }
        } catch (Throwable t) {
            m_Log.error("Error refreshing: " + t, t);
        }
    }

    public DataTable getDataSource() {
        return m_Data;
    }

    public IDataSource getSelectedDataSource() {
        // Wraps the current table in a filter over the selection bits. getUnselectedDataSource
        // differs only in the "Discard" mode and the source name.
        SelectionFilter filter = new SelectionFilter("Keep", m_Selection);
        return new FilteredDataSource("selection", m_Data, filter);
    }

    public IDataSource getUnselectedDataSource() {
        SelectionFilter filter = new SelectionFilter("Discard", m_Selection);

        return new FilteredDataSource("unselection", m_Data, filter);
    }

    public boolean hasSelection() {
        // nextSetBit returns -1 when no bit is set.
        return m_Selection.nextSetBit(0) >= 0;
    }

    /**
     * Records come back in ascending row index order, as an unmodifiable list. Each bit is read as
     * a row index into the current m_Data.
     */
    public List<DataRecord> getSelectedRecords() {
        List<DataRecord> ret = new ArrayList<DataRecord>();

        BitSetIterator it = new BitSetIterator(m_Selection);

        while (it.hasNext()) {
            ret.add(m_Data.getRecord(it.next()));
        }

        return Collections.unmodifiableList(ret);
    }

    /**
     * Once this returns, m_Data is never null. A blank data URL, a null load result and a
     * DataException each fall back to a NullDataSource; the last two also report an error. A
     * failed build leaves an empty table named "Error".
     */
    protected void prepareData() {
        String dsName = m_Content.getDataURL();
        IDataSource ds = null;

        if (StringUtil.notEmpty(dsName)) {
            try {
                ds = m_PState.loadDataSource(null, dsName);

                if (ds == null) {
                    String msg = I18NUtil.getString(
                        I18N.PERSPECTIVE, "Error.CANT_READ_DATASOURCE_X",
                        new Object[] { dsName });

                    Elixir.error(msg);
                    ds = new NullDataSource();
                }
            } catch (DataException ex) {
                String msg = I18NUtil.getString(
                    I18N.PERSPECTIVE, "Error.CANT_READ_DATASOURCE_X",
                    new Object[] { dsName });

                Elixir.error(msg, ex);
                ds = new NullDataSource();
            }
        } else {
            ds = new NullDataSource();
        }

        // buildFilters returns a chain with no parent, so the loaded source is attached here and
        // the filters run over it.
        FilteredDataSource filter = buildFilters();
        filter.setParent(ds);

        try {
            m_Data = buildData(filter);
        } catch (DataException ex) {
            Elixir.error(I18NUtil.getString(I18N.PERSPECTIVE,
                                            "State.ERROR_BUILDING_DS_TABLE",
                                            new Object[] { dsName }), ex);
            m_Data = new DataTable("Error", new DataSchema(),
                                   new DataRecord[0]);
        }
    }

    /**
     * Rebuilds the bits against the new table. Only a record that is no longer found counts as a
     * change. For example, an old selection of A and B, with B gone after the reload, sets the bit
     * for A and fires once; a record that only moved to another index fires nothing.
     */
    protected void restoreSelectedRecords(List<DataRecord> rows) {
        m_Selection.clear();

        boolean changed = false;
        DataRecord[] recs = m_Data.getRecords();

        for (DataRecord rec : rows) {
            int idx = indexOf(recs, rec);

            if (idx >= 0) {
                m_Selection.set(idx);
            } else {
                changed = true;
            }
        }

        if (changed) {
            fireSelectionChanged();
        }
    }

    // matches by identity first, then by string form
    private int indexOf(DataRecord[] recs, DataRecord rec) {
        // The string form of the searched record is computed once. Each table record costs one
        // identity check and one toString call, so restoring k records over n rows is k times n
        // work.
        String test = rec.toString();

        for (int ii = 0; ii < recs.length; ii++) {
            if (recs[ii] == rec) {
                return ii;
            }

            String r = recs[ii].toString();

            // The first index whose string matches wins, so two distinct records with equal
            // strings both map to the earlier index. The result is -1 when nothing matches.
            if (test.equals(r)) {
                return ii;
            }
        }

        return -1;
    }
}
