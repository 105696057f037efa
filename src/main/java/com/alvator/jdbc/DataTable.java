/*
 * Holds a named table in memory: a schema plus an ordered list of records. It is either created
 * empty from a name and schema, or loaded from a ds:datasource XML element. Loading reads the name
 * attribute, builds the schema from the schema child, then walks the data child. Group elements
 * there are flattened, and each record element becomes a DataRecord whose field texts are parsed
 * column by column through the schema.
 */
package com.alvator.jdbc;

import com.alvator.data2.Data2Constants;
import com.alvator.data2.DataException;
import com.alvator.data2.DataRecord;
import com.alvator.data2.DataSchema;
import com.alvator.data2.datasource.DataSourceDefinition;
import org.jdom2.Element;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class DataTable {
  public static final String SCHEMA   = "schema";
  public static final String NAME     = "name";
  
  /**
   * The schema must be assigned before processChildren runs, because buildRecord parses with
   * m_Schema. A wrong element throws IllegalArgumentException; a missing schema or data child, or
   * any unreadable record, throws DataException.
   */
  public DataTable(Element e) throws DataException {
    if("datasource".equals(e.getName()) && e.getNamespace() == Data2Constants.NS_DATASOURCE) {
      m_Name = e.getAttributeValue(NAME);
      Element schemaElement = e.getChild(SCHEMA, Data2Constants.NS_DATASOURCE);
      if(schemaElement == null) {
        throw new DataException("Can't load schema");
      }
      m_Schema = DataSourceDefinition.loadSchema(schemaElement);
      Element data = e.getChild("data", Data2Constants.NS_DATASOURCE);
      if(data == null) {
        throw new DataException("Can't load data element");
      }
      processChildren(data);
    } else {
      throw new IllegalArgumentException("Element " + e.getName() + " is not a ds:datasource");
    }
  }
  
  public DataTable(String name, DataSchema schema) {
    m_Name = name;
    m_Schema = schema;
  }
  
  public String getName() { return m_Name; }
  
  public DataSchema getSchema() { return m_Schema; }
  
  public int getRecordCount() { return m_Records.size(); }
  
  public DataRecord getRecord(int idx) { return m_Records.get(idx); }
  
  public void addRecord(DataRecord rec) { m_Records.add(rec); }
  
  /**
   * Child names are compared without their namespace, and elements that are neither group nor
   * record are skipped. A group recurses in place, so records keep document order at any nesting
   * depth.
   */
  protected void processChildren(Element parent) throws DataException {
    Iterator<Element> it = parent.getChildren().iterator();
    while(it.hasNext()) {
      Element e = it.next();
      String name = e.getName();
      if("group".equals(name)) {
        // Read as if it was in the root
        processChildren(e);
      } else if("record".equals(name)) {
        DataRecord record = buildRecord(m_Schema, e);
        if(record != null) {
          m_Records.add(record);
        } else {
          throw new DataException("Can't read record");
        }
      }
    }
  }
  
  /**
   * Column i takes the text of the i-th field child, and extra fields are ignored. With too few
   * fields, e.g. three columns and two fields, fields.get(2) throws; the exception is logged and
   * null is returned.
   */
  protected static DataRecord buildRecord(DataSchema schema, Element r) {
    try {
      List<Element> fields = r.getChildren("field", Data2Constants.NS_DATASOURCE);
      Object[] array = new Object[schema.getColumnCount()];
      for(int i = 0; i < array.length; i++) {
        String value = fields.get(i).getText();
        array[i] = schema.parse(schema.getColumnType(i), value);
      }
      return new DataRecord(schema, array);
    } catch (Exception ex) {
      m_Log.error("Error reading fields: " + ex, ex);
      return null;
    }
  }
  
  /**
   * Records are kept in load order, followed by any added later through addRecord.
   */
  private final List<DataRecord> m_Records = new ArrayList<DataRecord>();
  private final String           m_Name;
  private final DataSchema       m_Schema;
  
  private final static Logger m_Log = Logger.getLogger(DataTable.class);
}
