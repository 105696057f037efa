package com.alvator.data2.datasource.composite;

import com.alvator.arch.Elixir;
import com.alvator.data2.ArgumentMap;
import com.alvator.data2.DataException;
import com.alvator.data2.DataGroup;
import com.alvator.data2.DataListener;
import com.alvator.data2.DataRecord;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataType;
import com.alvator.data2.IDataSource;
import com.alvator.data2.PushContext;
import com.alvator.data2.output.BinaryDataStore;
import com.alvator.data2.output.ExcelDataStore2;
import com.alvator.data2.output.IDataStore;
import com.alvator.data2.output.JSONDataStore;
import com.alvator.data2.output.XMLDataStore;
import com.alvator.data2.pool.ConnectionPool;
import com.alvator.data2.pool.ConnectionPoolDefinition;
import com.alvator.ensemble.canvas.DataStoreGO;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.Repository;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.reflect.Method;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

import org.apache.log4j.Logger;

/**
 * Writes the data reaching a data store node to the store its settings describe (user
 * properties named after the store type: CSV_URL, JDBC_TableName ...).
 */
abstract class StoreWriter {

    /** The listener receiving the data. */
    abstract DataListener getListener();

    /** Releases what the store opened; called after the push, also when it failed. */
    abstract void close() throws DataException;

    static StoreWriter create(DataStoreGO go, DataStore store, PushContext cxt) throws DataException {
        String type = go.getType();
        if (type == null) {
            throw new DataException("No type for data store " + store.getName());
        }
        try {
            if (type.equals("CSV File")) {
                OutputStream os;
                boolean header;
                synchronized (StoreWriter.class) {
                    os = open(cxt, go.getUserProperty("CSV_URL"), go.isUserProperty("CSV_Append"));
                    header = !(go.isUserProperty("CSV_Append") && existed);
                }
                return stream(new CSVWriter(writer(os), separator(go.getUserProperty("CSV_Separator")),
                    qualifier(go.getUserProperty("CSV_Qualifier")), header), os);
            } else if (type.equals("XML File")) {
                OutputStream os = open(cxt, go.getUserProperty("XML_URL"), false);
                return stream(new XMLDataStore(writer(os)), os);
            } else if (type.equals("JSON File")) {
                OutputStream os = open(cxt, go.getUserProperty("JSON_URL"), false);
                return stream(new JSONDataStore(writer(os)), os);
            } else if (type.equals("Binary")) {
                OutputStream os = open(cxt, go.getUserProperty("Binary_URL"), false);
                return stream(new BinaryDataStore(os, go.isUserProperty("Binary_Compress")), os);
            } else if (type.equals("Excel File")) {
                OutputStream os = open(cxt, go.getUserProperty("Excel_URL"), false);
                ExcelDataStore2 excel = new ExcelDataStore2(os);
                excel.setFirstRowHeader(go.isUserProperty("Excel_FirstRowHeader"));
                return stream(excel, os);
            } else if (type.equals("Text File")) {
                OutputStream os = open(cxt, go.getUserProperty("Text_Filename"), go.isUserProperty("Text_Append"));
                return stream(new TextWriter(writer(os), go, cxt), os);
            } else if (type.equals("JDBC")) {
                String driver = go.getUserProperty("JDBC_Driver");
                if (driver != null && driver.length() > 0) {
                    Class.forName(driver);
                }
                Connection c = DriverManager.getConnection(cxt.substitute(go.getUserProperty("JDBC_URL")),
                    cxt.substitute(nz(go.getUserProperty("JDBC_User"))),
                    cxt.substitute(nz(go.getUserProperty("JDBC_Password"))));
                return new JDBCWriter(c, go, cxt);
            } else if (type.equals("JDBC JNDI")) {
                Hashtable<String, String> env = new Hashtable<String, String>();
                String factory = go.getUserProperty("JDBC_ContextFactory");
                if (factory != null && factory.length() > 0) {
                    env.put(Context.INITIAL_CONTEXT_FACTORY, factory);
                }
                DataSource ds = (DataSource) new InitialContext(env).lookup(go.getUserProperty("JDBC_Resource"));
                return new JDBCWriter(ds.getConnection(), go, cxt);
            } else if (type.equals("Connection Pool")) {
                Repository r = Elixir.get(Repository.class);
                String path = go.getUserProperty("JDBC_FileURL");
                FileObject fo = r == null || path == null ? null : r.getFile(path);
                if (fo == null) {
                    throw new DataException("Connection pool not found: " + path);
                }
                ConnectionPool pool = ConnectionPoolDefinition.load(fo);
                return new JDBCWriter(pool.getConnection(), go, cxt);
            } else if (type.equals("Custom Java DataStore")) {
                return new JavaWriter(go, store);
            }
        } catch (IOException ex) {
            throw new DataException("Can't open data store " + store.getName() + ": " + ex.getMessage(), ex);
        } catch (SQLException ex) {
            throw new DataException("Can't connect data store " + store.getName() + ": " + ex.getMessage(), ex);
        } catch (NamingException ex) {
            throw new DataException("Can't find data store " + store.getName() + ": " + ex.getMessage(), ex);
        } catch (ClassNotFoundException ex) {
            throw new DataException("No JDBC driver " + ex.getMessage(), ex);
        }
        throw new DataException("Data store type " + type + " can't be written here");
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    /* ------------------------------ files ------------------------------ */

    /** Set by open: whether the file was there (and not empty) before. */
    private static boolean existed;

    /** Opens a file given as a file URL or a path (after substitution). */
    static synchronized OutputStream open(PushContext cxt, String url, boolean append) throws IOException {
        if (url == null || url.trim().length() == 0) {
            throw new IOException("No file given");
        }
        String s = cxt.substitute(url.trim());
        File f;
        if (s.startsWith("file:")) {
            f = new File(URI.create(s.replace(" ", "%20")));
        } else if (s.indexOf("://") > 0) {
            throw new IOException("Only files can be written: " + s);
        } else {
            f = new File(s);
        }
        existed = f.isFile() && f.length() > 0;
        File dir = f.getAbsoluteFile().getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        return new BufferedOutputStream(new FileOutputStream(f, append));
    }

    private static Writer writer(OutputStream os) {
        return new OutputStreamWriter(os, StandardCharsets.UTF_8);
    }

    private static StoreWriter stream(final DataListener dl, final Closeable out) {
        return new StoreWriter() {
            DataListener getListener() {
                return dl;
            }

            void close() throws DataException {
                try {
                    out.close();
                } catch (IOException ex) {
                    throw new DataException("Can't close data store: " + ex.getMessage(), ex);
                }
            }
        };
    }

    static String separator(String s) {
        if (s == null || s.length() == 0 || "Comma".equals(s)) {
            return ",";
        } else if ("Tab".equals(s)) {
            return "\t";
        } else if ("Semicolon".equals(s)) {
            return ";";
        } else if ("Space".equals(s)) {
            return " ";
        }
        return s;
    }

    static String qualifier(String s) {
        return s == null || s.length() == 0 || "None".equals(s) ? "" : s.substring(0, 1);
    }

    /* ------------------------------ CSV ------------------------------ */

    /** Separated values with an optional qualifier around texts that need one, and a header. */
    static class CSVWriter implements DataListener {
        CSVWriter(Writer w, String sep, String qual, boolean header) {
            m_Writer = w;
            m_Sep = sep;
            m_Qual = qual;
            m_Header = header;
        }

        public void startData(IDataSource src) throws DataException {
            m_Schema = src.getSchema();
            if (m_Header) {
                List<String> names = new ArrayList<String>();
                for (int i = 0; i < m_Schema.getColumnCount(); i++) {
                    names.add(m_Schema.getColumnName(i));
                }
                line(names);
            }
        }

        public void startGroup(DataGroup group) {
        }

        public boolean processRecord(DataRecord record) throws DataException {
            DataSchema schema = record.getSchema() != null ? record.getSchema() : m_Schema;
            List<String> cells = new ArrayList<String>();
            for (int i = 0; i < schema.getColumnCount(); i++) {
                cells.add(schema.format(schema.getColumnType(i), record.getData(i)));
            }
            line(cells);
            return true;
        }

        public void endGroup(DataGroup group) {
        }

        public void endData(IDataSource src) throws DataException {
            try {
                m_Writer.flush();
            } catch (IOException ex) {
                throw new DataException("Can't write data: " + ex, ex);
            }
        }

        private void line(List<String> cells) throws DataException {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < cells.size(); i++) {
                String s = cells.get(i);
                if (i > 0) {
                    sb.append(m_Sep);
                }
                boolean quote = s.indexOf(m_Sep) >= 0 || s.indexOf('\n') >= 0 || s.indexOf('\r') >= 0
                    || (m_Qual.length() > 0 && s.indexOf(m_Qual) >= 0);
                if (quote && m_Qual.length() > 0) {
                    sb.append(m_Qual).append(s.replace(m_Qual, m_Qual + m_Qual)).append(m_Qual);
                } else {
                    sb.append(s);
                }
            }
            sb.append("\r\n");
            try {
                m_Writer.write(sb.toString());
            } catch (IOException ex) {
                throw new DataException("Can't write data: " + ex, ex);
            }
        }

        private final Writer m_Writer;
        private final String m_Sep;
        private final String m_Qual;
        private final boolean m_Header;
        private DataSchema m_Schema;
    }

    /* ------------------------------ text ------------------------------ */

    /**
     * Text written from templates: one at the start and end of the data, at the start and end of
     * each group and per record. "${name}" in a template gives the value of the record's field
     * or the parameter of that name.
     */
    static class TextWriter implements DataListener {
        TextWriter(Writer w, DataStoreGO go, PushContext cxt) {
            m_Writer = w;
            m_Context = cxt;
            m_StartData = go.getUserProperty("Text_StartData");
            m_StartGroup = go.getUserProperty("Text_StartGroup");
            m_Record = go.getUserProperty("Text_ProcessRecord");
            m_EndGroup = go.getUserProperty("Text_EndGroup");
            m_EndData = go.getUserProperty("Text_EndData");
        }

        public void startData(IDataSource src) throws DataException {
            write(m_StartData, null);
        }

        public void startGroup(DataGroup group) throws DataException {
            write(m_StartGroup, m_Last);
        }

        public boolean processRecord(DataRecord record) throws DataException {
            m_Last = record;
            write(m_Record, record);
            return true;
        }

        public void endGroup(DataGroup group) throws DataException {
            write(m_EndGroup, m_Last);
        }

        public void endData(IDataSource src) throws DataException {
            write(m_EndData, m_Last);
            try {
                m_Writer.flush();
            } catch (IOException ex) {
                throw new DataException("Can't write data: " + ex, ex);
            }
        }

        private void write(String template, final DataRecord rec) throws DataException {
            if (template == null || template.length() == 0) {
                return;
            }
            String s = ArgumentMap.substitute(template, new ArgumentMap.ICallback() {
                public String getValue(String name, String type) {
                    if (rec != null) {
                        DataSchema schema = rec.getSchema();
                        int idx = schema.getColumnIndex(name);
                        if (idx >= 0) {
                            return schema.format(schema.getColumnType(idx), rec.getData(idx));
                        }
                    }
                    return m_Context.getParameter(name);
                }
            });
            try {
                m_Writer.write(s);
            } catch (IOException ex) {
                throw new DataException("Can't write data: " + ex, ex);
            }
        }

        private final Writer m_Writer;
        private final PushContext m_Context;
        private final String m_StartData;
        private final String m_StartGroup;
        private final String m_Record;
        private final String m_EndGroup;
        private final String m_EndData;
        private DataRecord m_Last;
    }

    /* ------------------------------ JDBC ------------------------------ */

    /**
     * Inserts the records into a table (JDBC_TableName). Unless JDBC_Exists the table is created
     * (when missing) with a column per field; unless JDBC_Append its rows are deleted first.
     * Values are passed as statement parameters.
     */
    static class JDBCWriter extends StoreWriter implements DataListener {
        JDBCWriter(Connection c, DataStoreGO go, PushContext cxt) {
            m_Connection = c;
            m_Table = cxt.substitute(go.getUserProperty("JDBC_TableName"));
            m_Exists = go.isUserProperty("JDBC_Exists");
            m_Append = go.isUserProperty("JDBC_Append");
            m_AutoCommit = go.isUserProperty("JDBC_AutoCommit");
        }

        DataListener getListener() {
            return this;
        }

        public void startData(IDataSource src) throws DataException {
            m_Schema = src.getSchema();
            try {
                m_Connection.setAutoCommit(m_AutoCommit);
                if (!m_Exists && !tableExists()) {
                    StringBuilder sb = new StringBuilder("CREATE TABLE ").append(m_Table).append(" (");
                    for (int i = 0; i < m_Schema.getColumnCount(); i++) {
                        if (i > 0) {
                            sb.append(", ");
                        }
                        sb.append(quote(m_Schema.getColumnName(i))).append(' ').append(sqlType(m_Schema.getColumnType(i)));
                    }
                    sb.append(')');
                    execute(sb.toString());
                } else if (!m_Append) {
                    execute("DELETE FROM " + m_Table);
                }
                StringBuilder sb = new StringBuilder("INSERT INTO ").append(m_Table).append(" (");
                StringBuilder values = new StringBuilder();
                for (int i = 0; i < m_Schema.getColumnCount(); i++) {
                    if (i > 0) {
                        sb.append(", ");
                        values.append(", ");
                    }
                    sb.append(quote(m_Schema.getColumnName(i)));
                    values.append('?');
                }
                sb.append(") VALUES (").append(values).append(')');
                m_Insert = m_Connection.prepareStatement(sb.toString());
            } catch (SQLException ex) {
                throw new DataException("Can't prepare table " + m_Table + ": " + ex.getMessage(), ex);
            }
        }

        private boolean tableExists() throws SQLException {
            DatabaseMetaData md = m_Connection.getMetaData();
            for (String name : new String[] { m_Table, m_Table.toUpperCase(Locale.ENGLISH), m_Table.toLowerCase(Locale.ENGLISH) }) {
                ResultSet rs = md.getTables(null, null, name, null);
                try {
                    if (rs.next()) {
                        return true;
                    }
                } finally {
                    rs.close();
                }
            }
            return false;
        }

        private void execute(String sql) throws SQLException {
            Statement st = m_Connection.createStatement();
            try {
                st.executeUpdate(sql);
            } finally {
                st.close();
            }
        }

        private static String quote(String name) {
            return "\"" + name.replace("\"", "\"\"") + "\"";
        }

        private static String sqlType(DataType type) {
            switch (type.getTypeId()) {
            case 3:
                return "BOOLEAN";
            case 4:
                return "DATE";
            case 6:
                return "DOUBLE";
            case 8:
                return "BIGINT";
            case 12:
                return "TIME";
            case 13:
                return "TIMESTAMP";
            case 17:
                return "BLOB";
            case 18:
                return "DECIMAL(31,8)";
            default:
                return "VARCHAR(4000)";
            }
        }

        public void startGroup(DataGroup group) {
        }

        public boolean processRecord(DataRecord record) throws DataException {
            try {
                for (int i = 0; i < m_Schema.getColumnCount(); i++) {
                    Object o = record.getData(i);
                    if (o instanceof java.util.Date && !(o instanceof java.sql.Date || o instanceof java.sql.Timestamp
                        || o instanceof java.sql.Time)) {
                        int id = m_Schema.getColumnType(i).getTypeId();
                        long t = ((java.util.Date) o).getTime();
                        o = id == 12 ? new java.sql.Time(t) : id == 13 ? new java.sql.Timestamp(t) : new java.sql.Date(t);
                    }
                    if (o == null) {
                        m_Insert.setNull(i + 1, java.sql.Types.NULL);
                    } else {
                        m_Insert.setObject(i + 1, o);
                    }
                }
                m_Insert.executeUpdate();
                return true;
            } catch (SQLException ex) {
                throw new DataException("Can't insert into " + m_Table + ": " + ex.getMessage(), ex);
            }
        }

        public void endGroup(DataGroup group) {
        }

        public void endData(IDataSource src) throws DataException {
            try {
                if (!m_AutoCommit) {
                    m_Connection.commit();
                }
            } catch (SQLException ex) {
                throw new DataException("Can't commit " + m_Table + ": " + ex.getMessage(), ex);
            }
        }

        void close() throws DataException {
            try {
                if (m_Insert != null) {
                    m_Insert.close();
                }
                m_Connection.close();
            } catch (SQLException ex) {
                m_Log.warn("Can't close the connection of " + m_Table + ": " + ex.getMessage());
            }
        }

        private final Connection m_Connection;
        private final String m_Table;
        private final boolean m_Exists;
        private final boolean m_Append;
        private final boolean m_AutoCommit;
        private DataSchema m_Schema;
        private PreparedStatement m_Insert;
    }

    /* ------------------------------ Java ------------------------------ */

    /**
     * A DataListener class (Java_ClassName) whose bean properties are set from the "Java_" user
     * properties; a DataStore property receives the store. An IDataStore gets the push context.
     */
    static class JavaWriter extends StoreWriter {
        JavaWriter(DataStoreGO go, DataStore store) throws DataException {
            String cls = go.getUserProperty("Java_ClassName");
            try {
                Object bean = Class.forName(cls, true, Thread.currentThread().getContextClassLoader())
                    .getDeclaredConstructor().newInstance();
                m_Listener = (DataListener) bean;
                for (Map.Entry<String, String> e : go.getUserProperties().entrySet()) {
                    if (e.getKey().startsWith("Java_") && !e.getKey().equals("Java_ClassName")) {
                        set(bean, e.getKey().substring(5), e.getValue());
                    }
                }
                for (Method m : bean.getClass().getMethods()) {
                    if (m.getName().startsWith("set") && m.getParameterCount() == 1
                        && m.getParameterTypes()[0] == DataStore.class) {
                        m.invoke(bean, store);
                    }
                }
            } catch (ClassCastException ex) {
                throw new DataException(cls + " is not a DataListener", ex);
            } catch (Exception ex) {
                throw new DataException("Can't create data store " + cls + ": " + ex, ex);
            }
        }

        private static void set(Object bean, String prop, String value) throws Exception {
            String setter = "set" + Character.toUpperCase(prop.charAt(0)) + prop.substring(1);
            for (Method m : bean.getClass().getMethods()) {
                if (!m.getName().equals(setter) || m.getParameterCount() != 1) {
                    continue;
                }
                Class<?> t = m.getParameterTypes()[0];
                if (t == String.class) {
                    m.invoke(bean, value);
                } else if (t == int.class || t == Integer.class) {
                    m.invoke(bean, Integer.valueOf(value.trim()));
                } else if (t == long.class || t == Long.class) {
                    m.invoke(bean, Long.valueOf(value.trim()));
                } else if (t == double.class || t == Double.class) {
                    m.invoke(bean, Double.valueOf(value.trim()));
                } else if (t == boolean.class || t == Boolean.class) {
                    m.invoke(bean, Boolean.valueOf("Yes".equalsIgnoreCase(value) || "true".equalsIgnoreCase(value)));
                } else {
                    continue;
                }
                return;
            }
        }

        DataListener getListener() {
            return m_Listener;
        }

        void close() {
        }

        private final DataListener m_Listener;
    }

    /** Gives an IDataStore the push context before the push. */
    static void setContext(DataListener dl, PushContext cxt) {
        if (dl instanceof IDataStore) {
            ((IDataStore) dl).setContext(cxt);
        }
    }

    private static final Logger m_Log = Logger.getLogger(StoreWriter.class);
}
