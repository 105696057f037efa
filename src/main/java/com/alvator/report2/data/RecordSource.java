/*
 * Wraps a parent data source and, on first need, copies its pushed data into a DataTable, after
 * which the table replaces the parent for every query and push. setSortField tabulates before
 * adding a group definition; sortAndGroup then runs the grouping and stores the resulting groups
 * on the table. Until tabulation, the getters and pushTo delegate to the parent source.
 */
package com.alvator.report2.data;

import com.alvator.data2.AbstractDataSource;
import com.alvator.data2.DataException;
import com.alvator.data2.DataListener;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataTable;
import com.alvator.data2.IDataSource;
import com.alvator.data2.PushContext;
import com.alvator.data2.grouping.GroupDataSource2;
import com.alvator.data2.grouping.GroupDefinition;

import java.util.concurrent.atomic.AtomicInteger;

import org.apache.log4j.Logger;

public class RecordSource extends AbstractDataSource
{
  public RecordSource(PushContext cxt, IDataSource ds)
    throws DataException
  {
    m_PushContext     = cxt;
    m_ParentDataSource= ds;
  }

  public IDataSource getSource() {
	  if (m_DataTable != null)
		  return m_DataTable;
	  
	  return m_ParentDataSource;
  }
  
  public void setSortField(String name, String sortType, String groupOn, String groupData)
    throws DataException
	{
	  tabulate();

    GroupDefinition def = new GroupDefinition(name,sortType, groupOn, groupData);
    
    m_GroupDataSource.group(def);
	}

  public void sortAndGroup(PushContext cxt) throws DataException
  {
	  // Does nothing before tabulate() or when no group definition was added, leaving the table's
	  // groups unchanged.
	  if ((m_DataTable == null) || (m_GroupDataSource.getGroupCount() <= 0))
		  return;
	  
	  m_GroupDataSource.doGrouping(cxt);
	  // Groups are copied onto the table so that anyone reading the table sees the new grouping.
	  m_DataTable.setGroups(m_GroupDataSource.getGroups());
  }
  
  public void tabulate() throws DataException
	{ 
	  // Runs once: later calls find the table built and return.
	  if (m_DataTable == null)
	  {
		  // Counter shared by all instances, used only to pair the begin and end debug lines of
		  // one tabulation.
		  int id = m_TabulateId.incrementAndGet();
		  
		  m_Log.debug("Tabulating data begin "+id);
	    m_DataTable = DataTable.build(m_PushContext, m_ParentDataSource);
	    m_Log.debug("Tabulating data end "+id);
	    
	    m_DataTable.setDescription(m_ParentDataSource.getDescription());
	    
	    // The parent is released after tabulation; from here on the getters rely on the table,
	    // which is why each checks m_DataTable first.
	    m_ParentDataSource = null;
	    
      // The grouper is created over the table, so setSortField must tabulate before it can add
      // definitions.
      m_GroupDataSource = new GroupDataSource2("ER", m_DataTable);
      
	  }
	}
  
  public void dispose()
  {
    m_PushContext      = null;
    m_ParentDataSource = null;
    m_DataTable        = null;
    m_GroupDataSource  = null;
  }
  
  @Override
  public String getName() 
  {
	  if (m_DataTable != null)
		  return m_DataTable.getName();
	  
	  return m_ParentDataSource.getName();
  }  

  @Override
  public String getDescription() 
  {
	  if (m_DataTable != null)
		  return m_DataTable.getDescription();
	  
	  return m_ParentDataSource.getDescription();
  }  
  
  @Override
  public String getType() 
  {
	  if (m_DataTable != null)
		  return m_DataTable.getType();
	  
	  return m_ParentDataSource.getType();
  }
  
  @Override
  public DataSchema getSchema() 
  {
	  if (m_DataTable != null)
		  return m_DataTable.getSchema();
	  
	  return m_ParentDataSource.getSchema();
  }

  @Override
  public void pushTo(PushContext context, DataListener listener)
    throws DataException
  {
    if (m_DataTable != null)
      m_DataTable.pushTo(context, listener);
    else
      m_ParentDataSource.pushTo(context, listener);      
  }  

  private PushContext      m_PushContext;
  private IDataSource      m_ParentDataSource;
  private DataTable        m_DataTable;
  private GroupDataSource2 m_GroupDataSource;

  private final Logger m_Log = Logger.getLogger(RecordSource.class);
  
  private static AtomicInteger m_TabulateId = new AtomicInteger();
}
