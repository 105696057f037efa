package com.alvator.web.target;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alvator.ers2.ServerHarness;
import com.alvator.ers2.db.TargetAccessControl;
import com.alvator.ers2.db.TargetManagement;
import com.alvator.ers2.db.User;
import com.alvator.ers2.db.UserManagement;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.BitSet;

import javax.security.auth.Subject;
import javax.servlet.http.HttpSession;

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
        Files.write(new File(samples, "hello.rml").toPath(), ServerHarness.titleReport("Target Test Title").getBytes(StandardCharsets.UTF_8));
        s_Out = new File(ServerHarness.home(), "out");

        ServerHarness.addFileTarget("files", s_Out);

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

    @Test
    public void unknownTargetNameGivesNoTarget() throws Exception
    {
        final Subject subject = new Subject();
        HttpSession session = (HttpSession) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] { HttpSession.class }, (proxy, m, args) -> "getAttribute".equals(m.getName()) ? subject : null);
        assertNull(new TargetDefinitions().getTarget(session, "no-such-target"));
    }
}
