package com.alvator.ers2.security.ldap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

import java.net.InetAddress;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.naming.NamingException;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The LDAP secondary authentication's group lookup against an in-memory LDAP server (UnboundID's,
 * a test dependency) holding one user in one group: the user gets that group, a name that is not
 * in the directory gets none, and a refused bind fails the lookup with a NamingException. The
 * server's access log shows that a lookup closes its connection.
 */
public class LDAPRolesTest
{
    @BeforeClass
    public static void start() throws Exception
    {
        InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=example,dc=com");
        config.addAdditionalBindCredentials("cn=Directory Manager", "secret");
        config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getLoopbackAddress(), 0,
            null));
        config.setSchema(null);
        config.setAccessLogHandler(new Handler()
        {
            @Override
            public void publish(LogRecord r)
            {
                Matcher m = Pattern.compile("\\] (CONNECT|DISCONNECT) conn=(\\d+)").matcher(r.getMessage());
                if (!m.find())
                    return;
                if (m.group(1).equals("CONNECT"))
                    s_Open.add(m.group(2));
                else
                    s_Open.remove(m.group(2));
            }

            @Override
            public void flush()
            {
            }

            @Override
            public void close()
            {
            }
        });
        s_Server = new InMemoryDirectoryServer(config);
        s_Server.add("dn: dc=example,dc=com", "objectClass: top", "objectClass: domain", "dc: example");
        s_Server.add("dn: ou=people,dc=example,dc=com", "objectClass: organizationalUnit", "ou: people");
        s_Server.add("dn: uid=ann,ou=people,dc=example,dc=com", "objectClass: person", "uid: ann", "cn: Ann Lee",
            "sn: Lee");
        s_Server.add("dn: ou=groups,dc=example,dc=com", "objectClass: organizationalUnit", "ou: groups");
        s_Server.add("dn: cn=Sales,ou=groups,dc=example,dc=com", "objectClass: groupOfUniqueNames", "cn: Sales",
            "uniqueMember: uid=ann,ou=people,dc=example,dc=com");
        s_Server.startListening();
    }

    @AfterClass
    public static void stop()
    {
        s_Server.shutDown(true);
    }

    @Test
    public void multiTreeRolesOnlyForUsersFound() throws Exception
    {
        LDAPMultiUserRoleAuthentication ldap = new LDAPMultiUserRoleAuthentication();
        ldap.setLDAPServerURL("ldap://127.0.0.1:" + s_Server.getListenPort());
        ldap.setPrincipal("cn=Directory Manager");
        ldap.setCredentials("secret");
        assertEquals(Arrays.asList("Sales"), ldap.getRoles("ann", null));
        assertEquals(Collections.emptyList(), ldap.getRoles("nobody", null));
    }

    @Test
    public void searchAndBindRolesOnlyForUsersFound() throws Exception
    {
        LDAPUserRoleAuthentication ldap = new LDAPUserRoleAuthentication();
        ldap.setLDAPServerURL("ldap://127.0.0.1:" + s_Server.getListenPort());
        ldap.setPrincipal("cn=Directory Manager");
        ldap.setCredentials("secret");
        assertEquals(Arrays.asList("Sales"), ldap.getRoles("ann", null));
        assertEquals(Collections.emptyList(), ldap.getRoles("nobody", null));
    }

    @Test(expected = NamingException.class)
    public void multiTreeRolesFailWhenTheServiceAccountIsRefused() throws Exception
    {
        LDAPMultiUserRoleAuthentication ldap = new LDAPMultiUserRoleAuthentication();
        ldap.setLDAPServerURL("ldap://127.0.0.1:" + s_Server.getListenPort());
        ldap.setPrincipal("cn=Directory Manager");
        ldap.setCredentials("wrong");
        ldap.getRoles("ann", null);
    }

    @Test(expected = NamingException.class)
    public void searchAndBindRolesFailWhenTheServiceAccountIsRefused() throws Exception
    {
        LDAPUserRoleAuthentication ldap = new LDAPUserRoleAuthentication();
        ldap.setLDAPServerURL("ldap://127.0.0.1:" + s_Server.getListenPort());
        ldap.setPrincipal("cn=Directory Manager");
        ldap.setCredentials("wrong");
        ldap.getRoles("ann", null);
    }

    @Test
    public void multiTreeRolesLookupClosesItsConnection() throws Exception
    {
        LDAPMultiUserRoleAuthentication ldap = new LDAPMultiUserRoleAuthentication();
        ldap.setLDAPServerURL("ldap://127.0.0.1:" + s_Server.getListenPort());
        ldap.setPrincipal("cn=Directory Manager");
        ldap.setCredentials("secret");
        Set<String> before = new HashSet<String>(s_Open);
        ldap.getRoles("ann", null);
        assertClosedSince(before);
    }

    @Test
    public void searchAndBindRolesLookupClosesItsConnection() throws Exception
    {
        LDAPUserRoleAuthentication ldap = new LDAPUserRoleAuthentication();
        ldap.setLDAPServerURL("ldap://127.0.0.1:" + s_Server.getListenPort());
        ldap.setPrincipal("cn=Directory Manager");
        ldap.setCredentials("secret");
        Set<String> before = new HashSet<String>(s_Open);
        ldap.getRoles("ann", null);
        assertClosedSince(before);
    }

    /** Waits up to five seconds for the server to see each connection opened since before closed. */
    private static void assertClosedSince(Set<String> before) throws InterruptedException
    {
        long end = System.currentTimeMillis() + 5000;
        while (!before.containsAll(s_Open) && System.currentTimeMillis() < end)
            Thread.sleep(50);
        assertTrue("open: " + s_Open + ", before: " + before, before.containsAll(s_Open));
    }

    private static InMemoryDirectoryServer s_Server;
    /** The ids of the connections that the server holds open, from its access log. */
    private static final Set<String> s_Open = Collections.synchronizedSet(new HashSet<String>());
}
