package com.alvator.ensemble;

import com.alvator.data2.datasource.DataSourceDefinition;
import com.alvator.data2.datasource.excel.ExcelDataSource;
import com.alvator.data2.datasource.excel.ExcelDefinition;
import com.alvator.data2.datasource.jdbc.JDBCDataSource;
import com.alvator.data2.datasource.jdbc.JDBCDefinition;

import org.apache.log4j.Logger;

/**
 * Registers the definitions that read and write each type of data source.
 */
public class Configuration {
  /**
   * Type name and definition class of the data source types whose definitions are looked up by
   * name. A type whose class is not present is skipped (and logged), so a build without it still
   * reads every other type.
   */
  private static final String[][] DEFINITIONS = {
    { "Binary", "com.alvator.data2.datasource.binary.BinaryDefinition" },
    { "Text", "com.alvator.data2.datasource.text.TextDefinition" },
    { "XML", "com.alvator.data2.datasource.xml.XMLDefinition" },
    { "Composite", "com.alvator.data2.datasource.composite.CompositeDefinition" },
    { "Ref", "com.alvator.data2.datasource.ref.RefDefinition" },
    { "Properties", "com.alvator.data2.datasource.properties.PropertiesDefinition" },
    { "Data", "com.alvator.data2.datasource.RawDefinition" },
    { "FileSystem", "com.alvator.data2.datasource.filesystem.FileSystemDefinition" },
    { "LDAP", "com.alvator.data2.datasource.ldap.LDAPDefinition" },
    { "Java", "com.alvator.data2.datasource.object.ObjectDefinition" },
    { "ARFF", "com.alvator.data2.datasource.arff.ARFFDefinition" },
    { "Random", "com.alvator.data2.datasource.rnd.RndDefinition" },
    { "Cache2", "com.alvator.data2.datasource.cache2.CacheDefinition" },
    { "XBase", "com.alvator.data2.datasource.xbase.XBaseDefinition" },
    { "GoogleSpreadsheet", "com.alvator.data2.datasource.google.spreadsheet.GoogleSpreadsheetDefinition" },
    { "OLAP4J", "com.alvator.data2.datasource.olap4j.OLAPDefinition" },
  };

  private Configuration() {
  }

  /**
   * Registers every known data source type with DataSourceDefinition. Calling it again replaces
   * the earlier registrations with new instances.
   */
  public static void registerDataSourceDefinitions() {
    DataSourceDefinition.register(JDBCDataSource.TYPE, new JDBCDefinition());
    DataSourceDefinition.register(ExcelDataSource.TYPE, new ExcelDefinition());
    for (String[] def : DEFINITIONS) {
      register(def[0], def[1]);
    }
  }

  private static void register(String type, String className) {
    try {
      Class<?> cls = Class.forName(className);
      Object o = cls.getDeclaredConstructor().newInstance();
      if (o instanceof DataSourceDefinition) {
        DataSourceDefinition.register(type, (DataSourceDefinition) o);
      } else {
        m_Log.warn(className + " is not a DataSourceDefinition");
      }
    } catch (ClassNotFoundException ex) {
      m_Log.debug("No definition for data source type " + type + ": " + className);
    } catch (Exception ex) {
      m_Log.warn("Can't register data source type " + type, ex);
    } catch (LinkageError ex) {
      m_Log.warn("Can't register data source type " + type, ex);
    }
  }

  private static final Logger m_Log = Logger.getLogger(Configuration.class);
}
