package com.alvator.sql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class SQLRunnerTest
{
    @Before
    public void open() throws SQLException
    {
        m_Connection = DriverManager.getConnection("jdbc:derby:memory:t;create=true");
    }

    @After
    public void close() throws SQLException
    {
        m_Connection.close();
        try {
            DriverManager.getConnection("jdbc:derby:memory:t;drop=true");
        }
        catch (SQLException expected) {
            // Derby reports a dropped database with an exception.
        }
    }

    @Test
    public void runsScript() throws Exception
    {
        String script =
            "-- a small test script\n"
            + "CREATE TABLE people (\n"
            + "  id INT NOT NULL PRIMARY KEY,\n"
            + "  name VARCHAR(40)\n"
            + ");\n"
            + "INSERT INTO people VALUES (1, 'Ann');\n"
            + "INSERT INTO people VALUES (2, 'Bob; not -- a comment');\n"
            + "/* block comment; with a semicolon */\n"
            + "INSERT INTO people VALUES (3, 'O''Neil')\n";

        SQLRunner.execute(m_Connection,
                          new ByteArrayInputStream(script.getBytes(StandardCharsets.UTF_8)), null);

        Statement st = m_Connection.createStatement();
        ResultSet rs = st.executeQuery("SELECT id, name FROM people ORDER BY id");
        assertTrue(rs.next());
        assertEquals(1, rs.getInt(1));
        assertEquals("Ann", rs.getString(2));
        assertTrue(rs.next());
        assertEquals("Bob; not -- a comment", rs.getString(2));
        assertTrue(rs.next());
        assertEquals("O'Neil", rs.getString(2));
        assertFalse(rs.next());
        st.close();
    }

    @Test(expected = SQLException.class)
    public void reportsBadStatement() throws Exception
    {
        String script = "CREATE TABLE t1 (id INT);\nINSERT INTO nowhere VALUES (1);\n";
        SQLRunner.execute(m_Connection,
                          new ByteArrayInputStream(script.getBytes(StandardCharsets.UTF_8)), null);
    }

    private Connection m_Connection;
}
