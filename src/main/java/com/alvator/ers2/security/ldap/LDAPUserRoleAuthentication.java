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
import javax.naming.directory.SearchResult;
import javax.naming.ldap.Rdn;

import org.apache.log4j.Logger;

/**
 * A class to provide LDAP based authentication services.<br>
 * The underpinnings allow for both traditional direct bind authentication.<br>
 * And a more convoluted search and bind authentication.<br>
 * <br>
 * In Both modes Key attributes must be set for all cases of usage: <br>
 * User roles.<br>
 * User password validation.<br>
 * 
 * It was designed to work off of the following LDIF data:
 * This corresponds to the parameter names.
 * <table>
 * <tr><td>Top of directory tree</td><td>: <i>o</i> or <i>dc</i></td></tr>
 * <tr><td>Users, <b>root</b></td><td>: <i>usersDN</i> The descendant users are to be found in.</td></tr>
 * <tr><td>Groups, <b>root</b></td><td>: <i>groupDN</i> The descendant groups are to be found in.</td></tr>
 * <tr valign="top">
 * <td nowrap>Sample User Data</td>
 * <td><pre>
 * dn: uid=test03,ou=people,dc=example,dc=com
 * mail: test03@example.com
 * objectClass: person
 * objectClass: inetOrgPerson
 * <i>uid</i>: test03
 * cn: Test Number 3
 * sn: Number
 * 3
 * </pre>
 * </td>
 * </tr>
 * <tr valign="top">
 * <td>Sample Group Data</td>
 * <td><pre>
 * dn: cn=Group1,ou=groups,dc=example,dc=com
 * numUsers: 2
 * objectClass: groupOfUniqueNames
 * objectClass: top
 * cn: Group1
 * <i>uniqueMember</i>: uid=test03,ou=people,dc=example,dc=com
 * uniqueMember: uid=test05,ou=people,dc=example,dc=com
 * </pre>
 * </td>
 * </tr>
 * </table>
 */
public class LDAPUserRoleAuthentication implements LDAPUserRoleAuthenticationMBean, ISecondaryAuthentication
{

	/**
	 * Constructing the object registers it with Elixir under ISecondaryAuthentication as a side
	 * effect.
	 */
	public LDAPUserRoleAuthentication()
	{
		Elixir.registerInstance(ISecondaryAuthentication.class, this);
	}

	/**
	 * Returns whether secondary authentication (LDAP) is enabled.
	 * 
	 * @return true when secondary authentication is enabled.
	 */
	@Override
	public boolean isSecondaryAuthenticationEnabled()
	{
		return m_Enabled;
	}

    /**
     * Returns whether secondary authentication is required to be successful in order for overall logon to succeed.
     * 
     * @return true when secondary authentication is required.
     */
    @Override
	public boolean isRequired()
    {
        return m_Required;
    }

    /**
     * Sets whether secondary authentication is required to be successful in order for overall logon to succeed.
     * 
     * @param required true when secondary authentication is required
     */
    @Override
	public void setRequired(boolean required)
    {
        this.m_Required = required;
    }
    
    /**
     * Validates by search and bind when a principal is set, otherwise by a direct bind.
     */
	@Override
	public boolean isNamePasswordValid(String name, char[] pass)
	{
	    // The mode is picked on every call from whether m_Principal is non-empty, so setting a
	    // principal switches from direct bind to search-and-bind.
	    if(isUseSearchAndBind())
	        return(searchAndBindValidation(name, pass));
	    return(basicValidation(name, pass));
	}

	/**
	 * The DN is built from the name rather than looked up, so "test03" binds as
	 * "uid=test03,ou=people,dc=example,dc=com" and users must sit directly under m_UserDN.
	 */
	public boolean basicValidation(String name, char[] pass) {
		// an empty password would make an unauthenticated bind succeed
		if(pass == null || pass.length == 0)
			return false;
		// get the DN for the user
		String dn = getUserDN(name);
		// create a context connection to the server
		Context ctx = getDirContext(dn, new String(pass));
		// The result rests only on whether the bind in getDirContext succeeded; no further query
		// is made.
		boolean val = ctx != null;
		try
		{
			if (ctx != null)     // should really test Password as well...
				ctx.close();
		} catch (NamingException e)
		{
			m_Log.error("Unable to close context in isNamePasswordValid :" + e.toString());
		}
		return val;
	}

	public boolean searchAndBindValidation(String name, char[] pass) {
		boolean ok = false;
		// an empty password would make an unauthenticated bind succeed
		if(pass == null || pass.length == 0)
			return false;
		// create a readonly connection to the server
		// if principal invalid then we can only take stuff from anonymous search
		InitialDirContext ctx = getDirContext(m_Principal, m_Credentials);
		// Null here means the service-account bind or connection failed.
		if(ctx == null)
			return false;
		try
		{
			// get the DN for the user
			String dn = getUserDN(ctx, name);
			if(dn != null)
			{
				// Changing the principal and credentials makes the next operation on this context
				// authenticate as the user.
				ctx.addToEnvironment(Context.SECURITY_PRINCIPAL, dn);
				ctx.addToEnvironment(Context.SECURITY_CREDENTIALS, new String(pass));
				try
				{
					// Reading the root entry only probes the new credentials; only an
					// AuthenticationException marks failure.
					ctx.getAttributes("", null);
					ok = true;
				}
				catch(AuthenticationException ex)
				{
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
			// Runs on every path once the context exists.
			ctx.close();
		}
		catch(NamingException e)
		{
			m_Log.error("Unable to close context in isNamePasswordValid :" + e.toString());
		}
		return ok;
	}

	/**
	 * Searches for a user with the given name and returns its DN
	 * @param ctx the context to search with
	 * @param name the user's name
	 * @return the DN of the first matching user, or null
	 */
	public String getUserDN(DirContext ctx, String name)
	{
		// search with an Attributes argument looks only at the direct children of m_UserDN and
		// matches values without a filter string, so the name needs no escaping.
		try
		{
			Attributes matchAttrs = new BasicAttributes(true); // ignore case
			matchAttrs.put(new BasicAttribute(m_UserAttributeKey, name));
			NamingEnumeration<SearchResult> en = ctx.search(m_UserDN, matchAttrs);
			// No match gives null, as does any naming error below.
			if(!en.hasMore())
				return null;
			SearchResult entry = en.next();
			String dn = entry.getNameInNamespace();
			// An open enumeration keeps the connection when the context is closed.
			en.close();
			return dn;
		}
		catch(NamingException ex)
		{
			m_Log.debug("getUserDN failed: " + ex);
			return null;
		}
	}

	/**
	 * Creates an InitialDirContext logged on with the given principal
	 * @param name name to log on with
	 * @param pass pass to log on with
	 * @return the context, or null
	 */
	public InitialDirContext getDirContext(String name, String pass)
	{
		Hashtable<Object, Object> env = new Hashtable<Object, Object>();
		try
		{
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
			m_Log.info("Login failed for " + name + " : " + ex);
			return null;
		}
	}

	/* (non-Javadoc)
	 * @see com.alvator.ers2.security.ISecondaryAuthentication#getRoles(java.lang.String, char[])
	 */
	@Override
    public List<String> getRoles(String name, char[] pass) throws NamingException
    {
	    // Search-and-bind reads the DN with the service account; direct bind connects as the user,
	    // so pass must not be null in that mode.
	    DirContext cxt;
	    String dn;
	    if(isUseSearchAndBind())
	    {
	        cxt = getDirContext(getPrincipal(), getCredentials());
	        dn = cxt == null ? null : getUserDN(cxt, name);
	    }
	    else
	    {
	        // get the DN for the user
	        dn = getUserDN(name);
	        cxt  = getDirContext(dn, new String(pass));
	    }
	    // getDirContext returns null when the bind or the connection fails.
	    if(cxt == null)
	        throw new NamingException("Can't get initial context");
	    try
	    {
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
		// A user not found in the directory has no DN and so belongs to no group; a null value
		// would match every group that has any member.
		if(dn == null)
			return Collections.emptyList();
		Attributes matchAttrs = new BasicAttributes(true); // ignore case
		matchAttrs.put(new BasicAttribute(m_RoleMatchKey, dn));
		List<String> al = new ArrayList<String>();
		try
		{
			String[] attributesToReturn = new String[]{ m_RoleReturningAttribute };
			// This search form covers only the direct children of m_RoleDN, matching entries whose
			// m_RoleMatchKey holds the user's full DN.
			NamingEnumeration<SearchResult> en = ctx.search(m_RoleDN, matchAttrs, attributesToReturn);
            while (en.hasMore())
            {
                SearchResult entry = en.next();
                Attributes atts = entry.getAttributes();
                // Only the first value of a multi-valued attribute is kept.
                String att = (String)atts.get(m_RoleReturningAttribute).get();
                al.add(att);
            }
		} catch (NamingException ex)
		{
			m_Log.error("Unable to get Roles failed for " + dn + " : " + ex);
			// Rethrown so callers see the failure rather than an empty list.
			throw(ex);
		}
		return Collections.unmodifiableList(al);
	}

	public String getUserDN(String logonName)
	{
		// Rdn.escapeValue stops the name from adding RDNs, e.g. "a,b" becomes
		// "uid=a\,b,ou=people,dc=example,dc=com".
		StringBuffer sb = new StringBuffer();
		sb.append(m_UserAttributeKey)
			.append('=')
			.append(logonName == null ? null : Rdn.escapeValue(logonName))
			.append(',')
			.append(m_UserDN);
		return sb.toString();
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
    public String getUsersDN()
    {
        return m_UserDN;
    }

	@Override
    public void setUsersDN(String userDN)
    {
        this.m_UserDN = userDN;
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

    public boolean isUseSearchAndBind()
    {
        // m_Principal defaults to "", so direct bind is the default mode.
        return(StringUtil.notEmpty(m_Principal));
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
	private String m_UserDN="ou=people,dc=example,dc=com";

	// By Default we want to match on username = uid
	private String m_UserAttributeKey = "uid";

	// By default this is where the group information is stored
	private String m_RoleDN="ou=groups,dc=example,dc=com";

	// By Default when looking for roles we want to match the users fully qualified name with any
	// attribute on the group that contains that name
	// That attribute is generally "uniquemember" (opposed to the group having the memberOf attribute)
	private String m_RoleMatchKey="uniquemember";

	// By Default when dealing with the returned group entries we want to return the CN attribute of the
	// group
	private String m_RoleReturningAttribute="cn";
	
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

	private static final Logger m_Log = Logger.getLogger(LDAPUserRoleAuthentication.class);
}
