/*
 * Resolves data source names for the data layer. Names starting with "temp:" come from an
 * in-memory map filled by addTempDataSource; all other names are loaded from the repository
 * through DSUtil. A per-thread set of names being resolved turns a data source that asks for
 * itself again on the same thread into a DataException rather than endless recursion. The temp map
 * is guarded by synchronizing on itself, and its counter changes only under that lock.
 */
package com.alvator.ensemble;

import com.alvator.arch.Elixir;
import com.alvator.data2.DataException;
import com.alvator.data2.DataSourceManager;
import com.alvator.data2.IDataSource;
import com.alvator.data2.TransientDataSourceManager;
import com.alvator.ensemble.ds.DSUtil;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.Repository;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class EnsembleDSM implements DataSourceManager, TransientDataSourceManager {
  public IDataSource getDataSource(DataSourceManager context, String name)
    throws DataException {
    if (name == null) {
      throw new IllegalArgumentException("Name cannot be null");
    }
    String properName;
    // The 11 characters removed are exactly "repository:", so "repository:/sales/q1.ds" becomes
    // "/sales/q1.ds". The stripped name is used for both the cycle check and the lookup.
    if (name.startsWith("repository:")) {
      properName = name.substring(11);
    } else {
      properName = name;
    }
    // Called before the try, so a rejected cyclic call does not remove the name that the outer
    // call still holds.
    addInProgress(properName);
    try {
      if (properName.startsWith("temp:")) {
        synchronized (m_TempDataSources) {
          IDataSource ret = m_TempDataSources.get(properName);
          if (ret == null) {
            throw new DataException("DataSource not found: " + properName);
          } else {
            return ret;
          }
        }
      } else {
        String repName = properName;
        Repository repository = Elixir.get(Repository.class);
        FileObject fo = repository.getFile(repName);
        if (fo == null || fo.isFolder()) {
          throw new DataException("File not found: " + repName);
        }
        try {
          return DSUtil.load(fo);
        } catch (IOException ex) {
          throw new DataException("Can't load " + repName + " : " + ex, ex);
        }
      }
    } finally {
      removeInProgress(properName);
    }
  }

  /**
   * Names run temp:ds-0, temp:ds-1 and so on; they already carry the "temp:" prefix, so
   * getDataSource routes them to this map.
   */
  public String addTempDataSource(IDataSource src) {
    synchronized (m_TempDataSources) {
      String name = "temp:ds-" + m_TempId;
      m_TempDataSources.put(name, src);
      m_TempId++;
      return name;
    }
  }

  public boolean isTempDataSource(String name) {
    synchronized (m_TempDataSources) {
      return m_TempDataSources.containsKey(name);
    }
  }

  public IDataSource getTempDataSource(String name) {
    synchronized (m_TempDataSources) {
      return m_TempDataSources.get(name);
    }
  }

  public void removeTempDataSource(String name) {
    synchronized (m_TempDataSources) {
      m_TempDataSources.remove(name);
    }
  }

  private void addInProgress(String name) throws DataException {
    Set<String> set = m_InProgress.get();
    if (set == null) {
      set = new HashSet<String>();
      m_InProgress.set(set);
    } else if (set.contains(name)) {
      throw new DataException("Cyclic reference to " + name);
    }
    set.add(name);
  }

  private void removeInProgress(String name) {
    Set<String> set = m_InProgress.get();
    // The set is not null here because addInProgress ran first on the same thread.
    set.remove(name);
  }

  private ThreadLocal<Set<String>> m_InProgress = new ThreadLocal<Set<String>>();
  private Map<String, IDataSource> m_TempDataSources = new HashMap<String, IDataSource>();
  private int m_TempId;
}
