package com.alvator.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alvator.ers2.ServerHarness;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Data over the web, with secure row/column filtering switched on (elx.secure.rowcol): a JDBC
 * .ds in the repository served by /data/* as XML, CSV and XLS and its inferred schema, and a
 * row/column rule stored through /secure/data/* hiding rows and a column from one user only; the
 * data tool page of the shipped sample, shown as a table by its stylesheet; a connection pool
 * definition verified through /pool/*.
 */
public class DataWebTest
{
    @BeforeClass
    public static void start() throws Exception
    {
        System.setProperty("elx.secure.rowcol", "true");
        ServerHarness.start();
        Connection c = DriverManager.getConnection("jdbc:derby:memory:websales;create=true");
        Statement st = c.createStatement();
        st.executeUpdate("CREATE TABLE SALES (REGION VARCHAR(20), REP VARCHAR(20), UNITS INT)");
        st.executeUpdate("INSERT INTO SALES VALUES ('North', 'Ann', 12), ('South', 'Bob', 7), ('North', 'Cy', 5)");
        c.close();
        ServerHarness.upload("/repository/samples/", "sales.ds", SALES_DS.getBytes(StandardCharsets.UTF_8));
        for (String user : new String[] { "ivy", "jack" })
            put("/user/" + user, "<user password=\"Pass1234\"><group id=\"2\"/></user>");
    }

    @Test
    public void recordsAsXmlCsvXlsAndInferredSchema() throws Exception
    {
        String xml = ServerHarness.get("/data/samples/sales.ds");
        assertTrue(xml, xml.contains("<ds:column name=\"UNITS\" type=\"Long\" />"));
        assertTrue(xml, xml.contains("<ds:record><ds:field>South</ds:field><ds:field>Bob</ds:field><ds:field>7</ds:field></ds:record>"));
        assertEquals("REGION,REP,UNITS\nNorth,Ann,12\nSouth,Bob,7\nNorth,Cy,5\n",
                     ServerHarness.get("/data/samples/sales.ds?mime-type=text/csv").replace("\r\n", "\n"));

        ServerHarness.Reply xls = ServerHarness.call("GET", "/data/samples/sales.ds?mime-type=application/vnd.ms-excel",
                                                     null, null, ServerHarness.cookie());
        assertEquals(200, xls.code);
        Sheet sheet = new HSSFWorkbook(new ByteArrayInputStream(xls.body)).getSheetAt(0);
        assertEquals("REP", sheet.getRow(0).getCell(1).getStringCellValue());
        assertEquals("Cy", sheet.getRow(3).getCell(1).getStringCellValue());

        String schema = ServerHarness.get("/data/samples/sales.ds?mode=infer");
        assertTrue(schema, schema.contains("<ds:column name=\"REGION\" type=\"String\" />"));
        assertFalse(schema, schema.contains("<ds:record>"));

        assertEquals(501, ServerHarness.status("GET", "/data/samples/sales.ds?mime-type=application/pdf"));
        assertEquals(404, ServerHarness.status("GET", "/data/samples/none.ds"));
    }

    @Test
    public void rowColumnRuleHidesFromOneUserOnly() throws Exception
    {
        // besides ivy's rule on this source: one for ivy on all sources, one for all users on another source
        ServerHarness.post("/secure/data/rowcol", "text/xml", ("<datarowcol><rowcol path=\"/samples/sales.ds\" "
            + "username=\"ivy\" row=\"REGION=South\" col=\"REP\"/><rowcol path=\"*\" username=\"ivy\" row=\"\" "
            + "col=\"UNITS\"/><rowcol path=\"/samples/other.ds\" username=\"*\" row=\"REGION=South\" col=\"\"/>"
            + "</datarowcol>").getBytes(StandardCharsets.UTF_8));
        String rules = ServerHarness.get("/secure/data/rowcol");
        assertTrue(rules, rules.contains("secure=\"true\"") && rules.contains("username=\"ivy\" row=\"REGION=South\" col=\"REP\""));

        assertEquals("REGION,REP,UNITS\nNorth,,\nNorth,,\n", csvAs("ivy"));
        assertEquals("REGION,REP,UNITS\nNorth,Ann,12\nSouth,Bob,7\nNorth,Cy,5\n", csvAs("jack"));

        // the same rule list without them removes the rules
        ServerHarness.post("/secure/data/rowcol", "text/xml", "<datarowcol/>".getBytes(StandardCharsets.UTF_8));
        assertFalse(ServerHarness.get("/secure/data/rowcol").contains("ivy"));
        assertEquals("REGION,REP,UNITS\nNorth,Ann,12\nSouth,Bob,7\nNorth,Cy,5\n", csvAs("ivy"));
    }

    @Test
    public void toolPageOfShippedSampleRendersAsTable() throws Exception
    {
        String data = ServerHarness.get("/tool/data?datasource=/samples/people.ds");
        assertTrue(data, data.contains("<?xml-stylesheet href=\"/style/ensemble.xsl\""));
        StringWriter html = new StringWriter();
        TransformerFactory.newInstance().newTransformer(new StreamSource(new StringReader(ServerHarness.get("/style/ensemble.xsl"))))
            .transform(new StreamSource(new StringReader(data)), new StreamResult(html));
        assertTrue(html.toString(), html.toString().matches("(?s).*<th>name</th>\\s*<th>city</th>.*<td>Bob Baker</td>\\s*<td>Denver</td>.*"));
    }

    @Test
    public void poolDefinitionVerified() throws Exception
    {
        assertEquals(200, verifyPool("jdbc:derby:memory:websales"));
        assertEquals(400, verifyPool("jdbc:derby:memory:nosuchdb"));
    }

    private static int verifyPool(String url) throws Exception
    {
        String pool = "<connection-pool driver=\"org.apache.derby.jdbc.EmbeddedDriver\" url=\"" + url + "\" max-size=\"2\"/>";
        return ServerHarness.call("POST", "/pool/?mode=verify", "text/xml", pool.getBytes(StandardCharsets.UTF_8),
                                  ServerHarness.cookie()).code;
    }

    private static String csvAs(String user) throws Exception
    {
        String cookie = ServerHarness.login(user, "Pass1234");
        ServerHarness.Reply r = ServerHarness.call("GET", "/data/samples/sales.ds?mime-type=text/csv", null, null, cookie);
        assertEquals(r.text(), 200, r.code);
        return r.text().replace("\r\n", "\n");
    }

    private static void put(String path, String xml) throws Exception
    {
        ServerHarness.Reply r = ServerHarness.call("PUT", path, "text/xml", xml.getBytes(StandardCharsets.UTF_8), ServerHarness.cookie());
        assertEquals(r.text(), 200, r.code);
    }

    /** As the designer saves it: the connection, the query and the schema inferred from it. */
    static final String SALES_DS = "<ds:datasource xmlns:ds=\"http://www.alvator.com/DataSource\" name=\"sales\" type=\"JDBC\">"
        + "<ds:schema><ds:column name=\"REGION\" type=\"String\"/><ds:column name=\"REP\" type=\"String\"/>"
        + "<ds:column name=\"UNITS\" type=\"Long\"/></ds:schema>"
        + "<ds:jdbc type=\"Driver\" driver=\"org.apache.derby.jdbc.EmbeddedDriver\" url=\"jdbc:derby:memory:websales\"/>"
        + "<ds:sql>SELECT REGION, REP, UNITS FROM SALES</ds:sql></ds:datasource>";
}
