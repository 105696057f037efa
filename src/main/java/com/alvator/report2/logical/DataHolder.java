/*
 * Holds a data source definition or an IDataSource given directly, plus string properties built
 * from the definition. The IDataSource is resolved lazily from the definition's source name and
 * cached, wrapped in a filtered source when the definition has filters. Name-based lookups need a
 * current RenderStack.
 */
package com.alvator.report2.logical;

import com.alvator.arch.Elixir;
import com.alvator.data2.DataException;
import com.alvator.data2.DataSourceManager;
import com.alvator.data2.IDataSource;
import com.alvator.data2.datasource.NullDataSource;
import com.alvator.data2.datasource.filter.FilteredDataSource;
import com.alvator.data2.datasource.filter.FilteredDefinition;
import com.alvator.report2.logical.renderer.BasicLogicalRenderer;
import com.alvator.report2.raw.model.DataSource;
import com.alvator.report2.raw.model.Filter;
import com.alvator.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class DataHolder {
public DataHolder() {
  // no-op
}
public DataHolder(String dsName) {
  m_DataSourceName = dsName;
}
/**
 * Looks up the name given to the name-only constructor; properties are built even when the lookup
 * fails and the definition is null.
 */
public void resolve() {
  if (StringUtil.notEmpty(m_DataSourceName)) {
    RenderStack rs = RenderStack.current();
    m_DataSource = rs.getDataSource(m_DataSourceName);
    if (m_DataSource == null) {
      m_Log.warn("DataSource \"" + m_DataSourceName + "\" not found");
    }
    BasicLogicalRenderer.buildProperties(this);
  }
}
public DataHolder(DataSource src) {
  m_DataSource = src;
  // Properties are built only for a non-null definition.
  if (m_DataSource != null) BasicLogicalRenderer.buildProperties(this);
}
public DataHolder(IDataSource src) {
  m_IDataSource = src;
}
public DataSource getDataSource() {
  return (m_DataSource);
}
/**
 * Replaces everything: the cached IDataSource and all properties are dropped before properties are
 * rebuilt from the new definition.
 */
public void setDataSource(DataSource src) {
  m_DataSource = src;
  m_IDataSource = null;
  m_Properties.clear();
  if (m_DataSource != null) BasicLogicalRenderer.buildProperties(this);
}
/**
 * Unlike the other setter, this keeps existing properties, and an IDataSource given directly
 * (such as a data cache) when no definition is held.
 */
public void setDataSource(String dsName) {
  // A directly given IDataSource survives only while no definition is held.
  if (m_DataSource != null) m_IDataSource = null;
  if (StringUtil.notEmpty(dsName)) {
    RenderStack rs = RenderStack.current();
    m_DataSource = rs.getDataSource(dsName);
    if (m_DataSource == null) {
      m_Log.warn("DataSource \"" + dsName + "\" not found");
    }
    BasicLogicalRenderer.buildProperties(this);
  }
  else {
    // An empty or null name clears the definition but keeps the current properties and any
    // IDataSource.
    m_DataSource = null;
  }
}
/**
 * With no filters the source is returned unwrapped; otherwise a FilteredDataSource named after the
 * source plus ".filtered" gets each enabled filter, so with all filters disabled it wraps with
 * none.
 */
private IDataSource getFilterDataSource(IDataSource ds) {
  int size = m_DataSource.getFilterCount();
  if (size > 0) {
    String dsName = m_DataSource.getDataSourceName() + ".filtered";
    FilteredDataSource fsDS = new FilteredDataSource(dsName, m_IDataSource);
    for (int idx = 0; idx < size; idx++) {
      Filter f = m_DataSource.getFilter(idx);
      if (f.isEnabled()) {
        fsDS.addFilter(FilteredDefinition.getFilter(f.getField(), f.getWhen(), f.getValue()));
      }
    }
    return fsDS;
  }
  
  return m_IDataSource;
}
/**
 * Only a resolved source is cached; the NullDataSource returned for a missing definition or empty
 * source name is new each call, so later calls retry resolution.
 */
public IDataSource getIDataSource() throws DataException {
  if (m_IDataSource == null) {
    if (m_DataSource == null) return new NullDataSource();
    String dsName = m_DataSource.getDataSourceName();
    if (StringUtil.notEmpty(dsName)) {
      DataSourceManager dsm = Elixir.get(DataSourceManager.class);
      m_IDataSource = dsm.getDataSource(dsm, dsName);
      m_IDataSource = getFilterDataSource(m_IDataSource);
    }
    else {
      return new NullDataSource();
    }
  }
  return m_IDataSource;
}
public void setIDataSource(IDataSource src) {
  m_IDataSource = src;
}
public void addProperties(Map<String, String> props) {
  m_Properties.putAll(props);
}
public boolean containsKey(String key) {
  return m_Properties.containsKey(key);
}
public void put(String name, String value) {
  m_Properties.put(name, value);
}
public Map<String, String> getProperties() {
  return (m_Properties);
}
/**
 * Returns the definition's own name, not the name passed to the constructor; empty when no
 * definition is held.
 */
public String getDataSourceName() {
  if (m_DataSource != null) {
    return (m_DataSource.getName());
  }
  
  return ("");
}
public boolean isTabulate() {
  if (m_DataSource != null) {
    return (m_DataSource.isTabulate());
  }
  
  return (false);
}
/**
 * Set only by the name-only constructor and read only by resolve.
 */
private String m_DataSourceName;
private DataSource m_DataSource;
private Map<String, String> m_Properties = new HashMap<String, String>();
private IDataSource m_IDataSource;
private static final Logger m_Log = Logger.getLogger(DataHolder.class);
}
