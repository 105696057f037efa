package com.alvator.jdbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.alvator.ers2.ServerHarness;

import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A plain JDBC program with the project's driver against the running server's /jdbc/*: it lists
 * the repository's data sources as tables and runs a SELECT with a WHERE over one of them (a JDBC
 * .ds reading an embedded database); a wrong password is refused at connect.
 */
public class DriverOverHttpTest
{
    @BeforeClass
    public static void start() throws Exception
    {
        String base = ServerHarness.start();
        s_Url = "jdbc:repertoire:" + base.substring("http:".length()) + "/";
        Connection c = DriverManager.getConnection("jdbc:derby:memory:jdbcsales;create=true");
        Statement st = c.createStatement();
        st.executeUpdate("CREATE TABLE SALES (REGION VARCHAR(20), REP VARCHAR(20), UNITS INT)");
        st.executeUpdate("INSERT INTO SALES VALUES ('North', 'Ann', 12), ('South', 'Bob', 7), ('North', 'Cy', 5)");
        c.close();
        ServerHarness.upload("/repository/samples/", "sales.ds", SALES_DS.getBytes(StandardCharsets.UTF_8));
        Class.forName("com.alvator.jdbc.Driver");
    }

    @Test
    public void listsTablesAndSelectsWithWhere() throws Exception
    {
        Connection con = DriverManager.getConnection(s_Url, "admin", "sa");
        try {
            List<String> tables = new ArrayList<String>();
            ResultSet rs = con.getMetaData().getTables(null, null, "%", null);
            while (rs.next())
                tables.add(rs.getString("TABLE_NAME"));
            assertTrue(tables.toString(), tables.contains("/samples/sales.ds"));

            rs = con.createStatement().executeQuery(
                "SELECT REP, UNITS FROM \"/samples/sales.ds\" WHERE REGION = 'North'");
            assertTrue(rs.next());
            assertEquals("Ann", rs.getString(1));
            assertEquals(12, rs.getInt("UNITS"));
            assertTrue(rs.next());
            assertEquals("Cy", rs.getString("REP"));
            assertFalse(rs.next());
        } finally {
            con.close();
        }
    }

    @Test
    public void wrongPasswordRefused() throws Exception
    {
        try {
            DriverManager.getConnection(s_Url, "admin", "wrong").close();
            fail("connected with a wrong password");
        } catch (SQLException expected) {
            assertTrue(expected.getMessage(), expected.getMessage().contains("401"));
        }
    }

    private static String s_Url;

    private static final String SALES_DS = "<ds:datasource xmlns:ds=\"http://www.alvator.com/DataSource\" name=\"sales\" type=\"JDBC\">"
        + "<ds:schema><ds:column name=\"REGION\" type=\"String\"/><ds:column name=\"REP\" type=\"String\"/>"
        + "<ds:column name=\"UNITS\" type=\"Long\"/></ds:schema>"
        + "<ds:jdbc type=\"Driver\" driver=\"org.apache.derby.jdbc.EmbeddedDriver\" url=\"jdbc:derby:memory:jdbcsales\"/>"
        + "<ds:sql>SELECT REGION, REP, UNITS FROM SALES</ds:sql></ds:datasource>";
}
