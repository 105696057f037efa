package com.alvator.web.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alvator.adhoc.report.export.pagedhtml.NavigationList;
import com.alvator.ers2.ServerHarness;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The server's repository tree, file manager and search pages: every script, style sheet and
 * image they load is served, and the file manager's forms, posted as its script posts them, make
 * a folder and copy, rename, move and delete a file.
 */
public class RepositoryPagesWebTest
{
    @BeforeClass
    public static void start() throws Exception
    {
        ServerHarness.start();
        ServerHarness.upload("/repository/samples/", "pages.txt", "pages".getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void servesWhatThePagesLoad() throws Exception
    {
        List<String> pages = new ArrayList<String>();
        pages.add("/tool/repository");
        pages.add("/tool/repository/samples");
        pages.add("/tool/tree.html");
        pages.add("/tool/file?left=/samples&right=/samples");
        pages.add("/repository/samples?view=html");
        for (String page : new String[] { "search", "admin" }) {
            ServerHarness.Reply r = ServerHarness.call("GET", "/search-pages/?page=" + page, null, null, ServerHarness.cookie());
            pages.add(r.header("Location").replaceFirst("^https?://[^/]+", ""));
        }
        pages.add(NavigationList.rootPath() + "navigationFrame.html");

        List<String> loaded = new ArrayList<String>();
        loaded.add(NavigationList.rootPath() + "naviFrame.js");
        Pattern p = Pattern.compile("<(?:script|img|link)[^>]*?(?:src|href)=\"([^\"]+)\"");
        for (String page : pages) {
            String html = ServerHarness.get(page);
            assertFalse(page, html.contains("Page not found"));
            Matcher m = p.matcher(html);
            while (m.find())
                loaded.add(m.group(1));
        }
        assertTrue(loaded.toString(), loaded.contains("/tool/script/jquery-1.4.4.min.js")
            && loaded.contains("/tool/script/prototype.js") && loaded.contains("/img/folder.gif"));
        for (String url : loaded) {
            ServerHarness.Reply r = ServerHarness.call("GET", url, null, null, ServerHarness.cookie());
            // a path that nothing serves gets the server's "Page not found" page, with 200
            assertEquals(url, 200, r.code);
            assertTrue(url, r.body.length > 0 && !r.text().contains("Page not found"));
        }
    }

    @Test
    public void fileManagerFormsActOnTheChosenFiles() throws Exception
    {
        String ret = "&ret=" + URLEncoder.encode("/tool/file?left=/samples", "UTF-8");
        post("/tool/file/samples", "mode=newdir&theDir=fm-a" + ret);
        post("/tool/file/samples", "mode=newdir&theDir=fm-b" + ret);
        ServerHarness.upload("/repository/samples/fm-a/", "one.txt", "one".getBytes(StandardCharsets.UTF_8));

        post("/tool/file/samples/fm-a", "mode=copy&other=/samples/fm-b&choice=one.txt" + ret);
        post("/tool/file/samples/fm-b", "mode=rename&oldName=one.txt&newName=two" + ret);
        assertEquals("one", ServerHarness.get("/repository/samples/fm-b/two.txt"));
        post("/tool/file/samples/fm-b", "mode=move&other=/samples/fm-a&choice=two.txt" + ret);
        assertEquals("one", ServerHarness.get("/repository/samples/fm-a/two.txt"));
        assertEquals(404, ServerHarness.status("GET", "/repository/samples/fm-b/two.txt"));

        post("/tool/file/samples/fm-a", "mode=delete&choice=one.txt&choice=two.txt" + ret);
        String listing = ServerHarness.get("/tool/file?left=/samples/fm-a&right=/samples/fm-b");
        assertFalse(listing, listing.contains("one.txt") || listing.contains("two.txt"));
    }

    @Test
    public void fileManagerOpensAFolderWithAnAmpersand() throws Exception
    {
        post("/tool/file/samples", "mode=newdir&theDir=" + URLEncoder.encode("r&d", "UTF-8")
            + "&ret=" + URLEncoder.encode("/tool/file?left=/samples", "UTF-8"));
        ServerHarness.upload("/repository/samples/r%26d/", "plan.txt", "plan".getBytes(StandardCharsets.UTF_8));

        String page = ServerHarness.get("/tool/file?left=" + URLEncoder.encode("/samples/r&d", "UTF-8") + "&right=/samples");
        assertTrue(page, page.contains("plan.txt"));
        assertTrue(page, page.contains("fileContinue('/tool/repository/samples/r%26d')"));
        page = ServerHarness.get("/tool/file?full=" + URLEncoder.encode("/samples/r&d", "UTF-8"));
        assertTrue(page, page.contains("plan.txt"));
    }

    @Test
    public void poolCheckClosesThePool() throws Exception
    {
        String pool = "<connection-pool name=\"tool-pool-check\" driver=\"org.apache.derby.jdbc.EmbeddedDriver\""
            + " url=\"jdbc:derby:memory:toolpool;create=true\" min-size=\"1\" max-size=\"2\"/>";
        ServerHarness.upload("/repository/samples/", "check.pool", pool.getBytes(StandardCharsets.UTF_8));
        int before = poolThreads();
        ServerHarness.get("/tool/pool?pool=/samples/check.pool");
        // the pool's helper threads end once the checked pool is closed
        long end = System.currentTimeMillis() + 10000;
        while (poolThreads() > before && System.currentTimeMillis() < end)
            Thread.sleep(100);
        assertEquals(before, poolThreads());
    }

    private static int poolThreads()
    {
        int n = 0;
        for (Thread t : Thread.getAllStackTraces().keySet())
            if (t.isAlive() && t.getName().startsWith("C3P0PooledConnectionPoolManager"))
                n++;
        return n;
    }

    /** One form post that the file manager answers with its redirect back to the page. */
    private static void post(String path, String form) throws Exception
    {
        ServerHarness.Reply r = ServerHarness.call("POST", path, "application/x-www-form-urlencoded",
            form.getBytes(StandardCharsets.UTF_8), ServerHarness.cookie());
        assertEquals(path + " " + form + ": " + r.text(), 302, r.code);
    }
}
