package com.alvator.ers2.security.ldap;

import static org.junit.Assert.assertEquals;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

import java.net.InetAddress;
import java.util.Arrays;
import java.util.Collections;

import javax.naming.NamingException;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The LDAP secondary authentication's group lookup against an in-memory LDAP server (UnboundID's,
 * a test dependency) holding one user in one group: the user gets that group, a name that is not
 * in the directory gets none, and a refused bind fails the lookup with a NamingException.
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

    private static InMemoryDirectoryServer s_Server;
}
