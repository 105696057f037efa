/*
 * Runs a username and password login against the "ERS2" login configuration and returns the
 * resulting Subject. main is a console entry point that sets up logging and prints the principals
 * of a successful login.
 */
package com.alvator.ers2.security;

import com.alvator.arch.security.IdPrincipal;
import com.alvator.arch.security.SecurityUtil;
import com.alvator.security.SimpleCallbackHandler;

import java.io.File;
import java.security.Principal;
import java.util.Iterator;
import java.util.Set;

import javax.security.auth.Subject;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

import org.apache.log4j.Logger;
import org.apache.log4j.xml.DOMConfigurator;

public class Authentication {

	private static final Logger m_Log = Logger.getLogger(Authentication.class);
	
	public static void main(String[] args) {
		// The elixir.config system property must name a directory that holds log-config.xml, which
		// log4j reloads whenever the file changes.
		File config = new File(System.getProperty("elixir.config"));
		File logconfig = new File(config, "log-config.xml");
		DOMConfigurator.configureAndWatch(logconfig.getAbsolutePath());
		System.out.println("Login");
		// The name and password are taken from the first two arguments.
		Subject s = login(args[0], args[1]);
		if (s == null) {
			System.out.println("Login failed");
			return;
		}
		Set<Principal> set = s.getPrincipals();
		Iterator<Principal> it = set.iterator();
		while (it.hasNext()) {
			System.out.println(it.next().getName());
		}
		System.out.println("Done");
		
	}
	
	/**
	 * Returns null instead of throwing when the login is rejected, and logs the user name.
	 */
	public static Subject login(String name, String pass) {
		Thread t = Thread.currentThread();
		m_Log.debug("login started: " + t);
		try {
			SimpleCallbackHandler handler = new SimpleCallbackHandler(name, pass);
			LoginContext cxt = new LoginContext("ERS2", handler);
			cxt.login();
			Subject subject = cxt.getSubject();
            // This check runs only when assertions are enabled.
            assert SecurityUtil.getPrincipal(subject, IdPrincipal.class) != null;
			m_Log.debug("login completed: " + t);
			return subject;
		} catch (LoginException ex) {
			m_Log.error("Login failed for " + name + " : " + ex);
			return null;
		}
	}

}
