/*
 * Adapts MapView to a report element, taking the fill column, key column index, data source and
 * substitution values from the MapElement, the render context and the ReportSubstitution it was
 * built with. getDataTable picks the rows: a data source other than the section's master is read
 * through the data cache manager; otherwise the context's current data is sliced by the element's
 * data range. getPlotRect exposes the plot view's rectangle.
 */
package com.alvator.report2.logical.renderer;

import com.alvator.data2.Data;
import com.alvator.data2.DataException;
import com.alvator.data2.DataRecord;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataTable;
import com.alvator.data2.GroupNode;
import com.alvator.data2.IDataSource;
import com.alvator.map.model.MapFile;
import com.alvator.map.panel.MapView;
import com.alvator.report2.RenderContainer;
import com.alvator.report2.data.IDataCache;
import com.alvator.report2.data.IDataCacheManager;
import com.alvator.report2.logical.DataHolder;
import com.alvator.report2.logical.LogicalRenderContext;
import com.alvator.report2.logical.ReportSubstitution;
import com.alvator.report2.raw.model.MapElement;
import com.alvator.report2.raw.model.Section;
import com.alvator.util.StringUtil;

import java.awt.Rectangle;

public class ReportMapView extends MapView
{

  private LogicalRenderContext m_Context;

  private MapElement m_Map;

  private ReportSubstitution m_Substitution;

  public ReportMapView(LogicalRenderContext cxt, MapElement map,
      MapFile mapFile, ReportSubstitution substMap)
  {
    super(mapFile);
    m_Context = cxt;
    m_Map = map;
    m_Substitution = substMap;
  }

  protected String getFillDataColumn()
  {
    return m_Map.getDataColumn();
  }

  /**
   * Returns -1 while no table is held; otherwise returns the schema's index of the map's data key
   * column.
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

  protected IDataSource getDataSource() throws DataException
  {
    return getDataTable(m_Context, m_Map);
  }

  /**
   * Substitution lookups go to the ReportSubstitution passed in at construction.
   */
  public String getValue(String name, String type)
  {
    return m_Substitution.getValue(name, type);
  }

  public Rectangle getPlotRect()
  {
    return m_PlotView.getRectangle();
  }

  private static DataTable getDataTable(LogicalRenderContext cxt, MapElement raw) throws DataException
  {
    String dsName = raw.getDataSource();
    String dsRange = raw.getDataRange();
    Section section = raw.getChunk().getSection();
    String masterDSName = section.getDataSource();
    DataTable table = null;
    // An empty source name, or one equal to the master source, uses the context data instead of a
    // cache.
    if (!StringUtil.isEmpty(dsName) && !dsName.equals(masterDSName))
    {
      // load cache
      IDataCacheManager dcm = RenderContainer.get(IDataCacheManager.class);
      Object cacheName = dcm.getCacheName(dsName);
      IDataCache cache = null;
      boolean cacheExists = false;
      // An existing cache is reused; otherwise one is loaded from the properties of a DataHolder
      // built from the cache name.
      if (dcm.hasCache(cacheName))
      {
        cache = dcm.getCache(cacheName);
        cacheExists = true;
      }
      else
      {
        DataHolder dh = new DataHolder((String)cacheName);
        cache = dcm.loadCache((String)cacheName, dh.getProperties());
      }
      // All and Group both take the whole cache; any other range takes only the cache's current
      // record.
      if ("All".equals(dsRange) || "Group".equals(dsRange))
      {
        table = DataTable.build(cache);
      }
      else
      {
        DataRecord[] recs = new DataRecord[1];
        recs[0] = cache.getRecord();
        table = new DataTable(dsName, cache.getSchema(), recs);
      }
      // A cache loaded here that has parameters is removed after use; a cache that already existed
      // is left in place.
      if (!cacheExists && cache.hasParameters())
        dcm.removeCache(cacheName);
    }
    else
    {
      Data data = cxt.getData();
      if ("All".equals(dsRange))
      {
        table = data.getDataTable();
      }
      else if ("Group".equals(dsRange))
      {
        // Group covers rows start through stop inclusive, so start 10 and stop 14 give
        // subTable(10, 5).
        DataTable dt = data.getDataTable();
        GroupNode node = data.getGroup();
        int start = node.getStart();
        int stop = node.getStop();
        table = dt.subTable(start, stop - start + 1);
      }
      else
      {
        // Any other range, including null, yields just the current record.
        DataTable dt = data.getDataTable();
        int idx = data.getRecordIndex();
        table = dt.subTable(idx, 1);
      }
    }
    return table;
  }

}
