/*
 * Keeps two linked selections for a pivot-table view: a row bitset over the records of the loaded
 * table, and a cube bitset over the pivot cells. On refresh, the data URL is loaded through the
 * perspective state, passed through the state's filters into a DataTable, and, when an update is
 * needed, turned into a Cube with hierarchies, row and column dimensions and measures taken from
 * the CubeTable content. Each cube build also rebuilds the CubeIndexMap that converts one
 * selection into the other. Every selection setter updates both bitsets before firing the change
 * event.
 */
package com.alvator.perspective.state;

import com.alvator.arch.Elixir;
import com.alvator.data2.DataException;
import com.alvator.data2.DataRecord;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataTable;
import com.alvator.data2.DefaultPushContext;
import com.alvator.data2.IDataSource;
import com.alvator.data2.datasource.NullDataSource;
import com.alvator.data2.datasource.filter.FilteredDataSource;
import com.alvator.data2.datasource.filter.SelectionFilter;
import com.alvator.data2.olap.Cube;
import com.alvator.data2.olap.CubeDataSource;
import com.alvator.data2.olap.CubeGrouping;
import com.alvator.data2.olap.CubeHelper;
import com.alvator.data2.olap.IDimension;
import com.alvator.data2.olap.Level;
import com.alvator.data2.olap.Measure;
import com.alvator.i18n.I18NUtil;
import com.alvator.perspective.I18N;
import com.alvator.perspective.model.CubeColumn;
import com.alvator.perspective.model.CubeHierarchy;
import com.alvator.perspective.model.CubeLevel;
import com.alvator.perspective.model.CubeMeasure;
import com.alvator.perspective.model.CubeRow;
import com.alvator.perspective.model.CubeTable;
import com.alvator.util.BitSetIterator;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class CubeState extends AbstractETagState implements ISelectableState {

    /**
     * Constructor
     * @param name      state name
     */
    public CubeState(PerspectiveState pstate, CubeTable cube, String name) {
        super(pstate, cube, name);
        // The forced refresh runs before registerState, so the table, cube data source and index
        // map already exist when the state becomes visible.
        doRefresh(true);
        registerState();
    }

    /////////////////////////////////////////////////////////////////
    // ISelectableState
    /////////////////////////////////////////////////////////////////

    /**
     * Set/return the bitset for selected rows.
     * @param selection     current row selection
     */
    public void setSelection(BitSet selection) {
        assert selection != null;
        // The caller's BitSet object itself is kept, so later clear and set calls in this class
        // change that same object.
        m_Selection = selection;
        // Preload cube selection 
        m_CubeSelection = toCubeSelection(m_Selection);
        assert m_CubeSelection != null;
        fireSelectionChanged();
    }
    
    /**
     * Set/return the bitset for selected cells.
     * @param cubeSel     current cube selection
     */
    public void setCubeSelection(BitSet cubeSel) {
        assert cubeSel != null;
        m_CubeSelection = cubeSel;
        // Preload row selection 
        m_Selection = toRowSelection(m_CubeSelection);
        fireSelectionChanged();
    }

    public BitSet getCubeSelection() {
        assert m_CubeSelection != null;
        return m_CubeSelection;
    }

    /**
     * Set the selection state by specifying the selected records (in original
     * order)
     * 
     * @param rows
     *            DataRecords for selection
     */
    @Override
    public void setSelectableState(List<DataRecord> rows) {
        // Bit positions are indices into the current m_Data records.
        m_Selection.clear();
        BitSet cubeSel = null;
        DataRecord[] recs = m_Data.getRecords();
        // A list whose size equals the record count is taken as the whole table, so the cube
        // selection comes from newAllBitSet instead of being mapped through the index map.
        if (recs.length == rows.size()) { //full selection
            m_Selection.set(0, recs.length); // select all rows
            cubeSel = newAllBitSet();
        } else {
            Iterator<DataRecord> it = rows.iterator();
            while (it.hasNext()) {
                // Records that cannot be found in the current table are skipped.
                int idx = indexOf(recs, it.next());
                if (idx >= 0) {
                    m_Selection.set(idx);
                }
            }
            cubeSel = toCubeSelection(m_Selection);
        }
        assert cubeSel != null;
        m_CubeSelection = cubeSel;
        fireSelectionChanged();
    }

    /**
     * Set the selection state to all records
     */
    @Override
    public void setSelectableStateAll() {
        m_Selection.clear();
        // For a table of 5 records this sets bits 0 to 4, since the upper bound of set is
        // exclusive.
        m_Selection.set(0, m_Data.getRecordCount()); // select all rows
        m_CubeSelection = newAllBitSet();
        fireSelectionChanged();
    }

    /**
     * Return the selection state by specifying the selected records
     * 
     * @return DataRecords for the current selection
     */
    @Override
    public List<DataRecord> getSelectableState() {
        return getSelectedRecords();
    }

    /**
     * Set/return the bitset for selected rows.
     * @return current row selection
     */
    public BitSet getSelection() {
        return m_Selection;
    }

    /////////////////////////////////////////////////////////////////
    // IState
    /////////////////////////////////////////////////////////////////
    
    @Override
    public void refresh(boolean force) {
        doRefresh(force);
    }
    /**
     * Refresh state.
     * @param force 	true if forced
     */
    protected void doRefresh(boolean force) {
    	long start = System.currentTimeMillis();
        try {
            // With an on-refresh behaviour, selection is reapplied by StateUtil; otherwise the
            // previously selected records are looked up again in the new table.
            if (hasOnRefreshBehaviour()) {
            	prepareData();
            	if (needsUpdate(force)) {
	            	prepareCube();
					StateUtil.applySelectionOnRefresh(this);
	            	notifyStateChanged();
            	}
            } else {
	            // This must be read before prepareData, because the bits index the table that
	            // prepareData replaces.
	            List<DataRecord> oldSel = getSelectedRecords();
            	prepareData();
            	if (needsUpdate(force)) {
	            	prepareCube();
	            	restoreSelectedRecords(oldSel);
	            	notifyStateChanged();
            	}
            }
	        // The time covers loading and, when needed, the cube build, in milliseconds.
	        if (m_Log.isDebugEnabled()) {
	        	long stop = System.currentTimeMillis();
	        	m_Log.debug("Cube refresh: " + getName() + " " + (stop - start));
	        }
        } catch (Throwable t) {
            // Any failure, including Errors, is logged and swallowed, so the previous table, cube
            // and selection stay in place.
            m_Log.error("Error refreshing: " + t, t);
        }
    }
    
    @Override
    public DataTable getDataSource() {
        return m_Data;
    }

    public CubeDataSource getCubeDataSource() {
        return m_CubeDS;
    }
    
    @Override
    public IDataSource getSelectedDataSource() {
        // The "Keep" filter over m_Selection yields only the selected rows, while the "Discard"
        // filter below yields the rest.
        SelectionFilter filter = new SelectionFilter("Keep", m_Selection);
        return new FilteredDataSource("selection", m_Data, filter);
    }

    @Override
    public IDataSource getUnselectedDataSource() {
        SelectionFilter filter = new SelectionFilter("Discard", m_Selection);
        return new FilteredDataSource("unselection", m_Data, filter);
    }
    
    @Override
    public boolean hasSelection() {
        // nextSetBit returns -1 when no bit is set.
        return m_Selection.nextSetBit(0) >= 0;
    }

    /////////////////////////////////////////////////////////////////
    // Internal Implementation
    /////////////////////////////////////////////////////////////////
    
    public List<DataRecord> getSelectedRecords() {
        List<DataRecord> ret = new ArrayList<DataRecord>();
        // Records are added in ascending row index order, not in the order they were selected.
        BitSetIterator it = new BitSetIterator(m_Selection);
        while (it.hasNext()) {
            ret.add(m_Data.getRecord(it.next()));
        }
        return Collections.unmodifiableList(ret);
    }
    
    /**
     * Prepare state by reading underlying data
     */
    protected void prepareData() {
        String dsName = m_Content.getDataURL();
        IDataSource ds = null;
        try {
            // Both a null result and a DataException lead to an error report and an empty
            // NullDataSource, so the rest of the refresh always has a source.
            ds = m_PState.loadDataSource(null, dsName);
            if (ds == null) {
                Elixir.error(I18NUtil.getString(I18N.PERSPECTIVE,
                        "Error.CANT_READ_DATASOURCE_X",
                        new Object[] { dsName }));
                ds = new NullDataSource();
            }
        }
        catch (DataException ex) {
            String msg = I18NUtil.getString(I18N.PERSPECTIVE,
                    "Error.CANT_READ_DATASOURCE_X", new Object[] { dsName });
            Elixir.error(msg, ex);
            ds = new NullDataSource();
        }
        
        FilteredDataSource filter = buildFilters();
        // The loaded source becomes the parent of the filter chain, so buildData reads the
        // filtered view.
        filter.setParent(ds);
        
        try {
            m_Data = buildData(filter);
        }
        catch (DataException ex) {
            Elixir.error(I18NUtil.getString(I18N.PERSPECTIVE,
                    "State.ERROR_BUILDING_DS_TABLE",
                    new Object[] { dsName }), ex);
            // When the table cannot be built, an empty table with an empty schema stands in, so
            // later index lookups find nothing instead of failing.
            m_Data = new DataTable("Error", new DataSchema(), new DataRecord[0]);
        }
    }
    
    /**
     * Prepare the cube state  
     */
    protected void prepareCube() {
        try {
            final CubeTable cubeContent = (CubeTable) m_Content;
            Cube cube = new Cube(m_Data);
            // Hierarchies are registered first, because buildRows and buildColumns reuse a
            // hierarchy whenever a level name matches one.
            buildHierarchies(cubeContent, cube);
            IDimension[] rows = buildRows(cubeContent, cube);
            IDimension[] cols = buildColumns(cubeContent, cube);

            // Adapter that lets CubeHelper read the measure definitions: for measure i it returns
            // name, function and pattern, in that order.
            CubeHelper.MeasureInfoSet info = new CubeHelper.MeasureInfoSet() {
                @Override
                public int getCount() {
                    return cubeContent.getMeasureCount();
                }

                @Override
                public String[] getFunctionInfo(int i) {
                    CubeMeasure m = cubeContent.getMeasure(i);
                    return new String[] {m.getName(), m.getFunction(), m.getPattern()};
                }

                @Override
                public Cube getCube() {
                    return cube;
                }
            };
            
            Measure[] measures = CubeHelper.buildMeasures(info);
            m_CubeDS = new CubeDataSource("Cube", cube, rows, cols, measures);
            m_CubeDS.setKeepRecords(true);
            m_CubeDS.setCollapseRows(cubeContent.isCollapseRows());
            m_CubeDS.setCollapseColumns(cubeContent.isCollapseColumns());
            m_CubeDS.setRowTitle(cubeContent.getRowTitle());
            m_CubeDS.setColumnTitle(cubeContent.getColumnTitle());
            m_CubeDS.setKeepColumnTotals(cubeContent.isKeepColumnTotals());
            m_CubeDS.setKeepRowTotals(cubeContent.isKeepRowTotals());

            //get row and column groupings
            DefaultPushContext cxt = new DefaultPushContext();
            // The grouping trees are computed with the perspective's dynamic parameters in the
            // push context.
            cxt.setParameters(getPerspectiveState().getDynamicParameters());
            CubeGrouping rowTree = m_CubeDS.getRowGrouping(cxt);
            CubeGrouping colTree = m_CubeDS.getColumnGrouping(cxt);
            // The index map is the only link between row selection and cube selection, and it is
            // built only here.
            m_IndexMap = new CubeIndexMap(rowTree, colTree, measures.length,
                    cubeContent.isShowRowTotalsAfterDetails(),
                    cubeContent.isShowColumnTotalsAfterDetails());

        } catch (Exception ex) {
            // Clearing the map makes both selection conversions return empty sets until a later
            // build succeeds.
            m_IndexMap = null;
            Elixir.error(I18N.PERSPECTIVE.getString("CubeState.CANT_READ_DATA"), ex);
        }
    }

    private IDimension[] buildColumns(CubeTable cubeContent, Cube cube) {
        IDimension[] cols;
        CubeColumn cubeCol = cubeContent.getColumn();
        // With no column definition, the cube has no column dimensions.
        if (cubeCol != null) {
            cols = new IDimension[cubeCol.getItemCount()];
            for (int i = 0; i < cols.length; i++) {
                CubeLevel level = cubeCol.getItem(i);
                String name = level.getName();
                // A name that matches a hierarchy uses the whole hierarchy as the dimension; any
                // other name gets a single ad hoc level.
                if (cube.hasHierarchy(name)) {
                    cols[i] = cube.getHierarchy(name);
                } else {
                    // The last argument is inverted from isHideTotals, so totals are kept unless
                    // the level hides them.
                    Level l = cube.createLevel(name, level.getSort(),
                            level.getGroupOn(), level.getGroupData(),
                            level.getDerivedField(), level.getTotalTitle(),
                            !level.isHideTotals());
                    cols[i] = cube.createDimension(l);
                }
            }
        } else {
            cols = new IDimension[0];
        }
        return cols;
    }

    private IDimension[] buildRows(CubeTable cubeContent, Cube cube) {
        IDimension[] rows;
        CubeRow cubeRow = cubeContent.getRow();
        if (cubeRow != null) {
            // This mirrors buildColumns for the row axis, again reusing hierarchies by name.
            rows = new IDimension[cubeRow.getItemCount()];
            for (int i = 0; i < rows.length; i++) {
                CubeLevel level = cubeRow.getItem(i);
                String name = level.getName();
                if (cube.hasHierarchy(name)) {
                    rows[i] = cube.getHierarchy(name);
                } else {
                    Level l = cube.createLevel(name, level.getSort(),
                            level.getGroupOn(), level.getGroupData(), 
                            level.getDerivedField(), level.getTotalTitle(),
                            !level.isHideTotals());
                    rows[i] = cube.createDimension(l);
                }
            }
        } else {
            rows = new IDimension[0];
        }
        return rows;
    }

    private void buildHierarchies(CubeTable cubeContent, Cube cube) {
        Iterator<CubeHierarchy> it = cubeContent.getHierarchyIterator();
        while (it.hasNext()) {
            CubeHierarchy h = it.next();
            String name = h.getName();
            // Level order in the content is kept, so level 0 of the hierarchy is its first level.
            Level[] levels = new Level[h.getLevelCount()];
            for (int i = 0; i < levels.length; i++) {
                CubeLevel level = h.getLevel(i);
                levels[i] = cube.createLevel(level.getName(),
                        level.getSort(),
                        level.getGroupOn(),
                        level.getGroupData(),
                        level.getDerivedField(),
                        level.getTotalTitle(),
                        !level.isHideTotals());
            }
            cube.createHierarchy(name, levels);
        }
    }

    /**
     * Restore selection state after data load by replacing the previously
     * selected DataRecords
     * 
     * @param rows
     *            previously selected DataRecords
     */
    protected void restoreSelectedRecords(List<DataRecord> rows) {
        // The selection is rebuilt from scratch, so rows added by the reload start out unselected.
        m_Selection.clear();
        boolean changed = false;
        DataRecord[] recs = m_Data.getRecords();
        Iterator<DataRecord> it = rows.iterator();
        while (it.hasNext()) {
            int idx = indexOf(recs, it.next());
            if (idx >= 0) {
                m_Selection.set(idx);
            } else {
                // A previously selected record that no longer exists is the only case that fires a
                // change event here.
                changed = true;
            }
        }
        // When every row is still selected, the cube selection is reset to the full set instead of
        // being mapped.
        if (allSelected(m_Selection, recs.length)) {
            m_CubeSelection = newAllBitSet();
        } else {
            m_CubeSelection = toCubeSelection(m_Selection);
        }
        if (changed) {
            fireSelectionChanged();
        }
    }

    /**
     * Sets one bit per measure, bits 0 to measure count minus one; with no cube data source the
     * set is empty.
     */
    private BitSet newAllBitSet() {
        BitSet all = new BitSet();
        if (m_CubeDS != null) {
            int len = m_CubeDS.getMeasures().length;
            all.set(0, len);
        }
        return all;
    }

    private boolean allSelected(BitSet set, int len) {
        // True when bits 0 to len-1 are all set. With len 3 and bits {0,1,2}, nextClearBit gives
        // 3. With len 0 it is always true.
        return set.nextClearBit(0) == len;
    }

    private BitSet toCubeSelection(BitSet rows) {
        return m_IndexMap != null ? m_IndexMap.reverseMap(rows) : new BitSet();
    }

    private BitSet toRowSelection(BitSet cubeSel) {
        return m_IndexMap != null ? m_IndexMap.map(cubeSel) : new BitSet();
    }

    // find index of selected DataRecord in orginal data set (inefficient)
    private int indexOf(DataRecord[] recs, DataRecord rec) {
        for (int i = 0; i < recs.length; i++) {
            // Matching uses equals and returns the first hit, so equal duplicate records all map
            // to the lowest index, one scan per lookup.
            if (recs[i].equals(rec)) {
                return i;
            }
        }
        return -1;
    }
    
    

    /**
     * Row selection: bit i means record i of m_Data.
     */
    private BitSet m_Selection = new BitSet();
    /**
     * Cell selection in the cube's numbering, kept in step with m_Selection through m_IndexMap.
     */
    private BitSet m_CubeSelection = new BitSet();
    private CubeDataSource m_CubeDS;
    /**
     * Null until the first successful prepareCube, and null again after a failed one.
     */
    private CubeIndexMap m_IndexMap;
    
    private static final Logger m_Log = Logger.getLogger(CubeState.class);
}
