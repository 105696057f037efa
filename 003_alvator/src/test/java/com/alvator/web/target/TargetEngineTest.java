package com.alvator.web.target;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alvator.ers2.ServerHarness;
import com.alvator.ers2.target.FileTarget;
import com.alvator.ers2.db.TargetAccessControl;
import com.alvator.ers2.db.TargetManagement;
import com.alvator.ers2.db.User;
import com.alvator.ers2.db.UserManagement;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.BitSet;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The server's /target/* renders a report to a delivery target for the users the target access
 * rules allow: a file target granted to one user writes the report there for that user and for
 * the admin, and is refused to a user without a grant.
 */
public class TargetEngineTest
{
    private static File s_Out;

    @BeforeClass
    public static void setUp() throws Exception
    {
        ServerHarness.start();
        File samples = new File(ServerHarness.home(), "samples");
        Files.write(new File(samples, "hello.rml").toPath(), RML.getBytes(StandardCharsets.UTF_8));
        s_Out = new File(ServerHarness.home(), "out");

        FileTarget target = new FileTarget();
        target.setName("files");
        target.setEnabled(true);
        target.setProperty("dir", s_Out.getAbsolutePath());
        target.setProperty("filename", "${name}");
        target.setProperty("overwrite", "true");
        target.setProperty("mime-type", "${mime-type}");
        TargetManagement.addTarget(target);

        BitSet everyone = new BitSet();
        everyone.set(2); // the "*" group, which may read the samples folder
        int carol = 0;
        for (String name : new String[] { "bob", "carol" }) {
            User u = new User();
            u.name = name;
            u.pass = "pw-" + name;
            carol = UserManagement.createUser(u, everyone);
        }
        // a user's grant names the user by id
        TargetManagement.addAccessControlPolicy(new TargetAccessControl(
            TargetAccessControl.USER_ENTRY, String.valueOf(carol), "files", true));
    }

    private static ServerHarness.Reply render(String cookie, String file) throws Exception
    {
        String request = "<request report=\"/samples/hello.rml\"><target-parameters>"
            + "<param name=\"mime-type\">text/html</param><param name=\"name\">" + file + "</param>"
            + "</target-parameters></request>";
        return ServerHarness.call("POST", "/target/files", "text/xml",
                                  request.getBytes(StandardCharsets.UTF_8), cookie);
    }

    @Test
    public void grantedUserRendersToTheTarget() throws Exception
    {
        String cookie = ServerHarness.login("carol", "pw-carol");
        assertNotNull(cookie);
        ServerHarness.Reply r = render(cookie, "carol.html");
        assertEquals(r.text(), 200, r.code);
        File out = new File(s_Out, "carol.html");
        assertTrue(out.isFile());
        String html = new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
        assertTrue(html, html.contains("Target Test Title"));

        assertEquals(200, render(ServerHarness.cookie(), "admin.html").code);
        assertTrue(new File(s_Out, "admin.html").isFile());
    }

    @Test
    public void userWithoutGrantIsRefused() throws Exception
    {
        String cookie = ServerHarness.login("bob", "pw-bob");
        assertNotNull(cookie);
        ServerHarness.Reply r = render(cookie, "bob.html");
        assertEquals(r.text(), 404, r.code);
        assertFalse(new File(s_Out, "bob.html").exists());
    }

    private static final String RML = ""
        + "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
        + "<report>\n"
        + "  <metadata version=\"2\"/>\n"
        + "  <page-setup name=\"Default\" paper=\"A4\" page-width=\"11906\" page-height=\"16838\" orientation=\"Portrait\"\n"
        + "      horizontal-page-count=\"1\" column-count=\"1\" column-spacing=\"0\"\n"
        + "      margin-top=\"720\" margin-left=\"720\" margin-bottom=\"720\" margin-right=\"720\"/>\n"
        + "  <section name=\"Main\" page-setup-ref=\"Default\">\n"
        + "    <section-header height=\"800\">\n"
        + "      <field name=\"title\" left=\"0\" top=\"0\" width=\"8000\" height=\"600\">\n"
        + "        <control-source type=\"Literal\">Target Test Title</control-source>\n"
        + "      </field>\n"
        + "    </section-header>\n"
        + "  </section>\n"
        + "  <section-invocation section=\"Main\" enabled=\"Yes\"/>\n"
        + "</report>\n";
}
