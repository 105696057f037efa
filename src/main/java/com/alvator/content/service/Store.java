/*
 * Represents one JDBC-backed content store and runs its start-up. Settings arrive through setters
 * or a Properties object. start then builds the database URL from URL plus schema name, loads the
 * driver, creates the schema from a bundled SQL script when the NODE table is missing, picks the
 * vendor- and version-specific SQLMap, and registers with the content manager. Root-node methods
 * each build a fresh NodeAccessObject and pass null as the parent. Connections are opened per call
 * through DriverManager and belong to the caller.
 */
package com.alvator.content.service;

import com.alvator.arch.Elixir;
import com.alvator.content.Node;
import com.alvator.content.persist.AccessException;
import com.alvator.content.persist.AccessObject;
import com.alvator.content.persist.NodeAccessObject;
import com.alvator.content.persist.SQLMap;
import com.alvator.data2.ArgumentMap;
import com.alvator.sql.SQLRunner;
import com.alvator.util.StringUtil;
import com.alvator.util.VariableSubstitution;
import com.alvator.util.base64.Base64Encoder;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.management.ManagementFactory;
import java.security.MessageDigest;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.apache.log4j.Logger;

public class Store implements StoreMBean
{
    private static final Logger m_Log = Logger.getLogger(Store.class);

    /**
     * Shared by every Store and filled once by the static initializer. initDB reads it with keys
     * of the form vendor.version.propertystart and vendor.version.createdb.
     */
    private static Properties m_SQLDef = new Properties();

    public Store()
    {
    }

    /**
     * User name and password are set only when UserName is not empty by StringUtil.isEmpty.
     * Otherwise both stay unset, and getConnection then connects with the URL alone.
     */
    public Store(Properties prop)
    {
        setName(prop.getProperty("Name"));
        setDatabaseVendor(prop.getProperty("DatabaseVendor"));
        setDatabaseVersion(prop.getProperty("DatabaseVersion"));
        setDriverClass(prop.getProperty("DriverClass"));
        setSchemaName(prop.getProperty("SchemaName"));
        setURL(prop.getProperty("URL"));

        String username = prop.getProperty("UserName");
        if(!StringUtil.isEmpty(username))
        {
            setUserName(username);
            setPassword(prop.getProperty("Password"));
        }
    }

    /**
     * Finds top-level nodes (null parent) with this name. With duplicates it logs a warning and
     * returns the first, and with no match it returns null.
     */
    public Node getRootNode(String name) throws AccessException
    {
        NodeAccessObject nao = new NodeAccessObject(this);
        List<Node> list = nao.findChildren(null, name);
        if (list.size() > 1)
        {
            m_Log.warn("There are more than one root node of the same name in the store, "
                            + name + ", " + getURL() + ", return the first in the list");
        }
        if (list.size() > 0)
        {
            return list.get(0);
        }
        return null;
    }

    /**
     * Saving with a null parent is what makes the node a root that getRootNode and listRootNodes
     * can find.
     */
    public void setRootNode(Node node) throws AccessException
    {
        NodeAccessObject nao = new NodeAccessObject(this);
        nao.save(null, node);
    }

    public List<Node> listRootNodes() throws AccessException
    {
        NodeAccessObject nao = new NodeAccessObject(this);
        return nao.findChildren(null);
    }

    /**
     * Deletes by each node's id. An AccessException from one node stops the loop at that node.
     */
    public void deleteRootNodes(List<Node> nodes) throws AccessException
    {
        NodeAccessObject nao = new NodeAccessObject(this);
        for(Node node : nodes)
        {
            nao.deleteAll(node.getID());
        }
    }

    @Override
    public void start()
    {
        prepareParameters();
        
        m_DBURL = addSlash(m_URL);
        assert(m_SchemaName != null);
        m_DBURL = m_DBURL + m_SchemaName;
        init();
    }

    @Override
    public void stop()
    {
    }

    /**
     * The same vendor.version key used by initDB selects the SQLMap. Any failure, from the driver,
     * the database or the SQL map, is logged and stop is called. In that case the store is not
     * registered and m_SQLMap may stay null.
     */
    private void init()
    {
        String name = m_VariableSubstitution.substitute("${DatabaseVendor}.${DatabaseVersion}");
        
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        try
        {
            // Initialising the driver class through the context class loader lets it register with
            // DriverManager, which getConnection relies on.
            Class.forName(getDriverClass(), true, cl);
            initDB();
            m_SQLMap = SQLMap.getSQLMap(name);
            registerWithContent();
        }
        catch (Exception e)
        {
            m_Log.error("Store not available due to JDBC driver issue " + getName(), e);
            stop();
        }
    }

    /**
     * Values for ${...} placeholders. elixir.home falls back to the absolute path of the working
     * directory when the system property is unset.
     */
    private void prepareParameters()
    {
        // Prepare datasource specific parameters
        Map<String,String> map = new HashMap<String,String>();
        map.put("elixir.home", System.getProperty("elixir.home", new File(".").getAbsolutePath()));
        map.put("DatabaseVendor", getDatabaseVendor());
        map.put("DatabaseVersion", getDatabaseVersion());
        
        m_VariableSubstitution = new VariableSubstitution(map);
    }

    // Register store with Content Manager
    private void registerWithContent()
    {
        MBeanServer server = ManagementFactory.getPlatformMBeanServer();
        try
        {
            server.invoke(
                    new ObjectName(m_ContentOwnerName),
                    "addStore",
                    new Object[] {m_Name, this},
                    new String[] {"java.lang.String", "com.alvator.content.service.Store"});
        }
        catch (Exception e)
        {
            m_Log.warn("Store unable to register with Content, " + e.getMessage());

            try
            {
                ContentManager cm = Elixir.get(ContentManager.class);
                if(cm != null)
                    cm.addStore(getName(), this);
            }
            catch (Throwable t)
            {
                m_Log.warn("Unable to register with Elixir, " + t.getMessage());
            }
        }
    }

    @Override
    public String getName()
    {
        return m_Name;
    }

    @Override
    public void setName(String name)
    {
        m_Name = name;
    }

    @Override
    public String getUserName()
    {
        return m_User;
    }

    @Override
    public void setUserName(String user)
    {
        m_User = user;
    }

    @Override
    public String getPassword()
    {
        return m_Password;
    }

    @Override
    public void setPassword(String password)
    {
        m_Password = password;
    }

    @Override
    public String getURL()
    {
        return m_URL;
    }

    @Override
    public void setURL(String url)
    {
        m_URL = url;
    }

    @Override
    public void setSchemaName(String name)
    {
        m_SchemaName = name;
    }

    @Override
    public String getSchemaName()
    {
        return m_SchemaName;
    }

    @Override
    public String getDatabaseVendor()
    {
        return m_DatabaseVendor;
    }

    @Override
    public void setDatabaseVendor(String databaseVendor)
    {
        m_DatabaseVendor = databaseVendor;
    }

    @Override
    public String getDatabaseVersion()
    {
        return m_DatabaseVersion;
    }

    @Override
    public void setDatabaseVersion(String databaseVersion)
    {
        m_DatabaseVersion = databaseVersion;
    }
    
    @Override
    public String getDriverClass()
    {
        return m_DriverClass;
    }

    @Override
    public void setDriverClass(String driverclass)
    {
        m_DriverClass = driverclass;
    }

    /**
     * Returns the Base64 text of the MD5 digest of pass's UTF-8 bytes. This is a one-way digest,
     * so equal inputs give equal output and the value cannot be turned back into pass. The 16-byte
     * digest encodes to 24 characters. A null pass ends up wrapped in the thrown Exception.
     */
    public String encrypt(String pass) throws Exception
    {
        try
        {
            MessageDigest md = null;
            md = MessageDigest.getInstance("MD5");
            md.update(pass.getBytes("UTF-8"));

            byte[] raw = md.digest();
            return Base64Encoder.encode(raw).trim();
        }
        catch (Exception ex)
        {
            throw new Exception("Error in encryption: " + ex, ex);
        }
    }

    public Connection getConnection(boolean autocommit) throws SQLException
    {
        return getConnection(autocommit, null);
    }

    /**
     * properties is appended to m_DBURL with no separator, so the caller supplies any delimiter;
     * null means the plain URL. start must have run, since m_DBURL is built there. The debug line
     * logs m_DBURL without the appended properties. The caller must close the returned connection.
     */
    public Connection getConnection(boolean autocommit, String properties) throws SQLException
    {
        try
        {
            String url = m_DBURL;
            if(properties != null)
            {
                url = url + properties;
            }
            
            m_Log.debug(m_DBURL);
            Connection conn = null;
            if (!StringUtil.isEmpty(getUserName()))
            {
                conn = DriverManager.getConnection(url, getUserName(), getPassword());
            }
            else
            {
                conn = DriverManager.getConnection(url);
            }
            conn.setAutoCommit(autocommit);
            return conn;
        }
        catch (SQLException e)
        {
            throw e;
        }
    }

    // ............................................................................
    @Override
    public String getSQLScript(String name)
    {
        return m_SQLMap.getSQLScript(name);
    }

    // ............................................................................
    public static class StoreCallBack implements ArgumentMap.ICallback
    {
        @Override
        public String getValue(String name, String type)
        {
            return System.getProperty(name);
        }
    }

    /**
     * True only when initDB ran the creation script during this start; stays false when NODE
     * already existed.
     */
    protected boolean m_InitDB;

    private void initDB() throws IOException
    {

        Connection connection = null;
        try
        {
            String key = m_VariableSubstitution.substitute("${DatabaseVendor}.${DatabaseVersion}");
            // Both sqldef entries must exist for the key, since a missing one is concatenated as
            // the text null.
            connection = getConnection(true, m_SQLDef.getProperty(key+".propertystart")+ m_SQLDef.getProperty(key+".createdb"));
            // The NODE table is the marker that the schema exists. When it is absent,
            // store.<vendor>.<version>.sql is loaded from the classpath and run through SQLRunner.
            if (!doesTableExist(connection, null, "NODE"))
            {
                String initsql = "/com/alvator/content/config/db/store." + getDatabaseVendor() + "." + getDatabaseVersion() + ".sql";
                m_Log.info("Initialized Store DB: " + initsql);
                InputStream is = getClass().getResourceAsStream(initsql);
                assert(is != null);
                SQLRunner.execute(connection, is, new StoreCallBack());
                m_InitDB = true;
            }
            else
            {
                m_Log.debug("Generate Table exists");
            }
        }
        catch (SQLException e)
        {
            m_Log.error("SQL Exception " + e.getMessage(), e);
            throw new IOException("Store database initialization failed", e);
        }
        finally
        {
            AccessObject.close(connection);
        }
    }
    
    /**
     * The name is matched as given, so a database that stores identifiers in another case may
     * report NODE as missing. An SQLException is logged and counted as absent, which makes initDB
     * run the creation script.
     */
    private boolean doesTableExist(Connection connection, String cat, String table)
    {
        boolean hasElement = false;
        try
        {
            DatabaseMetaData dma = connection.getMetaData();
            if (dma != null)
            {
                ResultSet rs = dma.getTables(cat, null, table, new String[] { "TABLE" });
                hasElement = rs.next();
                rs.close();
            }
        }
        catch (SQLException e)
        {
            m_Log.error("Table not exist in Database " + table);
        }
        return hasElement;
    }

    /**
     * Opens a fresh autocommit connection and reads the driver name to prove the link works. Any
     * SQLException gives false, and the connection is closed on both paths.
     */
    @Override
    public boolean testConnection()
    {
        Connection connection = null;
        try
        {
            connection = getConnection(true);
            DatabaseMetaData dma = connection.getMetaData();
            dma.getDriverName();
            return true;
        }
        catch (SQLException ignore)
        {
            return false;
        }
        finally
        {
            AccessObject.close(connection);
        }
    }

    /**
     * Runs once at class load. An IOException while reading is only logged, which leaves m_SQLDef
     * empty so later lookups return null.
     */
    static
    {
        try
        {
            InputStream is = Store.class.getResourceAsStream("/com/alvator/content/config/db/sqldef.properties");
            assert(is != null);
            try
            {
                m_SQLDef.load(is);
            }
            finally
            {
                is.close();
            }
        }
        catch (IOException e)
        {
            m_Log.error("Load properties error, " + e.getMessage(), e);
        }
    }

    /**
     * Appends a slash only when one is missing: host/ stays host/, while host becomes host/.
     */
    private String addSlash(String value)
    {
        if (value.endsWith("/"))
        {
            return value;
        }
        else
        {
            return value + "/";
        }
    }

    // ...........................................................................
    private String m_ContentOwnerName = "ContentManager:name=ContentManager";
    private String m_Name;
    private String m_SchemaName;
    private String m_User;
    private String m_Password;
    private String m_URL;
    /**
     * Full JDBC URL built by start from m_URL and m_SchemaName. getConnection uses this, not
     * m_URL.
     */
    private String m_DBURL;
    private String m_DriverClass;
    private String m_DatabaseVendor;
    private String m_DatabaseVersion;
    /**
     * Assigned by init only after the driver and database steps succeed. getSQLScript delegates to
     * it.
     */
    private SQLMap m_SQLMap;
    private VariableSubstitution m_VariableSubstitution;
}

// EOF //
