/*
 * DataSink turns push events from a data source into render calls for one report Section. The
 * events are startData, startGroup, processRecord, endGroup and endData, and they become section
 * header, group header, detail, group footer and section footer calls on a
 * StreamedSectionRenderer. It tracks a state constant, the current record and its index, a queue
 * of started groups and a stack of open groups. When the source is a DataTable it registers a
 * MasterDataCache under its name for the run, and it moves the record index into that cache before
 * every render call. It also answers field lookups and builds aggregate Function objects, either
 * over its own table or over another named cached source. startData must come first and endData
 * last, and each endGroup must follow a matching startGroup.
 */
package com.alvator.report2.logical;

import com.alvator.data2.DataException;
import com.alvator.data2.DataGroup;
import com.alvator.data2.DataListener;
import com.alvator.data2.DataRecord;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataTable;
import com.alvator.data2.GroupNode;
import com.alvator.data2.IDataSource;
import com.alvator.data2.PushContext;
import com.alvator.data2.RecordScope;
import com.alvator.report2.RenderContainer;
import com.alvator.report2.data.IDataCache;
import com.alvator.report2.data.IDataCacheManager;
import com.alvator.report2.data.MasterDataCache;
import com.alvator.report2.data.function.Average;
import com.alvator.report2.data.function.Count;
import com.alvator.report2.data.function.Function;
import com.alvator.report2.data.function.Max;
import com.alvator.report2.data.function.Min;
import com.alvator.report2.data.function.StandardDeviation;
import com.alvator.report2.data.function.Sum;
import com.alvator.report2.data.function.Variance;
import com.alvator.report2.raw.model.Group;
import com.alvator.report2.raw.model.GroupHeader;
import com.alvator.report2.raw.model.Section;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

import org.apache.log4j.Logger;

public class DataSink implements DataListener, Data, Function.IDataHolder, com.alvator.data2.Data
{
   /**
    * The states are listed in the order the sink passes through them; repeatGroupHeaders switches
    * to STATE_GROUP_HEADER only for a moment and then restores the state it found.
    */
   public static final int STATE_PRE_HEADER = 1, STATE_HEADER = 2,
      STATE_GROUP_HEADER = 3, STATE_DETAIL = 4, STATE_GROUP_FOOTER = 5,
      STATE_FOOTER = 6, STATE_POST_FOOTER = 7;


   /**
    * Only stores its collaborators; the schema, record scope and cache are built later in
    * startData, and m_CurrentIndex starts at -1, meaning no record has been seen.
    */
   public DataSink(StreamedSectionRenderer renderer, Section section, 
      String name, PushContext cxt)
   {
      m_Renderer = renderer;
      m_Section = section;
      m_Name = name;
      m_Context = cxt;
      
      m_State = STATE_PRE_HEADER;
   }
   
   public String getDataSourceName() { return m_Name; }
   
   /**
    * Returns the current state of the DataSink.
    * 
    * @return One of the STATE_x constants
    */
   public int getState()               { return m_State; }
   
   /**
    * Null before startData and again after endData.
    */
   public RecordScope getRecordScope() { return m_RecordScope; }
   
   /**
    * DataListener support
    */
   
   public void startData(IDataSource src)
   {
      // startData must run before processRecord or getObject, because they use the schema and
      // record scope built here.
      m_DataSource = src;
      m_DataSchema = src.getSchema();
      m_RecordScope = new RecordScope(m_DataSchema);
      m_RecordScope.setContext(m_Context);
      
      // Only a DataTable gets a master cache; for any other source m_DataTable stays null, so the
      // one-argument aggregate methods return Function.NULL.
      if(m_DataSource instanceof DataTable)
      {
         m_DataTable = (DataTable)m_DataSource;
         m_MasterDataCache = new MasterDataCache(this);
         IDataCacheManager dcm = RenderContainer.get(IDataCacheManager.class);
         // Registered under this sink's name so that getCache(dsName) in other code finds it
         // through hasCache; endData removes it.
         dcm.putCache(m_Name, m_MasterDataCache);
      }
   }
   
   /**
    * Only queues the group; its header is drawn later by processToDo, when the next record or the
    * group's end arrives.
    */
   public void startGroup(DataGroup group)
   {
      m_ToDoGroups.add(group);
   }
   
   /**
    * The index is raised before the test, so the first record moves it from -1 to 0 and the
    * section header is drawn exactly once, ahead of any queued group headers and the first detail.
    * Returns false when the thread has been interrupted so the source can stop pushing.
    */
   public boolean processRecord(DataRecord record)
   {
      // The scope gets the new values before any render call, so expressions evaluated during
      // rendering see this record.
      m_RecordScope.setData(record.getData());
      m_CurrentRecord = record;
      m_CurrentIndex++;
      
      if(m_CurrentIndex == 0)
      {
         // Render section header
         m_State = STATE_HEADER;
         sync();
         m_Renderer.renderSectionHeader();
      }
      processToDo();
      m_State = STATE_DETAIL;
      sync();
      m_Renderer.renderDetail(m_Section);
      if(Thread.currentThread().isInterrupted())
      {
         m_Log.warn("Interrupt detected in processRecord");
         return false;
      }
      return true;
   }
   
   /**
    * Flushing queued headers first means that a group with no detail records still gets its header
    * before its footer. Levels beyond the section's group count draw nothing but are still popped,
    * which keeps the stack in step with processToDo's pushes.
    */
   public void endGroup(DataGroup group)
   {
      /**
       * If the group doesn't have any detail records then do them now.
       */
      processToDo();
      
      int level = group.getLevel();
      if(level < m_Section.getGroupCount())
      {
         Group g = m_Section.getGroup(level);
         // Set only while the footer renders, so that getRepeatGroupHeadersHeight leaves this
         // group out.
         m_EndingGroup = g;
         m_State = STATE_GROUP_FOOTER;
         sync();
         m_Renderer.renderGroupFooter(g);
         m_EndingGroup = null;
      }
      m_GroupStack.pop();
   }
   
   public void endData(IDataSource src)
   {
      // An index still at -1 means no record arrived, so an empty source still gets its section
      // header here, followed by the footer.
      if(m_CurrentIndex == -1)
      {
         // Render section header
         m_State = STATE_HEADER;
         sync();
         m_Renderer.renderSectionHeader();
      }
      m_State = STATE_FOOTER;
      sync();
      m_Renderer.renderSectionFooter();
      
      m_State = STATE_POST_FOOTER;
      m_CurrentRecord = null;
      m_DataSchema = null;
      m_RecordScope = null;
      // Mirrors startData: only a DataTable registered a cache, so only then is there one to
      // remove.
      if(m_DataSource instanceof DataTable)
      {
         IDataCacheManager dcm = RenderContainer.get(IDataCacheManager.class);
         dcm.removeCache(m_Name);
         m_MasterDataCache = null;
      }
   }
   
   /**
    * Method to keep m_MasterDataCache in sync with the current record index.
    */
   private void sync()
   {
      if(m_MasterDataCache != null)
         m_MasterDataCache.setRecordIndex(m_CurrentIndex);
   }
   
   /**
    * Pushes every queued group in the order startGroup queued it and draws a header for each level
    * the section defines. m_StartingGroup is set during each header so that repeatGroupHeaders
    * skips that group. The queue is cleared afterwards so no header is drawn twice.
    */
   private void processToDo()
   {
      if(m_ToDoGroups.size() > 0)
      {
         Iterator it = m_ToDoGroups.iterator();
         while(it.hasNext())
         {
            DataGroup group = (DataGroup)it.next();
            m_GroupStack.push(group);
            int level = group.getLevel();
            if(level < m_Section.getGroupCount())
            {
               Group g = m_Section.getGroup(level);
               m_State = STATE_GROUP_HEADER;
               m_StartingGroup = g;
               sync();
               m_Renderer.renderGroupHeader(g, false);
               m_StartingGroup = null;
            }
         }
         m_ToDoGroups.clear();
      }
   }
   
   /**
    * Re-renders any group headers that need repeating.
    */
   public void repeatGroupHeaders()
   {
      // The stack is poured into temp and back again, so it is walked from bottom (earliest
      // pushed) to top, and its original order is restored. Example: with stack [A, B] and B on
      // top, temp gets B then A, then A and B are popped and pushed back, giving [A, B] with
      // headers drawn in the order A, B. While A's header renders, the stack holds only A, so
      // getGroup returns the group being repeated.
      int oldState = m_State;
      Stack<DataGroup> temp = new Stack<DataGroup>();
      int sz = m_GroupStack.size();
      for(int i = 0; i < sz; i++)
         temp.push(m_GroupStack.pop());
      for(int i = 0; i < sz; i++)
      {
         // Stack entries must be GroupNode instances for this cast, and for the same cast in
         // getRepeatGroupHeadersHeight.
         GroupNode node = (GroupNode)temp.pop();
         int level = node.getLevel();
         ((Stack)m_GroupStack).push(node);
         if(level < m_Section.getGroupCount())
         {
            Group g = m_Section.getGroup(level);
            GroupHeader gh = g.getGroupHeader();
            if(gh != null && gh.isVisible() && gh.isRepeatSection() &&
               m_StartingGroup != g &&    // Don't do the group header we're starting on
               !isOnKeepList(gh) &&       // Don't do groups that are on the keep list
               !alreadyOnThisPage(gh))    // Don't do groups that are already on this page
            {
               m_State = STATE_GROUP_HEADER;
               // keepWithNext is cleared only for the repeat render and put back afterwards, so
               // the header's normal behaviour when first drawn is unchanged.
               boolean keepWithNext = gh.isKeepWithNext();
               gh.setKeepWithNext(false); // This is a repeat header... we don't want to keep with next
               sync();
               m_Renderer.renderGroupHeader(g, true);
               gh.setKeepWithNext(keepWithNext);  // Restore previous setting
            }
         }
      }
      // The caller resumes in the state it was in, for example STATE_DETAIL during a detail
      // render.
      m_State = oldState;
   }
   
   public boolean isOnKeepList(GroupHeader gh)
   {
      // Requires the renderer to be a PagedSectionRenderer; any other StreamedSectionRenderer
      // fails this cast.
      return ((PagedSectionRenderer)m_Renderer).isOnKeepList(gh);
   }
   
   public boolean alreadyOnThisPage(GroupHeader gh)
   {
      LogicalRenderContext cxt = m_Renderer.getRenderContext();
      return cxt.alreadyOnThisPage(gh);
   }
   
   /**
    * Method to calculate the total height of any required group headers
    */
   public int getRepeatGroupHeadersHeight()
   {
      // Sums the heights of visible repeat headers for all open groups, except the group being
      // started or ended. Example: open groups with repeat headers of height 20 and 15, where the
      // second is starting, give 20. Unlike repeatGroupHeaders, it does not apply the keep-list or
      // already-on-page tests, so the sum can be larger than what is actually redrawn.
      int height = 0;
      Iterator it = m_GroupStack.iterator();
      while(it.hasNext())
      {
         GroupNode node = (GroupNode)it.next();
         int level = node.getLevel();
         if(level < m_Section.getGroupCount())
         {
            Group g = m_Section.getGroup(level);
            GroupHeader gh = g.getGroupHeader();
            if(gh != null && gh.isVisible() && gh.isRepeatSection())
            {
               if(m_EndingGroup != g && m_StartingGroup != g)  // We shouldn't include headers we're about to do
                  height += gh.getHeight();
            }
         }
      }
      
      return height;
   }

   /**
    * Data support
    */
   
   public Object getObject(String name)
   {
      // Returns null with a warning when the column is unknown or no record is current, for
      // example before the first record.
      int idx = m_DataSchema.getColumnIndex(name);
      if(idx >= 0 && m_CurrentRecord != null)
         return m_CurrentRecord.getData(idx);

      m_Log.warn("getObject: No object found: " + name);
      return null;
   }
   
   public String getString(String name)
   {
      // A null field value and a missing column both give "", so only the log tells them apart.
      int idx = m_DataSchema.getColumnIndex(name);
      if(idx >= 0 && m_CurrentRecord != null)
      {
         Object ret = m_CurrentRecord.getData(idx);
         if(ret != null)
            return ret.toString();
         else
            return "";
      }
      
      m_Log.warn("getString: No object found: " + name);
      return "";
   }
   
   public DataRecord getDataRecord()
   {
      return m_CurrentRecord;
   }
   
   public DataTable getDataTable()
   {
      // Null for any source that is not a DataTable; the warning says which type it was instead.
      if(m_DataTable != null)
         return m_DataTable;
      
      if(m_DataSource == null)
         m_Log.warn("getDataTable(): Datasource is null");
      else
         m_Log.warn("DataSource is a " + m_DataSource.getClass().getName() +
            " - can't get as DataTable");
      
      return null;
   }
   
   /**
    * Returns the innermost open group, falling back to the table's whole group tree, and null when
    * neither is available.
    */
   public GroupNode getGroup()
   {
      if(m_GroupStack.size() > 0)
      {
         Object ret = m_GroupStack.peek();
         if(ret != null && ret instanceof GroupNode)
            return (GroupNode)ret;
      }
      if(m_DataTable != null)
         return m_DataTable.getGroups();
      
      return null;
   }
   
   /**
    * -1 before the first record; after that, the 0-based position of the current record.
    */
   public int getRecordIndex()
   {
      return m_CurrentIndex;
   }
   
   public int getRecordCount()
   {
      // Returns 0 for non-table sources, the same value an empty table gives.
      if(m_DataTable != null)
         return m_DataTable.getRecordCount();
   
      m_Log.warn("getRecordCount: record count only available for DataTable");
      return 0;
   }
   
   /**
    * The one-argument aggregates use this sink as the data holder over its own DataTable;
    * Function.NULL stands for "not available" whenever there is no table or the column is unknown.
    */
   public Function getMin(String name)
   {
      if(m_DataTable != null)
      {
         int idx = m_DataTable.getColumnIndex(name);
         if(idx >= 0)
            return new Min(this, idx);
         
         m_Log.warn("getMin: " + name + " not found");
      }
      else
         m_Log.warn("getMin: function only available with a DataTable");
      
      return Function.NULL;
   }
   
   /**
    * The two-argument aggregates work over the cache of another named source; a DataException from
    * finding or loading it is logged and gives Function.NULL.
    */
   public Function getMin(String dsName, String name)
   {
      try
      {
         IDataCache cache = getCache(dsName);
         int idx = cache.getColumnIndex(name);
         if(idx >= 0)
            return new Min(cache, idx);
         
         m_Log.warn("getMin(" + dsName + "," + name + ") not found");
      }
      catch(DataException ex)
      {
         m_Log.warn("getMin(" + dsName + "," + name + ") : " + ex);
      }

      return Function.NULL;
   }
   
   public Function getMax(String name)
   {
      if(m_DataTable != null)
      {
         int idx = m_DataTable.getColumnIndex(name);
         if(idx >= 0)
            return new Max(this, idx);
         
         m_Log.warn("getMax: " + name + " not found");
      }
      else
         m_Log.warn("getMax: function only available with a DataTable");
      
      return Function.NULL;
   }

   public Function getMax(String dsName, String name)
   {
      try
      {
         IDataCache cache = getCache(dsName);
         int idx = cache.getColumnIndex(name);
         if(idx >= 0)
            return new Max(cache, idx);
         
         m_Log.warn("getMax(" + dsName + "," + name + ") not found");
      }
      catch(DataException ex)
      {
         m_Log.warn("getMax(" + dsName + "," + name + ") : " + ex);
      }

      return Function.NULL;
   }

   public Function getCount(String name)
   {
      if(m_DataTable != null)
      {
         int idx = m_DataTable.getColumnIndex(name);
         if(idx >= 0)
            return new Count(this, idx);
         
         m_Log.warn("getCount: " + name + " not found");
      }
      else
         m_Log.warn("getCount: function only available with a DataTable");
      
      return Function.NULL;
   }
   
   public Function getCount(String dsName, String name)
   {
      try
      {
         IDataCache cache = getCache(dsName);
         int idx = cache.getColumnIndex(name);
         if(idx >= 0)
            return new Count(cache, idx);
         
         m_Log.warn("getCount(" + dsName + "," + name + ") not found");
      }
      catch(DataException ex)
      {
         m_Log.warn("getCount(" + dsName + "," + name + ") : " + ex);
      }

      return Function.NULL;
   }
   
   public Function getSum(String name)
   {
      if(m_DataTable != null)
      {
         int idx = m_DataTable.getColumnIndex(name);
         if(idx >= 0)
            return new Sum(this, idx);
         
         m_Log.warn("getSum: " + name + " not found");
      }
      else
         m_Log.warn("getSum: function only available with a DataTable");
      
      return Function.NULL;
   }
   
   public Function getSum(String dsName, String name)
   {
      try
      {
         IDataCache cache = getCache(dsName);
         int idx = cache.getColumnIndex(name);
         if(idx >= 0)
            return new Sum(cache, idx);
         
         m_Log.warn("getSum(" + dsName + "," + name + ") not found");
      }
      catch(DataException ex)
      {
         m_Log.warn("getSum(" + dsName + "," + name + ") : " + ex);
      }

      return Function.NULL;
   }
   
   public Function getAverage(String name)
   {
      if(m_DataTable != null)
      {
         int idx = m_DataTable.getColumnIndex(name);
         if(idx >= 0)
            return new Average(this, idx);
         
         m_Log.warn("getAverage: " + name + " not found");
      }
      else
         m_Log.warn("getAverage: function only available with a DataTable");
      
      return Function.NULL;
   }

   public Function getAverage(String dsName, String name)
   {
      try
      {
         IDataCache cache = getCache(dsName);
         int idx = cache.getColumnIndex(name);
         if(idx >= 0)
            return new Average(cache, idx);
         
         m_Log.warn("getAverage(" + dsName + "," + name + ") not found");
      }
      catch(DataException ex)
      {
         m_Log.warn("getAverage(" + dsName + "," + name + ") : " + ex);
      }

      return Function.NULL;
   }
   
   public Function getVariance(String name)
   {
      if(m_DataTable != null)
      {
         int idx = m_DataTable.getColumnIndex(name);
         if(idx >= 0)
            return new Variance(this, idx);
         
         m_Log.warn("getVariance: " + name + " not found");
      }
      else
         m_Log.warn("getVariance: function only available with a DataTable");
      
      return Function.NULL;
   }
   
   public Function getVariance(String dsName, String name)
   {
      try
      {
         IDataCache cache = getCache(dsName);
         int idx = cache.getColumnIndex(name);
         if(idx >= 0)
            return new Variance(cache, idx);
         
         m_Log.warn("getVariance(" + dsName + "," + name + ") not found");
      }
      catch(DataException ex)
      {
         m_Log.warn("getVariance(" + dsName + "," + name + ") : " + ex);
      }

      return Function.NULL;
   }
   
   public Function getStandardDeviation(String name)
   {
      if(m_DataTable != null)
      {
         int idx = m_DataTable.getColumnIndex(name);
         if(idx >= 0)
            return new StandardDeviation(this, idx);
         
         m_Log.warn("getStandardDeviation: " + name + " not found");
      }
      else
         m_Log.warn("getStandardDeviation: function only available with a DataTable");
      
      return Function.NULL;
   }
   
   public Function getStandardDeviation(String dsName, String name)
   {
      try
      {
         IDataCache cache = getCache(dsName);
         int idx = cache.getColumnIndex(name);
         if(idx >= 0)
            return new StandardDeviation(cache, idx);
         
         m_Log.warn("getStandardDeviation(" + dsName + "," + name + ") not found");
      }
      catch(DataException ex)
      {
         m_Log.warn("getStandardDeviation(" + dsName + "," + name + ") : " + ex);
      }

      return Function.NULL;
   }
   
   /**
    * Uses a cache already registered under the name, such as another sink's master cache during
    * its run, or loads one from the properties a DataHolder holds for that name. Exceptions
    * propagate to the aggregate methods, which log them.
    */
   private IDataCache getCache(String dsName) throws DataException
   {
      IDataCacheManager dcm = RenderContainer.get(IDataCacheManager.class);
      IDataCache cache = null;
      if(dcm.hasCache(dsName))
         cache = dcm.getCache(dsName);
      else
      {
         DataHolder dh = new DataHolder(dsName);
         cache = dcm.loadCache(dsName, dh.getProperties());
      }
      return cache;
   }

   
   private String m_Name;
   private StreamedSectionRenderer m_Renderer;
   private Section m_Section;
   private DataTable m_DataTable; 
   /**
    * Groups that have started but whose headers have not been drawn yet.
    */
   private List<DataGroup> m_ToDoGroups = new ArrayList<DataGroup>();
   private IDataSource m_DataSource;
   private DataSchema m_DataSchema;
   private DataRecord m_CurrentRecord;
   private RecordScope m_RecordScope;
   private PushContext m_Context;
   private int m_CurrentIndex = -1;
   /**
    * Groups whose headers are drawn and whose footers are not; the top is the most recently pushed
    * group.
    */
   private Stack<DataGroup> m_GroupStack = new Stack<DataGroup>();
   /**
    * Non-null only during the header or footer render call for that group.
    */
   private Group m_StartingGroup, m_EndingGroup;
   private int m_State;
   private MasterDataCache m_MasterDataCache;
   
   private static Logger m_Log = Logger.getLogger(DataSink.class);
}
