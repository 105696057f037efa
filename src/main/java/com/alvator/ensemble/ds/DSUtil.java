package com.alvator.ensemble.ds;

import com.alvator.arch.Elixir;
import com.alvator.data2.DataException;
import com.alvator.data2.DataSourceManager;
import com.alvator.data2.IDataSource;
import com.alvator.data2.PushContext;
import com.alvator.data2.datasource.DataSourceDefinition;
import com.alvator.v2.repository.FileLock;
import com.alvator.v2.repository.FileObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;

import org.apache.log4j.Logger;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

/**
 * Reads and writes ".ds" data source files. A file holds one ds:datasource element; the
 * definition registered for its type builds the data source.
 */
public class DSUtil {

  private DSUtil() {
  }

  /**
   * Reads the data source stored in a repository file.
   * @throws IOException when the file can't be read or does not hold a valid data source
   */
  public static IDataSource load(FileObject fo) throws IOException {
    InputStream is = fo.getInputStream();
    try {
      return load(is);
    } catch (IOException ex) {
      throw new IOException("Can't load " + fo.getPath() + ": " + ex.getMessage(), ex);
    } finally {
      is.close();
    }
  }

  /**
   * Reads a data source from a stream holding a ds:datasource document. The stream is not closed.
   * Data sources it refers to are resolved through the registered DataSourceManager.
   */
  public static IDataSource load(InputStream is) throws IOException {
    try {
      SAXBuilder builder = new SAXBuilder();
      Document doc = builder.build(is);
      Element root = doc.getRootElement();
      DataSourceManager dsm = Elixir.get(DataSourceManager.class);
      return DataSourceDefinition.load(dsm, root);
    } catch (JDOMException ex) {
      throw new IOException("Not a data source document: " + ex.getMessage(), ex);
    } catch (DataException ex) {
      throw new IOException(ex.getMessage(), ex);
    }
  }

  /**
   * Writes the data source to the repository file, replacing its contents.
   */
  public static void save(FileObject fo, IDataSource ds) throws IOException {
    Element root;
    try {
      root = DataSourceDefinition.save(ds);
    } catch (DataException ex) {
      throw new IOException("Can't save " + ds.getName() + ": " + ex.getMessage(), ex);
    }
    Document doc = root.getDocument() != null ? root.getDocument() : new Document(root);
    FileLock lock = fo.lock();
    try {
      OutputStream os = fo.getOutputStream(lock);
      try {
        new XMLOutputter(Format.getPrettyFormat()).output(doc, os);
      } finally {
        os.close();
      }
    } finally {
      lock.releaseLock();
    }
  }

  /**
   * Called when a view of the file closes. Loading keeps neither the file nor a lock open, so there
   * is nothing to release apart from the record kept for debugging.
   */
  public static void close(FileObject fo) {
    if (m_Log.isDebugEnabled()) {
      m_Log.debug("close " + fo.getPath());
    }
  }

  /**
   * Renames a data source. Every data source type with a name to change has a setName(String)
   * method, but IDataSource does not declare it.
   * @throws IllegalArgumentException when the data source can't be renamed
   */
  public static void setName(IDataSource ds, String name) {
    try {
      Method m = ds.getClass().getMethod("setName", String.class);
      m.invoke(ds, name);
    } catch (NoSuchMethodException ex) {
      throw new IllegalArgumentException("Data source of type " + ds.getType() + " can't be renamed");
    } catch (Exception ex) {
      throw new IllegalArgumentException("Can't rename " + ds.getName() + " to " + name, ex);
    }
  }

  /**
   * True when data is reached through a server rather than read here, that is, when the
   * registered IDataAccess is not the local DataAccess. Local files can't be browsed then.
   */
  public static boolean isRemote() {
    // Looked up by name so that reading and writing files does not depend on the designer's
    // data access classes.
    try {
      Object access = Elixir.get(Class.forName(DATA_ACCESS_INTERFACE));
      return access != null && !DATA_ACCESS_LOCAL.equals(access.getClass().getName());
    } catch (ClassNotFoundException ex) {
      return false;
    }
  }

  private static final String DATA_ACCESS_INTERFACE = "com.alvator.ensemble.ds.IDataAccess";
  private static final String DATA_ACCESS_LOCAL = "com.alvator.ensemble.ds.DataAccess";

  /**
   * Runs a composite data source and writes its records to one of its data stores. The data
   * source does the work through its generate(PushContext, store) method.
   */
  public static void generate(IDataSource src, PushContext cxt, Object store) throws DataException {
    m_Log.info("generate " + src.getName() + " : " + store);
    Method m = findMethod(src.getClass(), "generate", PushContext.class, store.getClass());
    if (m == null) {
      throw new DataException("Data source " + src.getName() + " has no data stores to generate");
    }
    try {
      m.invoke(src, cxt, store);
    } catch (java.lang.reflect.InvocationTargetException ex) {
      Throwable t = ex.getCause();
      if (t instanceof DataException) {
        throw (DataException)t;
      }
      throw new DataException("Can't generate " + store + ": " + t, t);
    } catch (IllegalAccessException ex) {
      throw new DataException("Can't generate " + store + ": " + ex, ex);
    }
  }

  /** A public method taking (a, b) where the arguments are assignable to the declared types. */
  private static Method findMethod(Class<?> cls, String name, Class<?> a, Class<?> b) {
    for (Method m : cls.getMethods()) {
      Class<?>[] p = m.getParameterTypes();
      if (m.getName().equals(name) && p.length == 2 && p[0].isAssignableFrom(a) && p[1].isAssignableFrom(b)) {
        return m;
      }
    }
    return null;
  }

  private static final Logger m_Log = Logger.getLogger(DSUtil.class);
}
