package com.alvator.ers2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alvator.arch.Elixir;
import com.alvator.data2.DataSourceManager;
import com.alvator.report2.IPipelineFactory;
import com.alvator.report2.engine.Pipeline;
import com.alvator.report2.engine.RMLSource;
import com.alvator.report2.engine.StreamedResult;
import com.alvator.report2.raw.ReportLoader;
import com.alvator.v2.repository.Repository;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The server's REST servlets over loopback: /repository/* (list, upload, rename, delete),
 * /content/* attributes of a file on a DB file system, /group/*, /config/*, /log/file/*,
 * /tasks/*, /query/*, /glint/* (page count and a PNG page of a Glint file rendered from a report),
 * /remote/remote.jnlp and /ext/class-map.xml.
 */
public class RestServletsTest
{
    @BeforeClass
    public static void start() throws Exception
    {
        ServerHarness.start();
    }

    @Test
    public void repositoryUploadListRenameDelete() throws Exception
    {
        ServerHarness.upload("/repository/samples/", "notes.txt", "first notes".getBytes(StandardCharsets.UTF_8));
        assertTrue(ServerHarness.get("/repository/samples/?mode=xml").contains("notes.txt"));
        assertEquals("first notes", ServerHarness.get("/repository/samples/notes.txt"));
        assertEquals(200, call("POST", "/repository/samples/notes.txt?action=rename&to=memo.txt", null).code);
        String list = ServerHarness.get("/repository/samples/?mode=xml");
        assertTrue(list, list.contains("memo.txt") && !list.contains("notes.txt"));
        assertEquals(200, call("DELETE", "/repository/samples/memo.txt", null).code);
        assertFalse(ServerHarness.get("/repository/samples/?mode=xml").contains("memo.txt"));
        assertEquals(404, ServerHarness.status("GET", "/repository/samples/memo.txt"));
    }

    @Test
    public void archiveOfMissingFolderIsNotFound() throws Exception
    {
        assertEquals(404, ServerHarness.status("GET", "/repository-archive/no-such-folder"));
    }

    @Test
    public void contentAttributesOfDbFile() throws Exception
    {
        String form = "action=Create&type=dbfs&display=content&config=store%3Dlocal&group=2";
        assertEquals(302, call("POST", "/tool/admin/filesystem.html", form).code);
        ServerHarness.upload("/repository/content/", "sheet.txt", "rows".getBytes(StandardCharsets.UTF_8));
        String props = ServerHarness.get("/content/content/sheet.txt?mode=properties");
        assertTrue(props, props.contains("<file path=\"/content/sheet.txt\"") && props.contains("<accesscontrollist>"));
        String xml = "<file><attributes><attribute name=\"Region\">North</attribute></attributes></file>";
        assertEquals(200, call("POST", "/content/content/sheet.txt?mode=properties", xml).code);
        props = ServerHarness.get("/content/content/sheet.txt?mode=properties");
        assertTrue(props, props.contains("name=\"Region\"") && props.contains(">North</attribute>"));
        assertEquals(200, call("DELETE", "/content/content/sheet.txt?mode=properties&delete=Region", null).code);
        assertFalse(ServerHarness.get("/content/content/sheet.txt?mode=properties").contains("Region"));
        assertEquals(400, ServerHarness.status("GET", "/content/content/none.txt?mode=properties"));
    }

    @Test
    public void propertiesPageAddButtonOfNameWithApostrophe() throws Exception
    {
        String form = "action=Create&type=dbfs&display=letters&config=store%3Dlocal&group=2";
        assertEquals(302, call("POST", "/tool/admin/filesystem.html", form).code);
        ServerHarness.upload("/repository/letters/", "it's.txt", "rows".getBytes(StandardCharsets.UTF_8));
        String html = ServerHarness.get("/repository/letters/it%27s.txt?mode=properties&view=html");
        assertTrue(html, html.contains("window.location='/repository/letters/it"));
        assertFalse(html, html.contains("window.location='/repository/letters/it's"));
    }

    @Test
    public void groupsOverRest() throws Exception
    {
        assertEquals(200, call("PUT", "/group/auditors", "<group/>").code);
        assertTrue(ServerHarness.get("/group/").contains("name=\"auditors\""));
        assertEquals(200, call("DELETE", "/group/auditors", null).code);
        assertFalse(ServerHarness.get("/group/").contains("name=\"auditors\""));
    }

    @Test
    public void nonAdminGetsNoOtherGroupOrUserAndCompactsNothing() throws Exception
    {
        assertEquals(200, call("PUT", "/user/iris", "<user password=\"Iris1234\"><group id=\"2\"/></user>").code);
        String iris = ServerHarness.login("iris", "Iris1234");
        assertEquals(401, ServerHarness.call("GET", "/group/admin", null, null, iris).code);
        assertEquals(401, ServerHarness.call("GET", "/user/admin", null, null, iris).code);
        assertEquals(403, ServerHarness.call("POST", "/repository/?mode=compact", null, null, iris).code);
    }

    @Test
    public void fileSystemUpdateThroughFolderPath() throws Exception
    {
        String form = "action=Create&type=dbfs&display=ledger&config=store%3Dlocal&group=2";
        assertEquals(302, call("POST", "/tool/admin/filesystem.html", form).code);
        assertEquals(200, call("PUT", "/repository/ledger/?action=update&mode=filesystem", "<filesystem display-name=\"ledgers\"/>").code);
        assertTrue(ServerHarness.get("/query/filesystems").contains("display-name=\"ledgers\""));
    }

    @Test
    public void storeFolderRedirectsToItsIndex() throws Exception
    {
        String name = "shelf" + System.nanoTime();
        File dir = new File(System.getProperty("java.io.tmpdir"), "EmbeddedJetty/store/" + name);
        assertTrue(dir.mkdirs());
        dir.deleteOnExit();
        File index = new File(dir, "index.html");
        Files.write(index.toPath(), "<p>shelf</p>".getBytes(StandardCharsets.UTF_8));
        index.deleteOnExit();
        ServerHarness.Reply r = call("GET", "/tool/store/" + name, null);
        assertEquals(302, r.code);
        assertTrue(r.header("Location"), r.header("Location").endsWith("/tool/store/" + name + "/index.html"));
    }

    @Test
    public void configLogsTasksQueries() throws Exception
    {
        assertEquals("1.0", ServerHarness.get("/config/server-version"));
        // the configured limits never rise above the runtime's (unlicensed default) counts
        assertEquals("1", call("POST", "/config/render-limit?value=4", null).text());
        assertEquals("2", call("POST", "/config/queue-limit?value=2", null).text());
        assertEquals("2", ServerHarness.get("/config/queue-limit"));
        assertEquals(400, call("POST", "/config/queue-limit?value=x", null).code);

        assertTrue(ServerHarness.get("/log/file").contains("<file name=\"derby.log\""));
        assertTrue(ServerHarness.get("/log/file/derby.log").contains("Booting Derby"));
        assertEquals(404, ServerHarness.status("GET", "/log/file/none.log"));
        assertEquals(200, call("PUT", "/user/hank", "<user password=\"Hank1234\"><group id=\"2\"/></user>").code);
        String hank = ServerHarness.login("hank", "Hank1234");
        assertEquals(401, ServerHarness.call("GET", "/log/file/derby.log", null, null, hank).code);

        assertTrue(ServerHarness.get("/tasks/").startsWith("<?xml"));
        assertTrue(ServerHarness.get("/query/users").contains("<user id=\"1\" name=\"admin\""));
        assertTrue(ServerHarness.get("/query/filesystems").contains("display-name=\"samples\""));
        assertTrue(ServerHarness.get("/query/mime-types").contains("application/pdf"));
    }

    @Test
    public void reportParamsQueryResolvesLookups() throws Exception
    {
        ServerHarness.upload("/repository/samples/", "cities.properties", "ann=Paris\nbob=Rome\n".getBytes(StandardCharsets.UTF_8));
        ServerHarness.upload("/repository/samples/", "cities.ds", ("<ds:datasource xmlns:ds=\"http://www.alvator.com/DataSource\" name=\"cities\""
            + " type=\"Properties\"><ds:properties url=\"repository:/samples/cities.properties\"/></ds:datasource>").getBytes(StandardCharsets.UTF_8));
        String rml = ServerHarness.titleReport("Cities").replace("<metadata version=\"2\"/>\n", "<metadata version=\"2\"/>\n"
            + "<parameters><param key=\"who\" enabled=\"Yes\">${who#lookup(cities,Key)#[first]}</param></parameters>\n"
            + "<datasource name=\"cities\" datasource-name=\"/samples/cities.ds\"/>\n");
        ServerHarness.upload("/repository/samples/", "cities.rml", rml.getBytes(StandardCharsets.UTF_8));
        String xml = ServerHarness.get("/query/repository/samples/cities.rml?mode=params");
        assertTrue(xml, xml.contains("<type>choice(ann,bob)</type>"));
        assertTrue(xml, xml.contains("<value>ann</value>"));
    }

    @Test
    public void glintPageCountAndPng() throws Exception
    {
        ServerHarness.upload("/repository/samples/", "hello.rml", ServerHarness.titleReport("Quarterly Glint Title").getBytes(StandardCharsets.UTF_8));
        ServerHarness.upload("/repository/samples/", "hello.glint", renderGlint("/samples/hello.rml"));
        assertEquals("1", ServerHarness.get("/glint/samples/hello.glint?mode=page-count"));
        ServerHarness.Reply r = call("GET", "/glint/samples/hello.glint?page=1", null);
        assertEquals(200, r.code);
        assertEquals("image/png", r.header("Content-Type"));
        assertTrue(ImageIO.read(new ByteArrayInputStream(r.body)).getWidth() > 100);
        assertEquals(404, ServerHarness.status("GET", "/glint/samples/none.glint?mode=page-count"));
        // the repository tree's viewer page, not the dashboard's glint image, answers its link
        String page = ServerHarness.get("/tool/glint?glint=/samples/hello.glint");
        assertTrue(page, page.contains("src=\"/glint/samples/hello.glint?page=1\""));
    }

    @Test
    public void remoteJnlpAndExtensionClassMap() throws Exception
    {
        ServerHarness.Reply r = call("GET", "/remote/remote.jnlp", null);
        assertEquals("application/x-java-jnlp-file;charset=UTF-8", r.header("Content-Type"));
        String jnlp = r.text();
        assertTrue(jnlp, jnlp.contains("codebase=\"" + ServerHarness.start() + "/jnlp/\""));
        assertTrue(jnlp, jnlp.contains("<argument>-user</argument><argument>admin</argument>"));
        assertTrue(ServerHarness.get("/ext/class-map.xml").contains("<folder name=\"ext\""));
        assertEquals(404, ServerHarness.status("GET", "/ext/other.xml"));
    }

    /** Renders the report to Glint with the pipeline the server registered. */
    private static byte[] renderGlint(String path) throws Exception
    {
        Repository repository = Elixir.get(Repository.class);
        Map<String, String> props = new HashMap<String, String>();
        props.put("mime-type", "application/x-glint");
        Pipeline pipeline = Elixir.get(IPipelineFactory.class).newPipeline(props);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            pipeline.process(new RMLSource(ReportLoader.readRML(repository.getFile(path), false),
                Elixir.get(DataSourceManager.class)), new StreamedResult(baos, "application/x-glint"));
        } finally {
            pipeline.dispose();
        }
        return baos.toByteArray();
    }

    static ServerHarness.Reply call(String method, String path, String body) throws Exception
    {
        String type = body == null ? null : body.startsWith("<") ? "text/xml" : "application/x-www-form-urlencoded";
        return ServerHarness.call(method, path, type, body == null ? null : body.getBytes(StandardCharsets.UTF_8),
                                  ServerHarness.cookie());
    }
}
