/*
 * Map view for the report designer that takes its settings from a map element: the fill column and
 * key column come from the element, and the data comes from the element's data source, or from the
 * section's when the element names none the report defines. With a data range of "Record" the view
 * sees a one-row table holding only the first record; otherwise it sees the whole source.
 */
package com.alvator.erd.reportdesigner.renderer;

import com.alvator.arch.Elixir;
import com.alvator.data2.DataException;
import com.alvator.data2.DataRecord;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataSourceManager;
import com.alvator.data2.DataTable;
import com.alvator.data2.IDataSource;
import com.alvator.data2.RecordExtractor;
import com.alvator.map.model.MapFile;
import com.alvator.map.panel.MapView;
import com.alvator.report2.raw.model.DataSource;
import com.alvator.report2.raw.model.MapElement;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.report2.raw.model.Section;
import com.alvator.util.StringUtil;

import org.apache.log4j.Logger;

public class DesignerMapView extends MapView
{
	public DesignerMapView(RawReport report, MapElement map, MapFile mapFile)
	{
		super(mapFile);
		m_Report = report;
		m_Map = map;
	}
	
	protected String getFillDataColumn()
	{
		return m_Map.getDataColumn();
	}
	
	/**
	 * Looks the element's key column up in the table inherited from MapView; returns -1 while that
	 * table is null.
	 */
	protected int getDataPrimaryKeyIndex()
	{
		int ret = -1;
		if (m_Table != null)
		{
			DataSchema schema = m_Table.getSchema();
			ret = schema.getColumnIndex(m_Map.getDataKey());
		}
		return ret;
	}
	
	/**
	 * Returns the data source specified by the map element, or the default
	 * data source, if none was specified by the map element.
	 */
	protected IDataSource getDataSource() throws DataException
	{
		String dsName = m_Map.getDataSource();
		String range = m_Map.getDataRange();
		
		// A data source name that the report does not define is dropped here, so the section's
		// default is used instead.
		if (StringUtil.notEmpty(dsName))
		{
    		DataSource ds = m_Report.getDataSource(dsName);
    		if (ds != null)
    		{
    			dsName = ds.getDataSourceName();
    		}
    		else
    		{
    			dsName = null;
    		}
		}
		
		if (StringUtil.isEmpty(dsName))
		{
			dsName = getDefaultDS(m_Report, m_Map.getChunk().getSection());
		}
		
		DataSourceManager dsm = 
				Elixir.get(DataSourceManager.class);
		IDataSource ds = dsm.getDataSource(dsm, dsName);
		
		// For the "Record" range a record that cannot be read, or an empty source, gives an empty
		// table that still carries the source's schema.
		if ("Record".equals(range))
		{
			DataRecord rec = null;
			try
			{
				rec = RecordExtractor.getRecord(ds, 0);
			}
			catch (DataException ex)
			{
				m_Log.error("getFirstRecord: "+ex, ex);
			}
			if (rec != null)
			{
    			return new DataTable("dummy", rec.getSchema(),
    					new DataRecord[] { rec });
			}
			else
			{
    			return new DataTable("dummy", ds.getSchema(),
    					new DataRecord[0]);
			}
		}
		else
		{
			// Any range other than "Record" shows every record of the source.
			return ds;
		}
	}
	
	/**
	 * Returns "" when the section names no data source, or one the report does not define.
	 */
	protected static String getDefaultDS(RawReport report, Section section)
	{
		String dsName = section.getDataSource();
		if (StringUtil.notEmpty(dsName))
		{
			DataSource ds = report.getDataSource(dsName);
			return ds != null ? ds.getDataSourceName() : "";
		}
		return "";
	}
	
	private RawReport m_Report;
	
	private MapElement m_Map;
	
	private static final Logger m_Log = Logger.getLogger(DesignerMapView.class);
}
