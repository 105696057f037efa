package com.alvator.sql;

import com.alvator.arch.VersionInfo;
import com.alvator.data2.ArgumentMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Runs SQL scripts over a JDBC connection, or into an embedded Derby database kept in a folder.
 * <p>
 * A script is a sequence of statements, each ended by a semicolon; the text after the last
 * semicolon, if not blank, is one more statement. Line comments ("--" to the end of the line) and
 * block comments ("/* ... *&#47;") are dropped. Semicolons and comment marks inside quoted text
 * ('...' or "...") belong to the statement. COMMIT and ROLLBACK statements commit or roll back
 * the connection. When a callback is given, the ${name} placeholders of
 * each statement are replaced through it before the statement runs.
 */
public class SQLRunner
{
    /**
     * Runs the script file into the embedded Derby database in dbDir, creating the database when
     * it does not exist yet. The statements are committed together; on an error the open work is
     * rolled back and the SQLException names the failing statement.
     *
     * @param callback supplies placeholder values; null leaves the statements as written
     */
    public static void execute(File dbDir, File script, ArgumentMap.ICallback callback)
        throws SQLException, IOException
    {
        InputStream is = new FileInputStream(script);
        try {
            Connection c = DriverManager.getConnection(getDerbyURL(dbDir) + ";create=true");
            try {
                m_Log.debug("Running " + script + " into " + dbDir);
                c.setAutoCommit(false);
                execute(c, is, callback);
            }
            finally {
                c.close();
            }
        }
        finally {
            is.close();
        }
    }

    /**
     * Runs the script read from is (UTF-8) over the connection, which stays open. On a connection
     * without auto-commit the statements are committed at the end and rolled back on an error.
     * The stream is not closed.
     *
     * @param callback supplies placeholder values; null leaves the statements as written
     */
    public static void execute(Connection c, InputStream is, ArgumentMap.ICallback callback)
        throws SQLException, IOException
    {
        List<String> statements = split(read(new InputStreamReader(is, StandardCharsets.UTF_8)));
        boolean autoCommit = c.getAutoCommit();
        Statement st = c.createStatement();
        String sql = null;
        try {
            for (String s: statements) {
                sql = (callback == null) ? s : ArgumentMap.substitute(s, callback);
                m_Log.debug("SQL: " + sql);
                // COMMIT and ROLLBACK are tool commands for Derby, not SQL; they act on the
                // connection instead.
                if (sql.equalsIgnoreCase("commit")) {
                    if (!autoCommit)
                        c.commit();
                }
                else if (sql.equalsIgnoreCase("rollback")) {
                    if (!autoCommit)
                        c.rollback();
                }
                else
                    st.execute(sql);
            }
            if (!autoCommit)
                c.commit();
        }
        catch (SQLException ex) {
            if (!autoCommit) {
                try {
                    c.rollback();
                }
                catch (SQLException ignore) {
                    // The original error is the one reported.
                }
            }
            throw new SQLException(ex.getMessage() + " [statement: " + sql + "]",
                                   ex.getSQLState(), ex.getErrorCode(), ex);
        }
        finally {
            st.close();
        }
    }

    /**
     * Reads the version row of the embedded Derby database in dbDir: the query's first row gives
     * major, minor and (when count is 3) patch, in its first count columns. A version column left
     * unread is 0. Returns null when the query gives no row.
     */
    public static VersionInfo getVersion(File dbDir, String query, int count)
        throws SQLException
    {
        Connection c = DriverManager.getConnection(getDerbyURL(dbDir));
        try {
            Statement st = c.createStatement();
            try {
                ResultSet rs = st.executeQuery(query);
                if (!rs.next())
                    return null;
                int[] v = new int[3];
                for (int i = 0; i < count && i < v.length; i++)
                    v[i] = rs.getInt(i + 1);
                rs.close();
                return new VersionInfo(v[0], v[1], v[2]);
            }
            finally {
                st.close();
            }
        }
        finally {
            c.close();
        }
    }

    /**
     * The Derby URL of a database folder; backslashes become forward slashes, so C:\db\system
     * gives jdbc:derby:C:/db/system.
     */
    private static String getDerbyURL(File dbDir)
    {
        String path = dbDir.getAbsolutePath();
        if ('\\' == File.separatorChar)
            path = path.replace('\\', '/');
        return "jdbc:derby:" + path;
    }

    private static String read(Reader r)
        throws IOException
    {
        StringBuilder sb = new StringBuilder();
        char[] buf = new char[4096];
        int n;
        while ((n = r.read(buf)) > 0)
            sb.append(buf, 0, n);
        return sb.toString();
    }

    /**
     * Splits a script into its statements, without the separating semicolons and the comments.
     * Blank statements are left out.
     */
    static List<String> split(String script)
    {
        List<String> ret = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        int len = script.length();
        int i = 0;
        while (i < len) {
            char ch = script.charAt(i);
            char next = (i + 1 < len) ? script.charAt(i + 1) : 0;
            if (ch == '\'' || ch == '"') {
                // Quoted text is copied whole; a doubled quote stays inside it.
                int end = i + 1;
                while (end < len) {
                    if (script.charAt(end) == ch) {
                        if (end + 1 < len && script.charAt(end + 1) == ch)
                            end += 2;
                        else
                            break;
                    }
                    else
                        end++;
                }
                end = Math.min(end + 1, len);
                sb.append(script, i, end);
                i = end;
            }
            else if (ch == '-' && next == '-') {
                // Line comment: skipped up to the line end, which is kept.
                while (i < len && script.charAt(i) != '\n')
                    i++;
            }
            else if (ch == '/' && next == '*') {
                int end = script.indexOf("*/", i + 2);
                i = (end < 0) ? len : end + 2;
                sb.append(' ');
            }
            else if (ch == ';') {
                addStatement(ret, sb);
                i++;
            }
            else {
                sb.append(ch);
                i++;
            }
        }
        addStatement(ret, sb);
        return ret;
    }

    private static void addStatement(List<String> list, StringBuilder sb)
    {
        String s = sb.toString().trim();
        if (s.length() > 0)
            list.add(s);
        sb.setLength(0);
    }

    private static final Logger m_Log = Logger.getLogger(SQLRunner.class);
}
