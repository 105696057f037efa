package com.alvator.ers2.security.ldap;

import com.alvator.arch.Elixir;
import com.alvator.ers2.security.ISecondaryAuthentication;
import com.alvator.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

import javax.naming.AuthenticationException;
import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

import org.apache.log4j.Logger;

/**
 * A class to provide secondary authentication through multiple LDAP trees.<br>
 * For role methods see LDAPUserRoleAuthentication.<br>
 * For password validation, we first request the user's DN from one of the user
 * trees. After doing so, we attempt to validate the provided password against
 * that DN. This is done by overriding the java.naming.security.principal and
 * java.naming.security.credentials settings for the InitialDirContext. If no
 * exception is thrown when attempting to get the attributes of the entry, then
 * the validation is successful.
 * <br><br>
 * Users can configure logon credentials for the user DN search through the
 * <i>principal</i> and <i>credentials</i> parameters, respectively.
 * <br><br>
 * If no <i>principal</i> is specified, then anonymous logon will be used.
 */
public class LDAPMultiUserRoleAuthentication implements LDAPMultiUserRoleAuthenticationMBean, ISecondaryAuthentication
{
    /**
     * Constructing the object registers it with Elixir under ISecondaryAuthentication, so
     * registration is a side effect of creating any instance.
     */
    public LDAPMultiUserRoleAuthentication()
    {
        Elixir.registerInstance(ISecondaryAuthentication.class, this);
        m_Log.debug("Registered");
    }

    /**
     * Returns whether secondary authentication (LDAP) is enabled.
     *
     * @return true when secondary authentication is enabled.
     */
    @Override
    public boolean isSecondaryAuthenticationEnabled()
    {
        // Reads the same flag as isEnabled, so setEnabled also controls what this returns.
        return m_Enabled;
    }

    /**
     * Returns whether secondary authentication is required to be successful in
     * order for overall logon to succeed.
     *
     * @return true when secondary authentication is required.
     */
    @Override
    public boolean isRequired()
    {
        return m_Required;
    }

    /**
     * Sets whether secondary authentication is required to be successful in
     * order for overall logon to succeed.
     *
     * @param required true when secondary authentication is required
     */
    @Override
    public void setRequired(boolean required)
    {
        m_Required = required;
    }

    /**
     * Searches for a user, then attempts to verify provide password.
     *
     * @param name the user's network name
     * @param pass the user supplied password
     * @return true when credentials are valid
     */
    @Override
    public boolean isNamePasswordValid(String name, char[] pass)
    {
        m_Log.debug("isNamePasswordValid for " + name);
        // ok stays false unless the bind as the user's own DN succeeds; every failure path returns
        // false rather than throwing.
        boolean ok = false;
        // an empty password would make an unauthenticated bind succeed
        if(pass == null || pass.length == 0)
            return false;
        // create a readonly connection to the server
        // if principal invalid or not specified then we can only take stuff from
        // anonymous search
        InitialDirContext ctx = getDirContext(m_Principal, m_Credentials);
        // getDirContext returns null instead of throwing when the service-account bind or
        // connection fails.
        if(ctx == null)
        {
            m_Log.warn("Can't get initial context");
            return false;
        }
        try
        {
            // get the DN for the user
            String dn = getUserDN(ctx, name);
            // A name found in no subtree leaves dn null, so no user bind is tried and the method
            // returns false.
            if(dn != null)
            {
                // Changing the principal and credentials in the environment makes the next
                // operation on this context authenticate as the user rather than the service
                // account.
                ctx.addToEnvironment("java.naming.security.principal", dn);
                ctx.addToEnvironment("java.naming.security.credentials", new String(pass));
                try
                {
                    // Reading the root entry only probes the new credentials; the attributes are
                    // ignored and only whether an AuthenticationException is thrown matters.
                    ctx.getAttributes("", null);
                    m_Log.debug("Authentication succeeded for " + name);
                    ok = true;
                }
                catch(AuthenticationException ex)
                {
                    // A wrong password is logged at debug level only; other naming errors reach
                    // the outer catch and are logged as errors, and both return false.
                    m_Log.debug("Authentication failed for " + name);
                }
            }
        }
        catch(NamingException ex)
        {
            m_Log.error("isNamePasswordValid failed for " + name + " : " + ex, ex);
        }
        try
        {
            // Runs on every path once the context exists, whether or not the user bind succeeded.
            ctx.close();
        }
        catch(NamingException e)
        {
            m_Log.error("Unable to close context in isNamePasswordValid :" + e.toString());
        }
        return ok;
    }

    /**
     * Searches the user subtrees for a user with the given name and returns its DN
     * @param ctx the context
     * @param name the user's name
     * @return the DN of the first matching user, or null
     */
    public String getUserDN(DirContext ctx, String name)
    {
        m_Log.debug("getUserDN for " + name);
        // the name is passed as a filter argument so that it gets escaped
        String filter = "(" + m_UserAttributeKey + "={0})";
        // Subtree scope finds users in nested units below each base, not just its direct children.
        SearchControls constraints = new SearchControls();
        constraints.setSearchScope(SearchControls.SUBTREE_SCOPE);
        // try each subtree in succession
        m_Log.debug("There are " + m_UserDNList.length + " subtrees to search");
        // Bases are tried in configured order and the first hit wins, so a name present in two
        // trees resolves to the earlier one. An empty list returns null at once.
        for(int i = 0; i < m_UserDNList.length; i++)
        {
            try
            {
                m_Log.debug("Searching " + m_UserDNList[i]);
                // With m_UserAttributeKey "uid" the filter is "(uid={0})" and name "test03"
                // matches as "(uid=test03)", with filter characters in the name escaped.
                NamingEnumeration<SearchResult> en = ctx.search(m_UserDNList[i], filter, new Object[] { name }, constraints);
                // Only the first result is used; further matches in the same subtree are ignored.
                if(en.hasMore())
                {
                    SearchResult entry = en.next();
                    String dn = entry.getNameInNamespace();
                    m_Log.debug("Search found " + dn);
                    // An open enumeration keeps the connection when the context is closed.
                    en.close();
                    return dn;
                }
                m_Log.debug("Search found nothing");
            }
            catch(NamingException ex)
            {
                // A failing base, such as one that doesn't exist, is skipped so the remaining
                // bases are still searched.
                m_Log.debug("getUserDN failed for \"" + m_UserDNList[i] + "\" : " + ex);
            }
        }
        m_Log.debug("No more searches, returning null");
        return null;
    }


    /**
     * Creates an InitialDirContext logged on with the given principal
     * @param name name to log on with
     * @param pass pass to log on with
     * @return the context, or null
     */
    public InitialDirContext getDirContext(String name, String pass)
    {
        m_Log.debug("getDirContext for " + name);
        Hashtable<Object, Object> env = new Hashtable<Object, Object>();
        try
        {
            // Empty settings are left out so the JNDI defaults apply to them.
            if(StringUtil.notEmpty(m_ContextFactory))
                env.put(Context.INITIAL_CONTEXT_FACTORY, m_ContextFactory);
            if(StringUtil.notEmpty(m_LDAPServerURL))
                env.put(Context.PROVIDER_URL, m_LDAPServerURL);
            if(StringUtil.notEmpty(m_AuthenticationType))
                env.put(Context.SECURITY_AUTHENTICATION, m_AuthenticationType);
            if(StringUtil.notEmpty(m_Realm))
                env.put("java.naming.security.sasl.realm", m_Realm);
            // Hashtable rejects null values, so a null name or pass throws here and the method
            // returns null.
            env.put(Context.SECURITY_PRINCIPAL, name);
            env.put(Context.SECURITY_CREDENTIALS, pass);
            return new InitialDirContext(env);
        }
        catch(Exception ex)
        {
            // Any failure, including a bad bind or an unreachable server, comes back as null, so
            // callers must check.
            m_Log.info("Login failed for " + name + " : " + ex);
            return null;
        }
    }

    @Override
    public List<String> getRoles(String name, char[] pass) throws NamingException
    {
        m_Log.debug("getRoles(1) for " + name);
        // The DN is looked up with the configured service account; the supplied password is not
        // used.
        DirContext cxt = getDirContext(getPrincipal(), getCredentials());
        // getDirContext returns null when the service-account bind or the connection fails.
        if(cxt == null)
            throw new NamingException("Can't get initial context");
        try
        {
            String dn = getUserDN(cxt, name);
            return getRoles(cxt, dn);
        }
        finally
        {
            try
            {
                cxt.close();
            }
            catch(NamingException e)
            {
                m_Log.error("Unable to close context in getRoles :" + e.toString());
            }
        }
    }

    /**
     * Finds all LDAP directory entries representing which groups the user
     * is a member of.
     *
     * @param ctx the context to search with
     * @param dn the user's DN
     * @return an unmodifiable list of groups
     */
    public List<String> getRoles(DirContext ctx, String dn) throws NamingException
    {
        m_Log.debug("getRoles(2) for " + dn);
        // A user found in no subtree has no DN and so belongs to no group; a null value would
        // match every group that has any member.
        if(dn == null)
            return Collections.emptyList();
        Attributes matchAttrs = new BasicAttributes(true); // ignore case
        // Matches group entries whose m_RoleMatchKey holds the full DN, e.g.
        // uniquemember=uid=test03,ou=people,dc=example,dc=com under m_RoleDN.
        matchAttrs.put(new BasicAttribute(m_RoleMatchKey, dn));
        List<String> al = new ArrayList<String>();
        try
        {
            // Only the returning attribute is requested, so each entry carries just that value.
            String[] attributesToReturn = new String[] { m_RoleReturningAttribute };
            NamingEnumeration<SearchResult> en = ctx.search(m_RoleDN, matchAttrs, attributesToReturn);
            while(en.hasMore())
            {
                SearchResult entry = en.next();
                Attributes atts = entry.getAttributes();
                // Only the first value of a multi-valued attribute is kept.
                String att = (String) atts.get(m_RoleReturningAttribute).get();
                al.add(att);
            }
        }
        catch(NamingException ex)
        {
            m_Log.error("Unable to get Roles failed for " + dn + " : " + ex);
            // Search errors are rethrown, so callers see the failure rather than an empty list.
            throw ex;
        }
        // Read-only; empty when the user belongs to no group.
        return Collections.unmodifiableList(al);
    }

    @Override
    public boolean isEnabled()
    {
        return m_Enabled;
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        m_Enabled = enabled;
    }

    @Override
    public String getAuthenticationType()
    {
        return m_AuthenticationType;
    }

    @Override
    public void setAuthenticationType(String autheticationType)
    {
        this.m_AuthenticationType = autheticationType;
    }

    @Override
    public String getContextFactory()
    {
        return m_ContextFactory;
    }

    @Override
    public void setContextFactory(String contextFactory)
    {
        this.m_ContextFactory = contextFactory;
    }

    @Override
    public String getRealm()
    {
        return m_Realm;
    }

    @Override
    public void setRealm(String realm)
    {
        this.m_Realm = realm;
    }

    @Override
    public String getGroupsDN()
    {
        return m_RoleDN;
    }

    @Override
    public void setGroupsDN(String roleDN)
    {
        this.m_RoleDN = roleDN;
    }

    @Override
    public String getGroupMatchKey()
    {
        return m_RoleMatchKey;
    }

    @Override
    public void setGroupMatchKey(String roleMatchKey)
    {
        this.m_RoleMatchKey = roleMatchKey;
    }

    @Override
    public String getGroupReturningAttribute()
    {
        return m_RoleReturningAttribute;
    }

    @Override
    public void setGroupReturningAttribute(String roleReturningAttribute)
    {
        this.m_RoleReturningAttribute = roleReturningAttribute;
    }

    @Override
    public String getLDAPServerURL()
    {
        return m_LDAPServerURL;
    }

    @Override
    public void setLDAPServerURL(String serverURL)
    {
        this.m_LDAPServerURL = serverURL;
    }

    @Override
    public String getUserAttributeKey()
    {
        return m_UserAttributeKey;
    }

    @Override
    public void setUserAttributeKey(String userAttributeKey)
    {
        this.m_UserAttributeKey = userAttributeKey;
    }

    @Override
    public String[] getUsersDNList()
    {
        return m_UserDNList;
    }

    @Override
    public void setUsersDNList(String[] userDN)
    {
        this.m_UserDNList = userDN;
    }

    @Override
    public String getPrincipal()
    {
        return m_Principal;
    }

    @Override
    public void setPrincipal(String principal)
    {
        this.m_Principal = principal;
    }

    @Override
    public String getCredentials()
    {
        return m_Credentials;
    }

    @Override
    public void setCredentials(String credentials)
    {
        this.m_Credentials = credentials;
    }


    // default to Sun's LDAP context factory
    private String m_ContextFactory = "com.sun.jndi.ldap.LdapCtxFactory";
    // default to localhost and standard port
    private String m_LDAPServerURL = "ldap://localhost:389";
    // default to simple authentication
    private String m_AuthenticationType = "simple";
    // default to null
    private String m_Realm;
    // default to a reasonable starting point
    private String[] m_UserDNList = {"ou=people,dc=example,dc=com"};
    // By Default we want to match on username = uid
    private String m_UserAttributeKey = "uid";
    // By default this is where the group information is stored
    private String m_RoleDN = "ou=groups,dc=example,dc=com";
    // By Default when looking for roles we want to match the users fully
    // qualified name with any attribute on the group that contains that name
    // That attribute is generally "uniquemember" (opposed to the group having
    // the memberOf attribute)
    private String m_RoleMatchKey = "uniquemember";
    // By Default when dealing with the returned group entries we want to return
    // the CN attribute of the group
    private String m_RoleReturningAttribute = "cn";
    // By default authenticate anonymously
    private String m_Principal = "";
    // default principal credentials
    private String m_Credentials = "";
    // Flag to determine whether the request is mandatory or not
    private boolean m_Required;

    /**
     * Defaults to false, so LDAP authentication stays off until setEnabled(true).
     */
    private boolean m_Enabled;

    private static final Logger m_Log = Logger.getLogger(LDAPMultiUserRoleAuthentication.class);
}
