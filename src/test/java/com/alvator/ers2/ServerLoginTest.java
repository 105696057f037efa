package com.alvator.ers2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.management.ManagementFactory;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.management.Attribute;
import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.junit.BeforeClass;
import org.junit.Test;

import com.alvator.ers2.db.EncryptedString;
import com.alvator.ers2.db.UserManagementUtil;

/**
 * The server started behind the licence check: its login page, the login form with the default
 * admin and a wrong password, the login module refusing a disabled user (users made through
 * /user/*), the password policy (set through its MBean) ruling a user's new password on the
 * password page, and the lock-out after repeated failures; new passwords stored salted; the session
 * id renewed at login; Basic credentials held to the admin address restriction and their failures counted.
 */
public class ServerLoginTest
{
    @BeforeClass
    public static void start() throws Exception
    {
        s_Base = ServerHarness.start();
    }

    @Test
    public void servesLoginPageAndSendsOthersToIt() throws Exception
    {
        ServerHarness.Reply r = ServerHarness.call("GET", "/login.html", null, null, null);
        assertEquals(200, r.code);
        assertTrue(r.text(), r.text().contains("name=\"password\""));
        r = ServerHarness.call("GET", "/tool/admin/users.html", null, null, null);
        assertEquals(302, r.code);
        assertTrue(r.header("Location"), r.header("Location").contains("/nosession.html"));
    }

    @Test
    public void defaultAdminLogsInWrongPasswordRefused() throws Exception
    {
        String cookie = ServerHarness.login("admin", "sa");
        assertNotNull(cookie);
        assertEquals(200, ServerHarness.call("GET", "/tool/admin/users.html", null, null, cookie).code);
        assertNull(ServerHarness.login("admin", "wrong"));
    }

    @Test
    public void disabledUserRefused() throws Exception
    {
        putUser("dave", "<user password=\"Dave1234\"><group id=\"2\"/></user>");
        assertNotNull(ServerHarness.login("dave", "Dave1234"));
        putUser("dave", "<user enabled=\"no\"/>");
        assertTrue(ServerHarness.get("/user/dave"), ServerHarness.get("/user/dave").contains("enabled=\"no\""));
        assertNull(ServerHarness.login("dave", "Dave1234"));
        putUser("dave", "<user enabled=\"yes\"/>");
        assertNotNull(ServerHarness.login("dave", "Dave1234"));
    }

    @Test
    public void storedPasswordsAreSalted()
    {
        EncryptedString stored = UserManagementUtil.encrypt("gina", "Gina1234");
        assertNotEquals(stored, UserManagementUtil.encrypt("gina", "Gina1234"));
        assertEquals(stored, UserManagementUtil.encryptToMatch(stored, "gina", "Gina1234"));
        assertNotEquals(stored, UserManagementUtil.encryptToMatch(stored, "gina", "Gina1235"));
    }

    @Test
    public void passwordPolicyRulesNewPassword() throws Exception
    {
        putUser("erin", "<user password=\"Erin1234\"><group id=\"2\"/></user>");
        String cookie = ServerHarness.login("erin", "Erin1234");
        assertNotNull(cookie);
        MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
        ObjectName policy = new ObjectName("ERS2:name=PasswordPolicy");
        mbs.setAttribute(policy, new Attribute("MinLength", 8));
        mbs.setAttribute(policy, new Attribute("MustHaveDigit", true));
        try {
            assertEquals("/error.html?id=passwordvalidatecode1&advice=8", changePassword(cookie, "Erin1234", "abc1"));
            assertEquals("/error.html?id=passwordvalidatecode4", changePassword(cookie, "Erin1234", "abcdefghij"));
            assertEquals("/error.html?id=pwderror", changePassword(cookie, "wrong", "abcdefgh9"));
            assertEquals("/message.html?id=pwdchanged", changePassword(cookie, "Erin1234", "abcdefgh9"));
        } finally {
            mbs.setAttribute(policy, new Attribute("MinLength", 1));
            mbs.setAttribute(policy, new Attribute("MustHaveDigit", false));
        }
        assertNull(ServerHarness.login("erin", "Erin1234"));
        assertNotNull(ServerHarness.login("erin", "abcdefgh9"));
    }

    @Test
    public void repeatedFailuresLockUserOutButNotAdmin() throws Exception
    {
        putUser("fred", "<user password=\"Fred1234\"><group id=\"2\"/></user>");
        MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
        ObjectName policy = new ObjectName("ERS2:name=PasswordPolicy");
        mbs.setAttribute(policy, new Attribute("RetryAttemptLockoutCount", 2));
        try {
            assertNull(ServerHarness.login("fred", "x"));
            assertNull(ServerHarness.login("admin", "x"));
            assertNull(ServerHarness.login("fred", "y"));
            assertNull(ServerHarness.login("admin", "y"));
        } finally {
            mbs.setAttribute(policy, new Attribute("RetryAttemptLockoutCount", 0));
        }
        assertNull(ServerHarness.login("fred", "Fred1234"));
        assertTrue(ServerHarness.get("/user/fred").contains("enabled=\"no\""));
        assertNotNull(ServerHarness.login("admin", "sa"));
    }

    @Test
    public void loginRenewsSessionId() throws Exception
    {
        String before = ServerHarness.call("GET", "/login.html", null, null, null).cookie;
        assertNotNull(before);
        ServerHarness.Reply r = ServerHarness.call("POST", "/login.html", "application/x-www-form-urlencoded",
            "username=admin&password=sa".getBytes(StandardCharsets.UTF_8), before);
        assertEquals(302, r.code);
        assertNotEquals(before, r.cookie);
        assertEquals(200, ServerHarness.call("GET", "/tool/admin/users.html", null, null, r.cookie).code);
        assertEquals(302, ServerHarness.call("GET", "/tool/admin/users.html", null, null, before).code);
    }

    @Test
    public void basicAuthKeepsAdminRestrictionAndRecordsFailures() throws Exception
    {
        MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
        ObjectName jetty = new ObjectName("ERS2:name=Jetty");
        assertEquals(200, basic("admin", "sa"));
        mbs.setAttribute(jetty, new Attribute("AdminRestriction", "10\\.0\\.0\\..*"));
        try {
            assertEquals(401, basic("admin", "sa"));
        } finally {
            mbs.setAttribute(jetty, new Attribute("AdminRestriction", null));
        }
        putUser("gina", "<user password=\"Gina1234\"><group id=\"2\"/></user>");
        ObjectName policy = new ObjectName("ERS2:name=PasswordPolicy");
        mbs.setAttribute(policy, new Attribute("RetryAttemptLockoutCount", 2));
        try {
            assertEquals(401, basic("gina", "x"));
            assertEquals(401, basic("gina", "y"));
        } finally {
            mbs.setAttribute(policy, new Attribute("RetryAttemptLockoutCount", 0));
        }
        assertTrue(ServerHarness.get("/user/gina").contains("enabled=\"no\""));
    }

    /** The status of a request for an admin page with Basic credentials and no session. */
    private static int basic(String user, String password) throws Exception
    {
        HttpURLConnection c = (HttpURLConnection) new URL(s_Base + "/tool/admin/users.html").openConnection();
        c.setInstanceFollowRedirects(false);
        c.setRequestProperty("Authorization", "Basic "
            + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8)));
        return c.getResponseCode();
    }

    private static void putUser(String name, String xml) throws Exception
    {
        ServerHarness.Reply r = ServerHarness.call("PUT", "/user/" + name, "text/xml",
                                                   xml.getBytes(StandardCharsets.UTF_8), ServerHarness.cookie());
        assertEquals(r.text(), 200, r.code);
    }

    /** The password page's form; returns where the server sends the browser next. */
    private static String changePassword(String cookie, String old, String pass) throws Exception
    {
        String form = "old=" + URLEncoder.encode(old, "UTF-8") + "&new=" + URLEncoder.encode(pass, "UTF-8")
            + "&repeat=" + URLEncoder.encode(pass, "UTF-8") + "&action=Change";
        ServerHarness.Reply r = ServerHarness.call("POST", "/tool/user/password.html",
            "application/x-www-form-urlencoded", form.getBytes(StandardCharsets.UTF_8), cookie);
        assertEquals(r.text(), 302, r.code);
        String location = r.header("Location");
        return location.substring(location.indexOf("/", location.indexOf("//") + 2));
    }

    private static String s_Base;
}
