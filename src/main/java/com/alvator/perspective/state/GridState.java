/*
 * Keeps a selection over the rows of a loaded data table and groups those rows by the formatted
 * value of the grid's configured field. buildValues fills two parallel arrays: m_Values holds the
 * distinct values, and m_Indices holds, for each value, the BitSet of row positions that carry it.
 * setGridSelection and getGridSelection use these arrays to translate between grid positions and
 * row indices. refresh reloads the table through prepareData. When needsUpdate(force) reports a
 * change, refresh rebuilds the values and then reapplies the selection in one of three ways.
 * prepareData must run before buildValues because buildValues reads the m_Data that prepareData
 * sets.
 */
package com.alvator.perspective.state;

import com.alvator.arch.Elixir;
import com.alvator.data2.DataException;
import com.alvator.data2.DataRecord;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataTable;
import com.alvator.data2.DataType;
import com.alvator.data2.IDataSource;
import com.alvator.data2.attributes.Enumeration;
import com.alvator.data2.datasource.NullDataSource;
import com.alvator.data2.datasource.filter.FilteredDataSource;
import com.alvator.data2.datasource.filter.SelectionFilter;
import com.alvator.i18n.I18NUtil;
import com.alvator.perspective.I18N;
import com.alvator.perspective.model.GridContent;
import com.alvator.util.BitSetIterator;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class GridState extends AbstractETagState implements ISelectableState
{
    /**
     * The state is refreshed before it is registered, so the table and value arrays are already
     * filled when registerState runs.
     */
    public GridState(PerspectiveState pstate, GridContent grid, String name)
    {
        super(pstate,grid,name);
        refresh();
        registerState();
    }

    /**
     * The given BitSet is stored as it is, not copied, so the caller and this state share it. The
     * event fires even if the selection is unchanged.
     */
    public void setSelection(BitSet selection)
    {
        m_Selection = selection;
        fireSelectionChanged();
    }

    /**
     * Bit i of gridSel stands for m_Values[i], and the row sets of every chosen value are OR-ed
     * together. For example, with values [A,B], A={0,2} and B={1}, gridSel={0} gives rows {0,2}.
     * Bits at or past m_Values.length are ignored.
     */
    public void setGridSelection(BitSet gridSel)
    {
        BitSet selection = new BitSet();
        
        for(int i=0; i<m_Values.length; i++)
            if (gridSel.get(i))
                selection.or(m_Indices[i]);
        
        if (!selection.equals(m_Selection))
        {
            m_Selection = selection;
            fireSelectionChanged();
        }
    }
    
    /**
     * This is the reverse of setGridSelection. Each selected row's field is formatted and searched
     * for in m_Values, so the cost is the number of selected rows times the number of values. The
     * result is empty when there is no table or the field column is missing.
     */
    public BitSet getGridSelection()
    {
        BitSet selection = new BitSet();
        
        if (m_Data==null)
            return selection;

        DataSchema schema = m_Data.getSchema();
        int idx = schema.getColumnIndex(((GridContent)m_Content).getField());

        if (idx>=0) 
        {
            DataType type = schema.getColumnType(idx);

            BitSetIterator it = new BitSetIterator(m_Selection);
            while(it.hasNext())
            {
                DataRecord rec = m_Data.getRecord(it.next());
                String value = schema.format(type,rec.getData(idx));
                int pos = indexOfValue(value);
                if (pos>=0)
                    selection.set(pos);
            }
        }
        
        return selection;
    }
    
    /**
     * Each record selects every row whose formatted field value equals its own, so passing one
     * record selects all rows that share its value. The event fires even if nothing changed.
     */
    public void setSelectableState(List<DataRecord> rows)
    {
        m_Selection.clear();
                
        DataRecord[] recs = m_Data.getRecords();

        for(DataRecord rec: rows)
        {
            BitSet idx = indexOf(recs,rec);
            if (!idx.isEmpty())
                m_Selection.or(idx);
        }

        fireSelectionChanged();
    }
    
    /**
     * Row indices 0 to count-1 are set. On an empty table the selection stays empty.
     */
    public void setSelectableStateAll()
    {
        m_Selection.clear();
        
        int count = m_Data.getRecordCount();
        
        for(int i=0; i<count; i++)    
            m_Selection.set(i);
        
        fireSelectionChanged(); 
    }
    
    public List<DataRecord> getSelectableState()
    {
        return getSelectedRecords();
    }

    public BitSet getSelection() { return m_Selection; }

    /**
     * Rebuilding happens only when needsUpdate(force) is true, and listeners are notified only
     * after such a rebuild. Any Throwable is logged here and not rethrown, so a failed refresh
     * leaves whatever state was reached.
     */
    public void refresh(boolean force)
    {
        try
        {
            long start = System.currentTimeMillis();

            boolean changed = false;

            if (hasOnRefreshBehaviour())
            {
                prepareData();
                if (needsUpdate(force))
                {
                    buildValues();
                    StateUtil.applySelectionOnRefresh(this);
                    changed = true;
                }
            }
            else if (allSelected() && ((GridContent)m_Content).isShowAsCombo() )
            {
                prepareData();
                if (needsUpdate(force))
                {
                    buildValues();
                    selectAll();
                    changed = true;
                }
            }
            else
            {
                // The selected records must be read before prepareData replaces m_Data, because
                // the indices in m_Selection refer to the old table. They are later matched to the
                // new rows by value.
                List<DataRecord> oldSel = getSelectedRecords();

                prepareData();
                if (needsUpdate(force))
                {
                    buildValues();
                    restoreSelectedRecords(oldSel);
                    changed = true;
                }
            }

            if (changed)
            {
                notifyStateChanged();

                if (m_Log.isDebugEnabled())
                {
                    long stop = System.currentTimeMillis();
                    m_Log.debug("Grid refresh: " + getName() + " " + (stop-start));
                }
            }
        }
        catch(Throwable t)
        {
            m_Log.error("Error refreshing: " + t,t); //$NON-NLS-1$
        }
    }

    public DataTable getDataSource() { return m_Data; }

    /**
     * The "Keep" filter passes the rows in m_Selection and the "Discard" filter in
     * getUnselectedDataSource passes the rest, both over the current m_Data.
     */
    public IDataSource getSelectedDataSource()
    {
        SelectionFilter filter = new SelectionFilter("Keep",m_Selection);
        return new FilteredDataSource("selection",m_Data,filter);
    }

    public IDataSource getUnselectedDataSource()
    {
        SelectionFilter filter = new SelectionFilter("Discard",m_Selection);
        return new FilteredDataSource("unselection",m_Data,filter);
    }

    /**
     * nextSetBit(0) is negative only when no bit is set.
     */
    public boolean hasSelection() { return m_Selection.nextSetBit(0)>=0; }

    /**
     * The list is a read-only snapshot of the records selected at the time of the call.
     */
    public List<DataRecord> getSelectedRecords()
    {
        List<DataRecord> ret = new ArrayList<DataRecord>();
        BitSetIterator it = new BitSetIterator(m_Selection);
        while(it.hasNext())
            ret.add(m_Data.getRecord(it.next()));
        return Collections.unmodifiableList(ret);
    }

    /**
     * Single-select grids never count as all selected. An empty table also returns false, because
     * selCount must be above zero. For example, 3 rows with selection {0,1,2} gives true.
     */
    public boolean allSelected()
    {
        if (m_Selection==null || m_Data==null)
            return false;
        
        if (((GridContent)m_Content).isSingleSelect())
            return false;

        int selCount = m_Selection.cardinality();
        return selCount>0 && selCount==m_Data.getRecordCount();
    }


    public String[] getValues()
    {
        return m_Values;
    }

    /**
     * Only the lowest selected row's value is returned, formatted the same way as buildValues does
     * it. The result is null when nothing is selected or the field is not found.
     */
    public String getSelectedValue() 
    {
        DataSchema schema = m_Data.getSchema();
        int idx = schema.getColumnIndex(((GridContent)m_Content).getField());

        if (idx>=0)
        {
            int sel = m_Selection.nextSetBit(0);
            if (sel>=0)
            {
                DataRecord rec = m_Data.getRecord(sel);
                DataType type = schema.getColumnType(idx);
                return schema.format(type,rec.getData(idx));
            }
        }
        
        return null;
    }
    
    /**
     * STRING columns compare the raw cell value with s, while other types compare the formatted
     * text. A null s clears the selection. The event fires only when the new set differs.
     */
    public void setSelectedValue(String s)
    {
        BitSet selection = new BitSet();
        
        if (s!=null)
        {            
            DataSchema schema = m_Data.getSchema();
            int idx = schema.getColumnIndex(((GridContent)m_Content).getField());
            DataType type = schema.getColumnType(idx);            
            DataRecord[] recs = m_Data.getRecords();
            
            if (type==DataType.STRING)
            {
                for(int i=0; i<recs.length; i++)
                {
                    if (s.equals(recs[i].getData(idx)))
                        selection.set(i);
                }
            }
            else
            {
                for(int i=0; i<recs.length; i++)
                {
                    String test = schema.format(type, recs[i].getData(idx));
                    if (s.equals(test))
                        selection.set(i);
                }
            }
        }
        
        if (!selection.equals(m_Selection))
        {
            m_Selection = selection;
            fireSelectionChanged();
        }
    }


    /**
     * Entry i is the row set for getValues()[i]. The array returned is the internal one.
     */
    public BitSet[] getIndices()
    {
        return m_Indices;
    }


    /**
     * A failed or null load is reported and replaced by a NullDataSource, so filtering and
     * buildData still run. If buildData fails, m_Data becomes an empty table named "Error". Once
     * this method returns, m_Data is always set.
     */
    protected void prepareData()
    {
        String dsName = m_Content.getDataURL();
        IDataSource ds = null;
        try
        {
            ds = m_PState.loadDataSource(null,dsName);
            if (ds==null)
            {
                Elixir.error(I18NUtil.getString(I18N.PERSPECTIVE,"Error.CANT_READ_DATASOURCE_X", new Object[] {dsName})); //$NON-NLS-1$
                ds = new NullDataSource();
            }
        }
        catch(DataException ex)
        {
            String msg = I18NUtil.getString(I18N.PERSPECTIVE,"Error.CANT_READ_DATASOURCE_X", new Object[] {dsName}); //$NON-NLS-1$
            Elixir.error(msg,ex);
            ds = new NullDataSource();
        }

        // The filter chain is built fresh on each call and attached on top of the newly loaded
        // source.
        FilteredDataSource filter = buildFilters();
        filter.setParent(ds);

        try
        {
            m_Data = buildData(filter);
        }
        catch(DataException ex)
        {
            Elixir.error(I18NUtil.getString(I18N.PERSPECTIVE,"State.ERROR_BUILDING_DS_TABLE", new Object[] {dsName}),ex);  //$NON-NLS-1$
            m_Data = new DataTable("Error",new DataSchema(),new DataRecord[0]); //$NON-NLS-1$
        }
    }

    /**
     * With an Enumeration attribute, the values are its choices in their own order. Choices with
     * no rows get an empty set, and rows whose value is not a choice are in no set. Without the
     * attribute, the values are the distinct formatted values in first-seen order. For example,
     * rows "B","A","B" give [B,A] with B={0,2} and A={1}. If the field is missing, both arrays
     * come out empty.
     */
    protected void buildValues()
    {
        DataSchema schema = m_Data.getSchema();
        Map<String,BitSet> valueMap = new HashMap<String,BitSet>();
        List<String> values = new ArrayList<String>();
        int idx = schema.getColumnIndex(((GridContent)m_Content).getField());

        if (idx>=0)
        {
            Enumeration enumValues = schema.getAttribute(idx,Enumeration.class);

            if (enumValues!=null)
            {
                values.addAll(enumValues.getChoices());

                for(String s:values)
                    valueMap.put(s,new BitSet());

                DataRecord[] recs = m_Data.getRecords();
                DataType type = schema.getColumnType(idx);
                
                for(int i=0; i<recs.length; i++)
                {
                    Object obj = recs[i].getData(idx);
                    String s = schema.format(type,obj);
                    BitSet set = valueMap.get(s);
                    if (set!=null)
                        set.set(i);
                }
            }
            else
            {
                DataRecord[] recs = m_Data.getRecords();
                DataType type = schema.getColumnType(idx);
                
                for(int i=0; i<recs.length; i++)
                {
                    Object obj = recs[i].getData(idx);
                    String s = schema.format(type,obj);
                    if (!valueMap.containsKey(s))
                    {
                        values.add(s);
                        BitSet set = new BitSet();
                        set.set(i);
                        valueMap.put(s,set);
                    }
                    else
                    {
                        BitSet set = valueMap.get(s);
                        set.set(i);
                    }
                }
            }
        }
        
        GridContent gc = (GridContent)m_Content;
        // Sorting happens after the map is built. The loop below pairs each sorted value with its
        // BitSet again by looking it up in the map.
        if (gc.isSort() || gc.isShowAsCloud()) Collections.sort(values);
        
        m_Values = new String[values.size()];
        m_Indices = new BitSet[values.size()];
        values.toArray(m_Values);
        
        for(int i=0; i<m_Indices.length; i++)
        {
            m_Indices[i] = valueMap.get(m_Values[i]);
        }
    }

    /**
     * This is the same matching as setSelectableState: an identical object or an equal formatted
     * field value. The old selection therefore carries over to rows that still have the same
     * values.
     */
    protected void restoreSelectedRecords(List<DataRecord> rows)
    {
        m_Selection.clear();
                
        DataRecord[] recs = m_Data.getRecords();

        for(DataRecord rec:rows)
        {
            BitSet idx = indexOf(recs,rec);
            if (!idx.isEmpty())
                m_Selection.or(idx);
        }

        fireSelectionChanged();
    }

    /**
     * Every row of the current table is selected, and the event fires even if all rows were
     * already selected.
     */
    protected void selectAll()
    {
        m_Selection.clear();
        
        int sz = m_Data.getRecordCount();
        
        for(int i=0; i<sz; i++)
            m_Selection.set(i);

        fireSelectionChanged(); 
    }

    /**
     * Rows are compared by object identity first and otherwise by formatted field value, in a
     * linear scan. The result is empty when nothing matches. Called once per record, this makes a
     * restore cost records times rows.
     */
    private BitSet indexOf(DataRecord[] recs, DataRecord rec)
    {
        BitSet ret = new BitSet();

        DataSchema schema = m_Data.getSchema();
        int idx = schema.getColumnIndex(((GridContent)m_Content).getField());
        DataType type = schema.getColumnType(idx);
        
        String recValue = schema.format(type, rec.getData(idx));

        for(int i=0; i<recs.length; i++)
        {
            if (recs[i]==rec)
            {
                ret.set(i);
            }
            else
            {
                String testValue = schema.format(type, recs[i].getData(idx));
                if (testValue.equals(recValue))
                {
                    ret.set(i);
                }
            }
        }
        
        return ret;
    }

    /**
     * Only an exact string match counts, and the first matching position is returned; the result
     * is -1 when the value is absent.
     */
    private int indexOfValue(String v)
    {
        for(int i=0; i<m_Values.length; i++)
            if (m_Values[i].equals(v))
                return i;
        
        return -1;
    }

    /**
     * These fields are set before the constructor body calls refresh, so the first refresh sees an
     * empty selection and empty arrays rather than null. m_Selection holds row positions in
     * m_Data.
     */
    private BitSet m_Selection = new BitSet();
    private String[] m_Values = new String[0];
    private BitSet[] m_Indices = new BitSet[0];

    private static final Logger m_Log = Logger.getLogger(GridState.class);
}
