package com.alvator.ers2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.alvator.arch.Elixir;
import com.alvator.arch.licence.ILicenceHolder;
import com.alvator.arch.licence.LicenceHolder;
import com.alvator.ers2.db.DBManager;
import com.alvator.ers2.db.DBSchema;
import com.alvator.ers2.db.DBSchemaDiff;
import com.alvator.ers2.db.RepertoireDBInstaller;
import com.alvator.ers2.security.db.DBUserRoleLoginModule;
import com.alvator.security.SimpleCallbackHandler;

import java.io.File;
import java.io.StringReader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.security.auth.Subject;
import javax.security.auth.login.LoginException;

import org.jdom2.input.SAXBuilder;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The server's database installer creates the system, dbfs and quartz Derby databases from the
 * SQL shipped in home/config/db, in a temporary home; the system database's login module then
 * accepts the default admin user and refuses a wrong password. The schema diff used to check an
 * installed database against the shipped schema is tried on a small table as well.
 */
public class DBInstallerTest
{
    private static final String[] DBS = { "system", "dbfs", "quartz" };

    @ClassRule
    public static TemporaryFolder s_Temp = new TemporaryFolder();

    @BeforeClass
    public static void install() throws Exception
    {
        File home = s_Temp.newFolder("home");
        s_DbDir = new File(home, "db");
        s_OldHome = System.getProperty(Elixir.HOME_PROPERTY);
        s_OldDb = System.getProperty(Elixir.DB_PROPERTY);
        System.setProperty(Elixir.HOME_PROPERTY, home.getAbsolutePath());
        System.setProperty(Elixir.DB_PROPERTY, s_DbDir.getAbsolutePath());
        System.setProperty("derby.stream.error.file", new File(home, "derby.log").getAbsolutePath());
        Class.forName("org.apache.derby.jdbc.EmbeddedDriver");

        // as Main.installDB does it
        RepertoireDBInstaller installer = new RepertoireDBInstaller(s_DbDir, shippedSQL());
        s_Missing = installer.findMissingDBs();
        s_Installed = installer.installMissingDBs();
        installer.upgrade();
        s_MissingAfter = installer.findMissingDBs();

        // the login module reads the licence's user cap through the registered holder; with no
        // licence file there is no cap
        Elixir.register(ILicenceHolder.class, LicenceHolder.class);
    }

    @AfterClass
    public static void shutdown()
    {
        for (String db : DBS) {
            try {
                DriverManager.getConnection(DBManager.getDBURL(db) + ";shutdown=true");
            }
            catch (SQLException expected) {
                // Derby reports a shut down database with an exception.
            }
        }
        restore(Elixir.HOME_PROPERTY, s_OldHome);
        restore(Elixir.DB_PROPERTY, s_OldDb);
    }

    private static void restore(String key, String value)
    {
        if (value == null)
            System.clearProperty(key);
        else
            System.setProperty(key, value);
    }

    @Test
    public void createsTheThreeDatabases() throws Exception
    {
        Set<String> all = new HashSet<String>(Arrays.asList(DBS));
        assertEquals(all, s_Missing);
        assertEquals(all, s_Installed);
        assertTrue(s_MissingAfter.isEmpty());
        for (String db : DBS) {
            assertTrue(db, new File(s_DbDir, db).isDirectory());
        }
    }

    @Test
    public void systemDatabaseHoldsTheAdminUser() throws Exception
    {
        Connection conn = DriverManager.getConnection(DBManager.getDBURL("system"));
        try {
            Statement st = conn.createStatement();
            ResultSet rs = st.executeQuery("SELECT id, enabled FROM repertoire.users WHERE name='admin'");
            assertTrue(rs.next());
            assertEquals(1, rs.getInt(1));
            assertEquals(1, rs.getInt(2));
            rs.close();
            st.close();
        }
        finally {
            conn.close();
        }
    }

    @Test
    public void quartzAndDbfsDatabasesHaveTables() throws Exception
    {
        for (String db : new String[] { "dbfs", "quartz" }) {
            Connection conn = DriverManager.getConnection(DBManager.getDBURL(db));
            try {
                ResultSet rs = conn.getMetaData().getTables(null, null, "%", new String[] { "TABLE" });
                assertTrue(db + " has no table", rs.next());
                rs.close();
            }
            finally {
                conn.close();
            }
        }
    }

    @Test
    public void loginAcceptsDefaultAdmin() throws Exception
    {
        assertTrue(login("admin", "sa"));
    }

    @Test
    public void loginRefusesWrongPassword() throws Exception
    {
        assertFalse(login("admin", "wrong"));
    }

    @Test
    public void loginRefusesUnknownUser() throws Exception
    {
        assertFalse(login("nobody", "sa"));
    }

    @Test
    public void schemaDiffComparesColumnsAfterAnInsertedOne() throws Exception
    {
        // the real table has NOTE inserted before NAME, whose size also differs from the expected
        DBSchema real = schema(column("ID", 10) + column("NOTE", 100) + column("NAME", 80));
        DBSchema expected = schema(column("ID", 10) + column("NAME", 50));
        List<String> found = new ArrayList<String>();
        for (DBSchemaDiff d : real.diff(expected)) {
            found.add(d.getType() + " " + d.getExpectedValue() + " " + d.getRealValue());
        }
        assertEquals(Arrays.asList("COLUMN_ADDED  NOTE", "COLUMN_SIZE_CHANGED VARCHAR(50) VARCHAR(80)"), found);
    }

    private static String column(String name, int size)
    {
        return "<ds:column name=\"" + name + "\" type=\"12\" type-name=\"VARCHAR\" size=\"" + size + "\"/>";
    }

    private static DBSchema schema(String columns) throws Exception
    {
        return new DBSchema(new SAXBuilder().build(new StringReader(
            "<ds:metadata xmlns:ds=\"http://www.alvator.com/DataSource\"><ds:table catalog=\"\" schema=\"S\" "
            + "name=\"T\" type=\"TABLE\">" + columns + "</ds:table></ds:metadata>")));
    }

    private static boolean login(String name, String password)
    {
        DBUserRoleLoginModule module = new DBUserRoleLoginModule();
        module.initialize(new Subject(), new SimpleCallbackHandler(name, password),
                          new HashMap<String, Object>(), new HashMap<String, Object>());
        try {
            return module.login();
        }
        catch (LoginException ex) {
            return false;
        }
    }

    /**
     * The SQL scripts shipped with the server; tests run from the repository root.
     */
    private static File shippedSQL()
    {
        File dir = new File("home/config/db");
        if (!dir.isDirectory()) {
            fail("shipped SQL folder home/config/db not found from " + new File(".").getAbsolutePath());
        }
        return dir;
    }

    private static String s_OldHome;
    private static String s_OldDb;
    private static File s_DbDir;
    private static Set<String> s_Missing;
    private static Set<String> s_Installed;
    private static Set<String> s_MissingAfter;
}
