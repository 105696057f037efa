/*
 * Extends Jetty's hash session id manager so that new session ids carry a suffix listing this
 * server's site-local addresses and the launcher's port. The suffix is built once, when the class
 * is initialised, and reused for the new ids that follow.
 */
package com.alvator.jetty;

import com.alvator.arch.Elixir;
import com.alvator.util.base64.Base64;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.eclipse.jetty.server.SessionIdManager;
import org.eclipse.jetty.server.session.HashSessionIdManager;

public class ServerInfoHashSessionIdManager extends HashSessionIdManager implements
		SessionIdManager {
	public static final Logger m_Log = Logger
			.getLogger(ServerInfoHashSessionIdManager.class);
	// Request attribute name
	private final static String NEWSESSIONID = "org.mortbay.jetty.newSessionId";
	private static String m_AffinityAddress = "";
	
	static {
		try {
			// The port is read only during class initialisation, so later port changes never reach
			// the suffix; any exception here is logged and class loading continues.
			IJettyLauncher jl = Elixir.get(IJettyLauncher.class);
			Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
			
			while (nis.hasMoreElements()) {
				NetworkInterface ni = nis.nextElement();
				Enumeration<InetAddress> ias = ni.getInetAddresses();
				while(ias.hasMoreElements()) {
					InetAddress ia = ias.nextElement();
					if(ia.isSiteLocalAddress()) {
						String address = ia.getHostAddress();
						m_AffinityAddress += address + ":" + jl.getPort() + ",";
					}
				}
			}
						
			// Finally base64 the IP with port
			m_Log.debug("Server Affinity address" + m_AffinityAddress);
			m_AffinityAddress = new String(Base64.encodeBase64(m_AffinityAddress.getBytes()));
			m_Log.debug("Affinity address value after base64 encodng" + m_AffinityAddress );
		} catch (Exception e) {
			m_Log.error("Unable to obtain affinity ip addresses" + e.getMessage(), e);
		}
	}
	
	@Override
	public String newSessionId(HttpServletRequest request, long created) {
		String sessionid = super.newSessionId(request, created);
		int index = sessionid.indexOf(';');
		// index < 1 covers both an id with no ';' and an id with ';' in the first position. Only
		// in that case is the id suffixed (for example abc123 becomes abc123_<encoded>_) and
		// stored on the request under NEWSESSIONID.
		if (index<1) {
			sessionid += "_" + m_AffinityAddress + "_"; 
			request.setAttribute(NEWSESSIONID, sessionid);
		}
		return sessionid;
	}
}
