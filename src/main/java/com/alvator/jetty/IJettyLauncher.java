/*
 * Read-only view of a launcher's settings for other components; ServerInfoHashSessionIdManager
 * looks it up through Elixir.get to read the port for its session id suffix.
 */
package com.alvator.jetty;

import java.io.File;

import javax.servlet.RequestDispatcher;

public interface IJettyLauncher {
	public int getPort();
	
	public boolean isAnonAllowed();
	public String getAnonUser();
	public String getAnonPass();
	
	public File getWebRootDir();
	
	public String getMachineName();
	
	public String getMimeTypeForExtension(String extension);
	
	public boolean isJSPEnabled();
	public String getJSPServletName();
	public RequestDispatcher getRequestDispatcher(String uri);
	public String getCookieName();
	
	public String getAdminRestriction();
}
