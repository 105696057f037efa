/*
 * Base JAAS login module that checks a name and password through the subclass. On commit it
 * attaches user, domain, role and derived principals to the Subject. The container calls
 * initialize, then login, then commit or abort, and later logout. m_Ok carries the login result to
 * commit and abort, and m_Principals records exactly what was added so logout can remove it.
 * Subclasses supply the password check, the roles and any extra principals.
 */
package com.alvator.ers2.security;

import com.alvator.arch.Elixir;
import com.alvator.arch.security.AdminPrincipal;
import com.alvator.arch.security.AnonymousPrincipal;
import com.alvator.arch.security.DomainPrincipal;
import com.alvator.arch.security.IdPrincipal;
import com.alvator.arch.security.RolePrincipal;
import com.alvator.arch.security.UserPrincipal;
import com.alvator.ers2.db.UserManagement;
import com.alvator.jetty.IJettyLauncher;

import java.io.IOException;
import java.security.Principal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.security.auth.login.LoginException;
import javax.security.auth.spi.LoginModule;

public abstract class ERS2LoginModule implements LoginModule {
	private Subject m_Subject;
    protected String m_UserName;
	private CallbackHandler m_CallbackHandler;
	private boolean m_Ok;
	private List<Principal> m_Principals;
	private String m_Domain;


    public void initialize(Subject s, CallbackHandler ch, Map<String, ?> state,Map<String, ?> options) {
        m_Subject = s;
        m_CallbackHandler = ch;
        // The "domain" login option names the DomainPrincipal added on commit; if the option is
        // absent the name is null.
        m_Domain = (String)options.get("domain");
    }

    public boolean login() throws LoginException {
        NameCallback name = new NameCallback("Name: ");
        PasswordCallback pass = new PasswordCallback("Password: ", true);
		try {
			Callback[] callbacks = new Callback[] { name,pass };
			m_CallbackHandler.handle(callbacks);
			// The name is read before the password array is cleared, and the result is kept in
			// m_Ok for commit.
			m_Ok = verify(name.getName(), pass.getPassword());
            m_UserName = name.getName();
			// The handler's copy of the password is cleared whether or not the check passed.
			pass.clearPassword();
			if (!m_Ok) {
				throw new LoginException("Incorrect name/password");
			}
			return true;
		} catch (IOException ex) {
			throw new LoginException(ex.toString());
		} catch (UnsupportedCallbackException ex) {
			throw new LoginException(ex.toString());
		}
    }

	public boolean commit() {
        if (!m_Ok) {
        	return false;
        }

        addPrincipals();
        return true;
   }
    
    /**
     * Returns false when login failed; principals are removed only if commit already added them.
     */
    public boolean abort() {
        if (!m_Ok) {
            return false;
        }
       	if (m_Principals != null) {
       		logout();
       	}
        return true;
    }

    public boolean logout() {
       	removePrincipals();
        m_Ok = false;
        return true;
    }
 
    /**
     * Called once per login with the typed credentials; returning false makes login throw.
     */
    protected abstract boolean verify(String name, char[] password);

	/**
	 * Called during commit, after verify has succeeded and m_UserName has been set.
	 */
	protected abstract List<RolePrincipal> getRoles();
    
	protected abstract void buildExtras(List<Principal> principals);

	private void addPrincipals() {
		m_Principals = new ArrayList<Principal>();

        //Add user principal
		m_Principals.add(new UserPrincipal(m_UserName));
		
		//Add root principals
		m_Principals.add(new DomainPrincipal(m_Domain));
		m_Principals.addAll(getRoles());
		// The admin and anonymous checks run before buildExtras, so principals added there cannot
		// grant either status.
		if (isAdmin(m_Principals)) {
			m_Principals.add(new AdminPrincipal());
		}
		if (isAnon(m_Principals)) {		//check if it's the anonymous user
			m_Principals.add(new AnonymousPrincipal());
		}
		//And extra per implementation
		buildExtras(m_Principals);
		//Add to subject
		m_Subject.getPrincipals().addAll(m_Principals);
	}

	private void removePrincipals() {
		m_Subject.getPrincipals().removeAll(m_Principals);
		m_Principals = null;	
	}

	/**
	 * True when any role principal has the admin group id or any id principal has the admin user
	 * id.
	 */
	private boolean isAdmin(List<Principal> ps) {
		for (Principal p : ps) {
			if (p instanceof RolePrincipal) {
				RolePrincipal rid = (RolePrincipal)p;
				if (UserManagement.ADMIN_GROUP == rid.getId()) {
					return true;
				}
			}
			if (p instanceof IdPrincipal) {
				IdPrincipal id = (IdPrincipal)p;
				if (UserManagement.ADMIN_USER == id.getId()) {
					return true;
				}
			}
		}
		return false;
	}
	/**
	 * Check if it's an anonymous user login attempt. We need to be sure this is an allowed connection.
	 * @param ps List of Principles for this user
	 * @return true if anonymous access is allowed and the user is the anonymous user.
	 */
	private boolean isAnon(List<Principal> ps) {
		// Anonymous status requires the launcher to allow anonymous access and the user name to
		// equal its configured anonymous user exactly.
		IJettyLauncher jl = Elixir.get(IJettyLauncher.class);
		
		if (jl.isAnonAllowed()) {
			String anonUser = jl.getAnonUser();
			for (Principal p : ps) {
				if (p instanceof UserPrincipal) {
					UserPrincipal uid = ((UserPrincipal)p);
					if (uid.getName().equals(anonUser)) {
						return true;
					}
				}
			}
		}
		return false;
	}
	
}
