package com.alvator.jdbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.alvator.data2.Data2Constants;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.XMLOutputter;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The HTTP JDBC driver against a loopback stand-in of the server's /config and /jdbc commands:
 * connecting, table and column metadata, a prepared query whose parameters are bound into the
 * SQL text that reaches the server, and the null flag of a numeric column read as a number.
 */
public class DriverTest
{
    @Before
    public void start() throws Exception
    {
        m_Server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        m_Server.createContext("/config/server-version", new Reply("text/plain") {
            String answer(String body) { return "8.8"; }
        });
        m_Server.createContext("/jdbc/tables", new Reply("text/xml") {
            String answer(String body) throws Exception {
                Element request = parse(body);
                m_TablePattern = request.getAttributeValue("tableNamePattern");
                return "<tables><table name=\"/fs/sales.ds\"/><table name=\"/fs/stock.ds\"/></tables>";
            }
        });
        m_Server.createContext("/jdbc/columns", new Reply("text/xml") {
            String answer(String body) {
                return "<columns>"
                    + "<column table=\"/fs/sales.ds\" column=\"Region\" type=\"String\" idx=\"1\"/>"
                    + "<column table=\"/fs/sales.ds\" column=\"Units\" type=\"Long\" idx=\"2\"/>"
                    + "</columns>";
            }
        });
        m_Server.createContext("/jdbc/command", new Reply("text/xml") {
            String answer(String body) throws Exception {
                m_SQL = parse(body).getChildText("sql");
                return datasource(m_Rows);
            }
        });
        m_Server.start();
        Class.forName(Driver.class.getName());
        String url = "jdbc:repertoire://127.0.0.1:" + m_Server.getAddress().getPort() + "/";
        m_Connection = DriverManager.getConnection(url, "admin", "sa");
    }

    @After
    public void stop() throws SQLException
    {
        if (m_Connection != null)
            m_Connection.close();
        m_Server.stop(0);
    }

    @Test
    public void connectsAndReportsServerVersion() throws Exception
    {
        DatabaseMetaData md = m_Connection.getMetaData();
        assertEquals("8.8", md.getDatabaseProductVersion());
        assertTrue(md.isReadOnly());
        assertEquals(4, md.getJDBCMajorVersion());
        assertTrue(m_Connection.isWrapperFor(Connection.class));
    }

    @Test
    public void listsTablesFromServer() throws Exception
    {
        ResultSet rs = m_Connection.getMetaData().getTables(null, null, "/fs/%", null);
        assertEquals("/fs/%", m_TablePattern);
        assertTrue(rs.next());
        assertEquals("/fs/sales.ds", rs.getString("TABLE_NAME"));
        assertEquals("TABLE", rs.getString("TABLE_TYPE"));
        assertTrue(rs.next());
        assertEquals("/fs/stock.ds", rs.getString(3));
        assertFalse(rs.next());
    }

    @Test
    public void listsColumnsWithTypes() throws Exception
    {
        ResultSet rs = m_Connection.getMetaData().getColumns(null, null, "/fs/sales.ds", "%");
        assertTrue(rs.next());
        assertEquals("Region", rs.getString("COLUMN_NAME"));
        assertEquals(Types.VARCHAR, rs.getInt("DATA_TYPE"));
        assertEquals(1, rs.getInt("ORDINAL_POSITION"));
        assertTrue(rs.next());
        assertEquals("Units", rs.getString("COLUMN_NAME"));
        assertEquals(Types.BIGINT, rs.getInt("DATA_TYPE"));
        assertFalse(rs.next());
    }

    @Test
    public void preparedQueryBindsParameters() throws Exception
    {
        PreparedStatement ps = m_Connection.prepareStatement(
            "SELECT Region, Units FROM \"/fs/sales.ds\" WHERE Region = ? AND Year = ?");
        ps.setString(1, "O'Brien's");
        ps.setInt(2, 2024);
        ResultSet rs = ps.executeQuery();
        assertEquals("SELECT Region, Units FROM \"/fs/sales.ds\" WHERE Region = 'O''Brien''s' AND Year = 2024", m_SQL);
        assertTrue(rs.next());
        assertEquals("North", rs.getString(1));
        assertEquals(Long.valueOf(12), rs.getObject(2, Long.class));
        assertFalse(rs.next());
        rs.close();
        assertTrue(rs.isClosed());
    }

    @Test
    public void preparedQueryNeedsEveryParameter() throws Exception
    {
        PreparedStatement ps = m_Connection.prepareStatement("SELECT * FROM a WHERE x = ? AND y = '?'");
        try {
            ps.executeQuery();
            fail("unset parameter accepted");
        }
        catch (SQLException expected) {
            // the '?' inside quotes is text, the other one a marker
        }
        ps.setNull(1, Types.VARCHAR);
        ps.executeQuery();
        assertEquals("SELECT * FROM a WHERE x = NULL AND y = '?'", m_SQL);
    }

    @Test
    public void wasNullFollowsTheNumericGetters() throws Exception
    {
        m_Rows = new String[][] { { "South", "" } };
        ResultSet rs = m_Connection.createStatement().executeQuery("SELECT Region, Units FROM \"/fs/sales.ds\"");
        assertTrue(rs.next());
        assertEquals("South", rs.getString(1));
        assertFalse(rs.wasNull());
        assertEquals(0, rs.getInt(2));
        assertTrue(rs.wasNull());
    }

    private static String datasource(String[][] rows) throws Exception
    {
        Element ds = new Element("datasource", Data2Constants.NS_DATASOURCE);
        ds.setAttribute("name", "sales");
        Element schema = new Element("schema", Data2Constants.NS_DATASOURCE);
        schema.addContent(column("Region", "String"));
        schema.addContent(column("Units", "Long"));
        ds.addContent(schema);
        Element data = new Element("data", Data2Constants.NS_DATASOURCE);
        for (String[] row : rows) {
            Element record = new Element("record", Data2Constants.NS_DATASOURCE);
            for (String field : row)
                record.addContent(new Element("field", Data2Constants.NS_DATASOURCE).setText(field));
            data.addContent(record);
        }
        ds.addContent(data);
        return new XMLOutputter().outputString(new Document(ds));
    }

    private static Element column(String name, String type)
    {
        Element e = new Element("column", Data2Constants.NS_DATASOURCE);
        e.setAttribute("name", name);
        e.setAttribute("type", type);
        return e;
    }

    private static Element parse(String body) throws Exception
    {
        return new SAXBuilder().build(new java.io.StringReader(body)).getRootElement();
    }

    private abstract static class Reply implements HttpHandler
    {
        Reply(String contentType)
        {
            m_Type = contentType;
        }

        abstract String answer(String body) throws Exception;

        public void handle(HttpExchange ex) throws IOException
        {
            byte[] out;
            int code = HttpURLConnection.HTTP_OK;
            try {
                out = answer(read(ex.getRequestBody())).getBytes(StandardCharsets.UTF_8);
            }
            catch (Exception e) {
                out = e.toString().getBytes(StandardCharsets.UTF_8);
                code = HttpURLConnection.HTTP_INTERNAL_ERROR;
            }
            ex.getResponseHeaders().set("Content-Type", m_Type);
            ex.sendResponseHeaders(code, out.length);
            OutputStream os = ex.getResponseBody();
            os.write(out);
            os.close();
        }

        private static String read(InputStream in) throws IOException
        {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0)
                baos.write(buf, 0, n);
            return new String(baos.toByteArray(), StandardCharsets.UTF_8);
        }

        private final String m_Type;
    }

    private HttpServer m_Server;
    private Connection m_Connection;
    private volatile String m_TablePattern;
    private volatile String m_SQL;
    private volatile String[][] m_Rows = { { "North", "12" } };
}
