package com.alvator.ers2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.alvator.ers2.model.ERSTargetExportUtil;
import com.alvator.ers2.model.ERSTargetImportUtil;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The admin pages of the server, as the admin's browser uses them: listing and editing users,
 * groups, file systems, targets and MIME types, and the database schema check against the
 * schemas shipped in config/db/schema. A plain user is refused the admin pages. A failed export
 * or import of the target configuration is reported as such, and the export leaves out the grant
 * of a deleted user.
 */
public class AdminPagesTest
{
    @BeforeClass
    public static void start() throws Exception
    {
        ServerHarness.start();
    }

    @Test
    public void usersListedCreatedDisabledDeleted() throws Exception
    {
        assertEquals("/tool/admin/users.html", form("/tool/admin/user.html", "action", "Create", "name", "gina", "pass", "Gina1234", "group", "2"));
        assertTrue(page("/tool/admin/users.html").contains("gina"));
        String id = attr(ServerHarness.get("/user/gina"), "id");
        String cookie = ServerHarness.login("gina", "Gina1234");
        assertEquals(401, ServerHarness.call("GET", "/tool/admin/users.html", null, null, cookie).code);

        assertEquals("/tool/admin/users.html", form("/tool/admin/user.html", "action", "Save", "id", id, "name", "gina", "group", "2"));
        assertTrue(page("/tool/admin/user.html?id=" + id).contains("name=\"enabled\" type=\"checkbox\""));
        assertTrue(ServerHarness.get("/user/gina").contains("enabled=\"no\""));

        assertEquals("/tool/admin/users.html", form("/tool/admin/user.html", "action", "Delete", "id", id));
        assertFalse(page("/tool/admin/users.html").contains("gina"));
    }

    @Test
    public void plainUserCannotPostToAdminPages() throws Exception
    {
        assertEquals("/tool/admin/users.html", form("/tool/admin/user.html", "action", "Create", "name", "hank", "pass", "Hank1234", "group", "2"));
        String cookie = ServerHarness.login("hank", "Hank1234");
        ServerHarness.Reply r = ServerHarness.call("POST", "/tool/admin/group.html", "application/x-www-form-urlencoded",
            "action=Create&name=team".getBytes(StandardCharsets.UTF_8), cookie);
        assertEquals(401, r.code);
        assertFalse(ServerHarness.get("/group/").contains("name=\"team\""));
    }

    @Test
    public void deletingAMissingUserGoesBackToTheList() throws Exception
    {
        assertEquals("/tool/admin/users.html", form("/tool/admin/user.html", "action", "Delete", "id", "9999"));
    }

    @Test
    public void errorPagesSayWhatIsWrong() throws Exception
    {
        String next = form("/tool/admin/user.html", "action", "Create", "name", "", "pass", "Ivy12345");
        assertEquals("/error.html?id=userdatamissing", next);
        String p = page(next);
        assertTrue(p, p.contains("The user name or the password is missing"));

        next = form("/tool/admin/user.html", "action", "Create", "name", "ivy", "pass", "   ");
        assertEquals("/error.html?id=passwordvalidatecode1&advice=1", next);
        p = page(next);
        assertTrue(p, p.contains("its minimum length is 1."));
    }

    @Test
    public void groupsListedCreatedRenamed() throws Exception
    {
        assertEquals("/tool/admin/groups.html", form("/tool/admin/group.html", "action", "Create", "name", "sales"));
        assertTrue(page("/tool/admin/groups.html").contains("sales"));
        String id = attr(ServerHarness.get("/group/sales"), "id");
        assertEquals("/error.html?id=groupexists", form("/tool/admin/group.html", "action", "Create", "name", "sales"));
        assertEquals("/tool/admin/groups.html", form("/tool/admin/group.html", "action", "Save", "id", id, "name", "marketing"));
        assertTrue(page("/tool/admin/group.html?id=" + id).contains("value=\"marketing\""));
        assertTrue(ServerHarness.get("/group/").contains("name=\"marketing\""));
    }

    @Test
    public void fileSystemsListedAndCreated() throws Exception
    {
        assertTrue(page("/tool/admin/filesystems.html").contains("samples"));
        File dir = new File(ServerHarness.home(), "reports");
        dir.mkdirs();
        assertEquals("/tool/admin/filesystems.html", form("/tool/admin/filesystem.html",
            "action", "Create", "type", "local", "display", "reports", "config", dir.getAbsolutePath(), "group", "2"));
        assertEquals("/error.html?id=fsexists", form("/tool/admin/filesystem.html",
            "action", "Create", "type", "local", "display", "reports", "config", dir.getAbsolutePath()));
        assertTrue(page("/tool/admin/filesystems.html").contains("reports"));
        assertTrue(ServerHarness.get("/repository/?mode=xml").contains("displayName=\"reports\""));
    }

    @Test
    public void targetsListedAndCreated() throws Exception
    {
        assertTrue(page("/tool/admin/target.html?target-class=com.alvator.ers2.target.FileTarget").contains("param-value-of-dir"));
        String next = form("/tool/admin/target.html", "action", "Save", "target-class", "com.alvator.ers2.target.FileTarget",
            "name", "archive", "enabled", "on", "param-value-of-dir", ServerHarness.home().getAbsolutePath(),
            "param-value-of-filename", "out.pdf", "param-value-of-overwrite", "true", "param-value-of-mime-type", "application/pdf");
        assertTrue(next, next.startsWith("/tool/admin/targets.html#"));
        String list = page("/tool/admin/targets.html");
        assertTrue(list, list.contains("archive"));
    }

    @Test
    public void targetPageNamesAnInvalidTargetId() throws Exception
    {
        String p = page("/tool/admin/target.html?target-id=abc");
        assertTrue(p, p.contains("Invalid target ID: abc"));
    }

    @Test
    public void mimeTypesAddedDisabledDeleted() throws Exception
    {
        assertEquals("/tool/admin/mimetypes.html", form("/tool/admin/mimetypes.html", "action", "Create", "new-type", "application/x-test", "new-type-enabled", "on"));
        assertTrue(ServerHarness.get("/query/mime-types").contains("application/x-test"));
        form("/tool/admin/mimetypes.html", "action", "Disable", "selected-type", "application/x-test");
        assertTrue(page("/tool/admin/mimetypes.html").contains("application/x-test"));
        assertFalse(ServerHarness.get("/query/mime-types").contains("application/x-test"));
        form("/tool/admin/mimetypes.html", "action", "Delete", "selected-type", "application/x-test");
        assertFalse(page("/tool/admin/mimetypes.html").contains("application/x-test"));
    }

    @Test
    public void databaseSchemasMatchTheShippedOnes() throws Exception
    {
        String p = page("/tool/admin/dbschema.html?current-schema=yes");
        for (String db : new String[] { "system", "dbfs", "quartz" })
            assertTrue(p, p.matches("(?s).*<h3 >\\s*" + db + "\\s*</h3>\\s*No change.*"));
    }

    @Test
    public void exportFailsWhenItsStreamCannotBeWritten() throws Exception
    {
        OutputStream broken = new OutputStream()
        {
            @Override
            public void write(int b) throws IOException
            {
                throw new IOException("disk full");
            }
        };
        try {
            new ERSTargetExportUtil(broken).export();
            fail("export succeeded");
        } catch (IOException expected) {
        }
    }

    @Test
    public void exportLeavesOutTheGrantOfADeletedUser() throws Exception
    {
        assertEquals("/tool/admin/users.html", form("/tool/admin/user.html", "action", "Create", "name", "jill", "pass", "Jill1234", "group", "2"));
        String id = attr(ServerHarness.get("/user/jill"), "id");
        form("/tool/admin/target-access-control.html", "action", "GrantUserTargetAccess", "user-id", id, "target-name", "*", "policy-enabled", "on");
        assertEquals("/tool/admin/users.html", form("/tool/admin/user.html", "action", "Delete", "id", id));
        ServerHarness.Reply r = ServerHarness.call("POST", "/tool/admin/targets/export?action=Export", "application/x-www-form-urlencoded",
            new byte[0], ServerHarness.cookie());
        assertEquals(r.text(), 200, r.code);
        assertTrue(r.text(), r.text().contains("<ers:roles />"));
    }

    @Test
    public void importRefusesAConfigWithoutItsRoles() throws Exception
    {
        String xml = "<ers:elixir-report-server xmlns:ers=\"" + ERSTargetImportUtil.ERS_NAMESPACE_URI + "\">"
            + "<ers:mime-types/><ers:targets/></ers:elixir-report-server>";
        String body = "--b\r\nContent-Disposition: form-data; name=\"file\"; filename=\"ERS2-Config.xml\"\r\n\r\n" + xml + "\r\n--b--\r\n";
        ServerHarness.Reply r = ServerHarness.call("POST", "/tool/admin/targets/import?action=Import", "multipart/form-data; boundary=b",
            body.getBytes(StandardCharsets.UTF_8), ServerHarness.cookie());
        assertEquals(r.text(), 302, r.code);
        assertTrue(r.header("Location"), r.header("Location").endsWith("/error.html?id=filenotreadable"));
    }

    private static String page(String path) throws Exception
    {
        String html = ServerHarness.get(path);
        return html.substring(html.indexOf("<div class=\"page\">"));
    }

    /** Posts the form fields (name, value, ...); returns the page the server redirects to. */
    private static String form(String path, String... fields) throws Exception
    {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < fields.length; i += 2)
            sb.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        ServerHarness.Reply r = ServerHarness.call("POST", path, "application/x-www-form-urlencoded",
            sb.toString().getBytes(StandardCharsets.UTF_8), ServerHarness.cookie());
        assertEquals(r.text(), 302, r.code);
        String location = r.header("Location");
        return location.substring(location.indexOf('/', location.indexOf("//") + 2));
    }

    private static String attr(String xml, String name)
    {
        Matcher m = Pattern.compile(name + "=\"([^\"]*)\"").matcher(xml);
        assertTrue(xml, m.find());
        return m.group(1);
    }
}
