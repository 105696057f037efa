package com.alvator.web.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alvator.arch.Elixir;
import com.alvator.ers2.ServerHarness;
import com.alvator.jetty.IJettyLauncher;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.Repository;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.servlet.ServletHandler;

import org.junit.BeforeClass;
import org.junit.Test;
import org.pdfbox.pdmodel.PDDocument;
import org.pdfbox.util.PDFTextStripper;

/**
 * The server's /report/* renders a report of the repository to the caller: a GET with the report
 * parameters in the query, and a POST of a render request whose parameters and data source
 * aliases the report takes, each answer a PDF holding the report's text and its data.
 * /report/* itself stays behind its licence check (no licence here: 403), so the requests reach
 * ReportEngine's rendering behind that check: over HTTP, through the server's security handler,
 * at /behind/report/*, mapped beside /report/* in the server's servlet handler.
 */
public class ReportEngineTest
{
    @BeforeClass
    public static void setUp() throws Exception
    {
        ServerHarness.start();
        upload("people.properties", "ann=Paris\nbob=Rome\n");
        upload("others.properties", "cid=Oslo\n");
        upload("people.ds", ds("people"));
        upload("others.ds", ds("others"));
        upload("people.rml", RML);
        Object launcher = Elixir.get(IJettyLauncher.class);
        Field f = launcher.getClass().getDeclaredField("m_ServletHandler");
        f.setAccessible(true);
        ((ServletHandler) f.get(launcher)).addServletWithMapping(BehindLicenceCheck.class, "/behind/report/*");
    }

    /** ReportEngine's doGet and doPost from behind their licence check on. */
    public static class BehindLicenceCheck extends HttpServlet
    {
        @Override
        protected void service(HttpServletRequest request, HttpServletResponse response)
            throws ServletException
        {
            String report = request.getPathInfo();
            FileObject fo = ((Repository) Elixir.get(Repository.class)).getFile(report);
            try {
                Method m = ReportEngine.class.getDeclaredMethod("POST".equals(request.getMethod())
                    ? "postRenderRML" : "renderRML", HttpServletRequest.class, HttpServletResponse.class,
                    String.class, FileObject.class);
                m.setAccessible(true);
                m.invoke(new ReportEngine(), request, response, report, fo);
            } catch (InvocationTargetException ex) {
                throw new ServletException(ex.getCause());
            } catch (ReflectiveOperationException ex) {
                throw new ServletException(ex);
            }
        }
    }

    private static void upload(String name, String text) throws Exception
    {
        ServerHarness.upload("/repository/samples/", name, text.getBytes(StandardCharsets.UTF_8));
    }

    private static String ds(String name)
    {
        return "<ds:datasource xmlns:ds=\"http://www.alvator.com/DataSource\" name=\"" + name + "\" type=\"Properties\">"
            + "<ds:properties url=\"repository:/samples/" + name + ".properties\"/></ds:datasource>";
    }

    /** The text of a PDF reply. */
    private static String pdfText(ServerHarness.Reply r) throws Exception
    {
        assertEquals(r.text(), 200, r.code);
        assertEquals("application/pdf", r.header("Content-Type"));
        assertTrue(r.text().startsWith("%PDF"));
        PDDocument doc = PDDocument.load(new ByteArrayInputStream(r.body));
        try {
            return new PDFTextStripper().getText(doc);
        } finally {
            doc.close();
        }
    }

    @Test
    public void getRendersThePdfWithTheQueryParameters() throws Exception
    {
        ServerHarness.Reply r = ServerHarness.call("GET", "/behind/report/samples/people.rml?mime-type=application/pdf&who=Ann",
                                                   null, null, ServerHarness.cookie());
        String text = pdfText(r);
        assertTrue(text, text.contains("People for Ann"));
        assertTrue(text, text.contains("bob") && text.contains("Rome"));
        assertTrue(r.header("Content-Disposition"), r.header("Content-Disposition").contains("people.pdf"));
    }

    @Test
    public void postRendersWithTheRequestParametersAndAliases() throws Exception
    {
        String request = "<request mime-type=\"application/pdf\">"
            + "<parameters><param name=\"who\">Bob</param><param name=\"elx.filename\">mine.pdf</param></parameters>"
            + "<aliases><alias name=\"people\">/samples/others.ds</alias></aliases></request>";
        ServerHarness.Reply r = ServerHarness.call("POST", "/behind/report/samples/people.rml", "text/xml",
                                                   request.getBytes(StandardCharsets.UTF_8), ServerHarness.cookie());
        String text = pdfText(r);
        assertTrue(text, text.contains("People for Bob"));
        assertTrue(text, text.contains("Oslo") && !text.contains("Rome"));
        assertTrue(r.header("Content-Disposition"), r.header("Content-Disposition").contains("mine.pdf"));
    }

    @Test
    public void reportServletKeepsItsLicenceCheck() throws Exception
    {
        ServerHarness.Reply r = ServerHarness.call("GET", "/report/samples/people.rml?mime-type=application/pdf",
                                                   null, null, ServerHarness.cookie());
        assertEquals(403, r.code);
        assertTrue(r.text(), r.text().contains("Not licensed: Report"));
    }

    private static String field(String name, int left, String source)
    {
        return "<field name=\"" + name + "\" left=\"" + left + "\" top=\"0\" width=\"4000\" height=\"400\">"
            + source + "</field>\n";
    }

    private static final String RML = ""
        + "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
        + "<report>\n"
        + "<metadata version=\"2\"/>\n"
        + "<page-setup name=\"Default\" paper=\"A4\" page-width=\"11906\" page-height=\"16838\" orientation=\"Portrait\""
        + " horizontal-page-count=\"1\" column-count=\"1\" column-spacing=\"0\""
        + " margin-top=\"720\" margin-left=\"720\" margin-bottom=\"720\" margin-right=\"720\"/>\n"
        + "<parameters><param xml:space=\"preserve\" key=\"who\" enabled=\"Yes\">nobody</param></parameters>\n"
        + "<datasource name=\"people\" datasource-name=\"/samples/people.ds\"/>\n"
        + "<section name=\"Main\" page-setup-ref=\"Default\" data-source=\"people\">\n"
        + "<section-header height=\"600\">\n"
        + field("title", 0, "<control-source type=\"Literal\">People for ${who}</control-source>")
        + "</section-header>\n"
        + "<detail height=\"400\">\n"
        + field("key", 0, "<control-source type=\"Field\" field=\"Key\"/>")
        + field("value", 4500, "<control-source type=\"Field\" field=\"Value\"/>")
        + "</detail>\n"
        + "</section>\n"
        + "<section-invocation section=\"Main\" data-source=\"people\" enabled=\"Yes\"/>\n"
        + "</report>\n";
}
