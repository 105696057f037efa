/*
 * Holds the state behind a dashboard map: a filtered data table built from the content's data URL,
 * a parsed map file, a record selection and cached map entities sized for one view. Construction
 * calls refresh, which rebuilds the table through prepareData and, when needsUpdate reports a
 * change, reloads the map file and notifies listeners. Clicks on map entities reach
 * setMapSelection, which asks the view for the first entity's key and the record selection for
 * that key. The selected and unselected data sources are filters over the same table using that
 * selection. Tooltips find the record whose data key column equals an entity's key and fill the
 * tooltip template from its fields. getMapView must be called before the selection and tooltip
 * methods, since they read m_MapView.
 */
package com.alvator.perspective.state;

import com.alvator.arch.Elixir;
import com.alvator.data2.ArgumentMap;
import com.alvator.data2.DataException;
import com.alvator.data2.DataRecord;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataTable;
import com.alvator.data2.DataType;
import com.alvator.data2.IDataSource;
import com.alvator.data2.datasource.NullDataSource;
import com.alvator.data2.datasource.filter.FilteredDataSource;
import com.alvator.data2.datasource.filter.SelectionFilter;
import com.alvator.i18n.I18NUtil;
import com.alvator.map.MapEntities;
import com.alvator.map.model.MapFile;
import com.alvator.map.sax.MapFileLoader;
import com.alvator.perspective.I18N;
import com.alvator.perspective.model.MapContent;
import com.alvator.perspective.view.ViewActionEvent;
import com.alvator.perspective.view.map.DashboardMapView;
import com.alvator.util.StringUtil;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.Repository;

import java.awt.Dimension;
import java.awt.Point;
import java.io.IOException;
import java.util.BitSet;

import org.apache.log4j.Logger;

public class MapState extends AbstractETagState
{
    public MapState(PerspectiveState pstate, MapContent content, String id) {
        super(pstate, content, id);
        refresh();
        registerState();
    }

    /**
     * Builds and refreshes a new view on each call and replaces m_MapView, so selection and
     * tooltip calls go to the most recently built view.
     */
    public DashboardMapView getMapView() {
        m_MapView = new DashboardMapView(this);
        m_MapView.refresh();
        return m_MapView;
    }

    @Override
    public DataTable getDataSource() {
        return m_Data;
    }

    @Override
    public IDataSource getSelectedDataSource() {
        // The selected and unselected sources split the same table by m_Selection: "Keep" returns
        // the selected records, and "Discard" returns the rest.
        SelectionFilter filter = new SelectionFilter("Keep", m_Selection);
        return new FilteredDataSource("selection", m_Data, filter);
    }

    @Override
    public IDataSource getUnselectedDataSource() {
        SelectionFilter filter = new SelectionFilter("Discard", m_Selection);
        return new FilteredDataSource("unselection", m_Data, filter);
    }

    /**
     * Only the lowest set bit counts. With mapSelection {3, 7}, the key of entity 3 is looked up,
     * and the view's record selection for that key goes to setSelection. An empty set clears the
     * current selection instead. fireSelectionChanged runs in both branches.
     */
    public void setMapSelection(BitSet mapSelection) {
        // get dataSource records, update selection index
        int idx = mapSelection.nextSetBit(0);
        if (idx >= 0) {
            String key = m_MapView.getKey(idx);
            setSelection(m_MapView.getSelection(key));
        } else {
            m_Selection.clear();
        }
        fireSelectionChanged();
    }

    public void setSelection(BitSet selection) {
        // The equal check keeps a selection that is set again unchanged from firing a second
        // change event.
        if (!equal(m_Selection, selection)) {
            m_Selection = selection;
            fireSelectionChanged();
        }
    }

    public BitSet getSelection() {
        return m_Selection;
    }

    public Object[] getValues() {
        return m_Data.getUniqueValues(getDataColumn());
    }

    /**
     * Formats the data column's value from the lowest selected record, using that column's type.
     * Returns null when the column is missing or nothing is selected.
     */
    public String getSelectedValue() {
        DataSchema schema = m_Data.getSchema();
        int idx = schema.getColumnIndex(getDataColumn());
        if (idx >= 0) {
            int sel = m_Selection.nextSetBit(0);
            if (sel >= 0) {
                DataRecord rec = m_Data.getRecord(sel);
                DataType type = schema.getColumnType(idx);
                return schema.format(type, rec.getData(idx));
            }
        }
        return null;
    }

    /**
     *  Return the tooltip for the map entity beneath the given pixel
     *  within the map view.
     * 
     *  Use the tooltip column on the map view to get the value.
     *  Assume dataKey === mapKey
     * 
     */
    public String getToolTipText(Point pt) {
        // With no tooltip column configured, the view supplies its own tooltip. Otherwise the
        // entity key under the point is resolved through the data table.
        MapContent c = (MapContent)m_Content;
        String tooltipColumn = c.getToolTipColumn();
        if (StringUtil.isEmpty(tooltipColumn)) {
            return m_MapView.getToolTipText(pt);
        } else {
            String key = m_MapView.getKey(pt);
            return getToolTipText(key);
        }
    }

    /**
     *  Return the tooltip for the map entity with the given key.
     */
    public String getToolTipText(String key) {
        if (key == null) {
            return null;
        }
        MapContent c = (MapContent)m_Content;
        // The data key setting may contain argument references, which are resolved against this
        // state. The result names the table column that is matched against the map key.
        String dataKey = ArgumentMap.substitute(c.getDataKey(), this);
        if (StringUtil.isEmpty(dataKey)) {
            return null;
        }

        // Get configured tooltip column; if empty, tooltip is disabled
        String tooltipColumn = c.getToolTipColumn();
        if (StringUtil.isEmpty(tooltipColumn)) {
            return null;
        }

        try {
            // Get DataRecord using lookup
            DataRecord record = m_Data.lookupRecord(dataKey, key);
            if (record == null) {
                return null;
            }
            // Substitute dataSource fields into tooltip text
            return ArgumentMap.substitute(tooltipColumn, new RecordScope(record));
        } catch (Throwable t) {
            m_Log.warn("Error getting tooltip: " + t);
            return null;
        }
    }

    @Override
    public void refresh(boolean force) {
        // Data is rebuilt on every refresh. Only reloading the map and notifying listeners depend
        // on needsUpdate.
        long start = System.currentTimeMillis();
        prepareData();
        if (needsUpdate(force)) {
            loadMap();
            notifyStateChanged();
            if (m_Log.isDebugEnabled()) {
                long stop = System.currentTimeMillis();
                m_Log.debug("Map refresh: " + getName() + " " + (stop - start));
            }
        }
    }

    // -- event handling
    public void click(String url) {
        // The action name is "click", or "click:" followed by the url when one is given; for
        // example, url "r5" gives "click:r5".
        String name = "click";
        if (StringUtil.notEmpty(url)) {
            name += (":" + url);
        }
        m_PState.viewAction(new ViewActionEvent(this, name));
    }

    public void doubleClick(String url) {
        String name = "doubleClick";
        if (StringUtil.notEmpty(url)) {
            name += (":" + url);
        }
        m_PState.viewAction(new ViewActionEvent(this, name));
    }
    
    // --- internals
    public MapFile getMapFile() {
        return m_MapFile;
    }

    /**
     * Cached entities are returned only when their size equals sz. Otherwise this returns null,
     * signalling that no cache exists for that size.
     */
    public MapEntities getMapEntities(Dimension sz) {
        if (m_MapEntities == null) {
            return null;
        }
        if (m_MapEntities.getSize().equals(sz)) {
            return m_MapEntities;
        }
        return null;
    }

    public void setMapEntities(MapEntities e) {
        m_MapEntities = e;
    }

    /**
     * Unlike the data key, the data column setting is resolved against the perspective state
     * rather than this state.
     */
    protected String getDataColumn() {
        MapContent mc = (MapContent)m_Content;
        return ArgumentMap.substitute(mc.getDataColumn(), m_PState);
    }

    /**
     * An empty data URL, a null load result or a DataException each fall back to NullDataSource,
     * so the filter chain always has a parent.
     */
    protected void prepareData() {
        IDataSource ds = null;
        String dsName = m_Content.getDataURL();
        if (StringUtil.isEmpty(dsName)) {
            // null datasource
            ds = new NullDataSource();
        } else {
            // get datasource by direct reference
            try {
                ds = m_PState.loadDataSource(null, dsName);
                if (ds == null) {
                    Elixir.error(I18NUtil.getString(I18N.PERSPECTIVE, "Error.CANT_READ_DATASOURCE_X", new Object[] { dsName }));
                    ds = new NullDataSource();
                }
            } catch (DataException ex) {
                String msg = I18NUtil.getString(I18N.PERSPECTIVE, "Error.CANT_READ_DATASOURCE_X", new Object[] { dsName });
                Elixir.error(msg, ex);
                ds = new NullDataSource();
            }
        }

        // build filters
        FilteredDataSource filter = buildFilters();
        // The filters are placed above the raw source, so the table is built from filtered data.
        filter.setParent(ds);

        // build filtered table
        try {
            m_Data = buildData(filter);
            // A successful build drops the cached map entities, so getMapEntities returns null
            // until setMapEntities is called again.
            m_MapEntities = null;
        } catch (DataException ex) {
            Elixir.error(I18NUtil.getString(I18N.PERSPECTIVE, "State.ERROR_BUILDING_DS_TABLE", new Object[] { dsName}), ex);
            // On failure, an empty table named "Error" replaces the data, so later lookups find no
            // records instead of a null table.
            m_Data = new DataTable("Error", new DataSchema(), new DataRecord[0]);
        }
    }

    /**
     * If the file is missing or fails to load, m_MapFile keeps its previous value and the problem
     * is only logged.
     */
    private void loadMap() {
        String mapURL = ((MapContent)m_Content).getMapURL();
        Repository r = Elixir.get(Repository.class);
        FileObject fo = r.getFile(mapURL);
        if (fo != null) {
            try {
                m_MapFile = MapFileLoader.readMap(fo);
            } catch (IOException ex) {
                m_Log.error("Unable to load mapfile \"" + mapURL + "\": " + ex, ex);
            }
        } else {
            m_Log.warn("Map file not found: " + mapURL);
        }
    }

    /**
     * An argument callback that resolves template names against one record's formatted column
     * values and falls back to the enclosing state's values.
     */
    private class RecordScope implements ArgumentMap.ICallback
    {
        public RecordScope(DataRecord r) {
            m_Record = r;
            m_Schema = m_Record.getSchema();
        }

        @Override
        public String getValue(String name, String hint) {
            int idx = m_Schema.getColumnIndex(name);
            if (idx >= 0) {
                return m_Schema.format(m_Schema.getColumnType(idx), m_Record.getData(idx));
            } else {
                return MapState.this.getValue(name, hint);
            }
        }

        private final DataRecord m_Record;
        private final DataSchema m_Schema;
    }

    private DashboardMapView m_MapView;
    private MapFile m_MapFile;
    /**
     * Indexes of currently selected records in m_Data; empty at start.
     */
    private BitSet m_Selection = new BitSet();
    private MapEntities m_MapEntities;

    private static final Logger m_Log = Logger.getLogger(MapState.class);
}
